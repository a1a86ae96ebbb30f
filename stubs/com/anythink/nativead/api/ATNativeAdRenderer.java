/*
 * Stand-in for the AnyThink (TopOn) ad SDK, an ad service that is not rebuilt here: 
 * the app's renderer, which makes the ad's view and fills it.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATNativeAdRenderer<T extends CustomNativeAd> {
    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
