/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * a native placement. Every request succeeds: the next ad is reported loaded on the main looper
 * and handed over once.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int requests;
    private NativeAd loadedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** The stand-in has no network that sizes images, so the extras are not read. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        final NativeAd ad = new NativeAd(context, placementId, ++requests);
        handler.post(() -> {
            loadedAd = ad;
            listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = loadedAd;
        loadedAd = null;
        return ad;
    }
}
