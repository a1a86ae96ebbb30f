/*
 * Shows a native ad as a bottom banner over the activity. All state is held in static fields, and
 * init must run first. init adds a full-screen overlay, places a hidden ad view at its bottom, and
 * requests an ad. The load callback keeps and renders the ad, but reveals it only if show has set
 * _showAdv. show displays a loaded ad or requests one. remove hides and destroys the ad and
 * requests the next. The lifecycle methods forward pause, resume and destroy to the current ad.
 */
package org.dratadex.idiom.topon.response;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

import org.dratadex.idiom.topon.Constants;
import org.dratadex.idiom.topon.MainActivity;
import org.dratadex.idiom.topon.http.DataHelper;

public class TopOnBannerResponse {
    private static final String TAG = "MainActivity";
    /**
     * The full-screen overlay that init adds to the activity content. The ad view sits at its
     * bottom.
     */
    private static RelativeLayout layout;
    private static ATNativeAdView atNativeAdView;
    private static ATNative atNative;
    private static NativeDemoRender anyThinkRender;
    /**
     * Ends up holding the ad view's bottom-aligned params, which show reuses when it re-adds the
     * view.
     */
    private static RelativeLayout.LayoutParams layoutParam;
    private static NativeAd mNativeAd;
    /**
     * Records whether the banner should be visible. An ad that finishes loading after show is
     * displayed at once, and one loading after remove stays hidden.
     */
    private static Boolean _showAdv = false;



    /**
     * Rounds to the nearest pixel. For example, 280 dp at density 3 gives (int)(840 + 0.5) = 840,
     * and 1 dp at density 2.75 gives (int)3.25 = 3.
     */
    public static int dip2px(Resources resources, float dpValue){
        final float scale = resources.getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    public static void init(MainActivity activity, Resources resources){
        Log.i(TAG, "TopOnBannerResponse 初始化");

        layout = new RelativeLayout(activity);
        layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParam);
        activity.addContentView(layout, layoutParam);

        anyThinkRender = new NativeDemoRender(activity);

        //声明广告尺寸和所在位置
        int width = resources.getDisplayMetrics().widthPixels;
        // A 1 dp border, with padding covering both sides. At density 3 these are 3 and 6 pixels.
        int border = dip2px(resources, 1f);
        int padding = border * 2;

        //广告尺寸设定
        int expectedAdWidth = resources.getDisplayMetrics().widthPixels - padding;
        // At density 3 this is 840 - 6 = 834 pixels. The width and height are passed to the SDK
        // below as image-size hints.
        int expectedAdHeight = dip2px(resources, 280f) - padding;

        atNative = new ATNative(activity, "YOUR_NATIVE_PLACEMENT_ID", new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.i(TAG, "onNativeAdLoaded");

                final NativeAd nativeAd = atNative.getNativeAd();
                if (nativeAd != null) {
                    Log.i(TAG, "call nativeAd show");

                    mNativeAd = nativeAd;
                    mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView pView, ATAdInfo atAdInfo) {
                            Log.i(TAG, "native ad onAdImpressed:\n" + atAdInfo.toString());
                            // Impressions are reported to the data endpoint only while
                            // Constants.getIsNew() is true.
                            if(Constants.getIsNew()) {
                                DataHelper.sendData(atAdInfo.getAdsourceId(), atAdInfo.getTopOnAdFormat());
                            }
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView pView, ATAdInfo atAdInfo) {
                            Log.i(TAG, "native ad onAdClicked:\n" + atAdInfo.toString());
                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView pView) {
                            Log.i(TAG, "native ad onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView pView) {
                            Log.i(TAG, "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView pView, int progress) {
                            Log.i(TAG, "native ad onAdVideoProgress:" + progress);
                        }
                    });

                    mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {

                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView pView, ATAdInfo entity) {
                            Log.i(TAG, "native ad onAdCloseButtonClick");
                            // Closing detaches the ad view from the overlay. show re-adds the view
                            // when it finds it has no parent.
                            if(pView.getParent() != null) {
                                ((ViewGroup)pView.getParent()).removeView(pView);
                            }
                        }

                    });

                    try {
                        // atNativeAdView is assigned after this listener is created. The request
                        // is made only at the end of init, so the view already exists when this
                        // runs.
                        mNativeAd.renderAdView(atNativeAdView, anyThinkRender);
                        // The ad is always rendered, but it is shown and prepared here only if
                        // show was already called. Otherwise show prepares it later.
                        if(_showAdv){
                            atNativeAdView.setVisibility(View.VISIBLE);
                            mNativeAd.prepare(atNativeAdView);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                Log.i(TAG, "onNativeAdLoadFail, " + adError.printStackTrace());
            }
        });
        Map<String, Object> extraMap = new HashMap<>();
        extraMap.put("tt_image_width", expectedAdWidth);
        extraMap.put("tt_image_height", expectedAdHeight);
        atNative.setLocalExtra(extraMap);

        // Each init makes the ad view for its own overlay: one kept from an earlier start would
        // still have that start's overlay as its parent.
        atNativeAdView = new ATNativeAdView(activity);

        // Shrinks the view to 80% around its centre. The view has not been laid out yet, so setY
        // moves it 80 raw pixels down.
        atNativeAdView.setScaleX(0.8f);
        atNativeAdView.setScaleY(0.8f);
        atNativeAdView.setPadding(border, 0, border, border);
        atNativeAdView.setVisibility(View.GONE);
        // Full screen width and the expected ad height, aligned to the bottom of the overlay.
        layoutParam = new RelativeLayout.LayoutParams(resources.getDisplayMetrics().widthPixels, expectedAdHeight);
        atNativeAdView.setY(atNativeAdView.getY() + 80);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(atNativeAdView, layoutParam);

        atNative.makeAdRequest();

    }

    public static void show(MainActivity activity){
        _showAdv = true;
        if (atNativeAdView != null && atNativeAdView.getParent() == null){
            layout.addView(atNativeAdView, layoutParam);
        }

        // If an ad is already loaded, it is shown at once. Otherwise a new request is made, and
        // the load callback shows the ad because _showAdv is now true.
        if(mNativeAd != null) {
            Log.i(TAG, "TopOnBannerResponse#show-1");
            atNativeAdView.setVisibility(View.VISIBLE);
            mNativeAd.prepare(atNativeAdView);
        } else {
            Log.i(TAG, "TopOnBannerResponse#show-2");
            atNative.makeAdRequest();
        }
    }

    /**
     * Requires init to have run, because atNativeAdView and atNative are used without null checks.
     */
    public static void remove(MainActivity activity){
        _showAdv = false;
        atNativeAdView.setVisibility(View.GONE);
        if(mNativeAd != null) {
            mNativeAd.destory();
        }
        mNativeAd = null;
        // Requesting right after the destroy starts a new ad loading, so the next show may display
        // it without waiting.
        atNative.makeAdRequest();
        Log.i(TAG, "TopOnBannerResponse#remove");
    }

    /**
     * Destroys the ad without requesting another, unlike remove.
     */
    public static void onDestroy(){
        if(mNativeAd != null) {
            mNativeAd.destory();
        }
        mNativeAd = null;
    }

    public static void onPause(){
        if(mNativeAd != null) {
            mNativeAd.onPause();
        }
    }

    public static void onResume(){
        if(mNativeAd != null) {
            mNativeAd.onResume();
        }
    }
}
