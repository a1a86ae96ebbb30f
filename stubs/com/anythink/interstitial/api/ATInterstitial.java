/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * an interstitial placement. A load is reported on the main looper and makes the ad ready; a
 * show of the ready ad is reported and counted, and uses the ad up.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;

public class ATInterstitial {
    private static final String TAG = "ATInterstitial";
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load " + placementId);
        handler.post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        Log.i(TAG, "show " + placementId);
        listener.onInterstitialAdShow(new ATAdInfo(placementId, "Interstitial"));
    }
}
