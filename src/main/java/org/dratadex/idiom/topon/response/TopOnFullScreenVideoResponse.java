/*
 * Wraps one interstitial ad held in a static field. init must run before show or load. It builds
 * the ad for the FULLSCREEN_VIDEO placement, attaches a listener, and starts the first load. The
 * listener mostly logs, and only the show event does more: it reports the impression when
 * Constants.getIsNew() is true.
 */
package org.dratadex.idiom.topon.response;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.dratadex.idiom.topon.Constants;
import org.dratadex.idiom.topon.MainActivity;
import org.dratadex.idiom.topon.http.DataHelper;

public class TopOnFullScreenVideoResponse {
    /**
     * Read only in init, so changing it afterwards does not affect the ad object already built.
     */
    public static String FULLSCREEN_VIDEO = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static final String TAG = "MainActivity";
    private static ATInterstitial mInterstitialAd;

    public static void init(MainActivity activity) {
        Log.d(TAG, "全屏视频初始化");
        mInterstitialAd = new ATInterstitial(activity, FULLSCREEN_VIDEO);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.v(TAG, "调用 onInterstitialAdLoaded ");
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.v(TAG, "调用 onInterstitialAdLoadFail ");
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                Log.v(TAG, "调用 onInterstitialAdClicked ");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                Log.v(TAG, "调用 onInterstitialAdShow ");
                if(Constants.getIsNew()) {
                    // Sends the shown ad's source id and ad format to the data endpoint through
                    // DataHelper.
                    DataHelper.sendData(atAdInfo.getAdsourceId(), atAdInfo.getTopOnAdFormat());
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                Log.v(TAG, "调用 onInterstitialAdClose ");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                Log.v(TAG, "调用 onInterstitialAdVideoStart ");
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                Log.v(TAG, "调用 onInterstitialAdVideoEnd ");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.v(TAG, "调用 onInterstitialAdVideoError ");
            }
        });
        mInterstitialAd.load();
    }

    public static void show(MainActivity activity) {
        // If no ad is ready, this call shows nothing and only starts a load. Another show call is
        // needed once that load finishes.
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(activity);
        } else {
            mInterstitialAd.load();
        }
    }

    /**
     * Lets callers preload an ad before calling show.
     */
    public static void load(MainActivity activity) {
        mInterstitialAd.load();
    }
}
