/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * one loaded native ad. Rendering puts the renderer's view and a close button into the ad view;
 * prepare reports the impression.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private static final String TAG = "NativeAd";
    // 1x1 PNGs, blue for the icon and orange for the main image, so that no image is fetched
    private static final String ICON_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQ63gKAAJTAYzS8q3uAAAAAElFTkSuQmCC";
    private static final String MAIN_IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP43cMAAAQNAYixJnTrAAAAAElFTkSuQmCC";

    private final Context context;
    private final ATAdInfo adInfo;
    private final CustomNativeAd customNativeAd;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd(Context context, String placementId, int number) {
        this.context = context;
        adInfo = new ATAdInfo(placementId, "Native");
        customNativeAd = new CustomNativeAd("Sample ad " + number, "Description of sample ad " + number,
                "Install", "Stand-in network", ICON_URL, MAIN_IMAGE_URL);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void renderAdView(final ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        view.removeAllViews();
        View adView = renderer.createView(context, 0);
        view.addView(adView);
        renderer.renderAdView(adView, customNativeAd);

        TextView close = new TextView(context);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(v -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(view, adInfo);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * This stub reports the impression as soon as prepare is called and binds no click handling.
     * In the TopOn SDK, prepare readies the view for impression and click tracking.
     */
    public void prepare(ATNativeAdView view) {
        if (eventListener != null) {
            eventListener.onAdImpressed(view, adInfo);
        }
    }

    public void destory() {
        Log.i(TAG, "destroy " + customNativeAd.getTitle());
        eventListener = null;
        dislikeListener = null;
    }

    public void onPause() {
        Log.i(TAG, "onPause " + customNativeAd.getTitle());
    }

    public void onResume() {
        Log.i(TAG, "onResume " + customNativeAd.getTitle());
    }
}
