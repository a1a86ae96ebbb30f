/*
 * Renders native ads into one reused native_ad_item layout. createView hands out that single view,
 * detached from any earlier parent. renderAdView clears the view, fills it from the
 * CustomNativeAd, and falls back to image views when the ad has no icon or media view. It also
 * records which views should react to clicks, and getClickView returns that list.
 */
package org.dratadex.idiom.topon.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.dratadex.idiom.topon.R;

public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {
    private static final String TAG = "MainActivity";
    /**
     * Inflated on the first createView and reused for every later ad, so each render must reset
     * whatever the previous ad left behind.
     */
    View mDevelopView;
    int mNetworkType;
    List<View> mClickView = new ArrayList<>();

    /**
     * Used to create the fallback SimpleDraweeView images. It is not the context passed to
     * createView.
     */
    Context mContext;

    public NativeDemoRender(Context context) {
        mContext = context;
    }
    @Override
    public View createView(Context context, int networkType) {
        if(mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
        }
        mNetworkType = networkType;
        // A View can belong to only one ViewGroup, and adding a view that still has a parent
        // throws, so the reused view is detached first.
        if(mDevelopView.getParent() != null) {
            ((ViewGroup)mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        Log.i(TAG, ">>> renderAdView");
        TextView mTitleView = view.findViewById(R.id.native_ad_title);
        TextView mDescView = view.findViewById(R.id.native_ad_desc);
        TextView mCallToActionView = view.findViewById(R.id.native_ad_install_btn);
        TextView mAdFromView = view.findViewById(R.id.native_ad_from);
        FrameLayout mMediaViewContainer = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout mIconView = view.findViewById(R.id.native_ad_image);
        SimpleDraweeView mLogoView = view.findViewById(R.id.native_ad_logo);

        // Blanks every field and removes the previous ad's children before the new ad is filled
        // in.
        mTitleView.setText("");
        mDescView.setText("");
        mCallToActionView.setText("");
        mAdFromView.setText("");
        mMediaViewContainer.removeAllViews();
        mIconView.removeAllViews();
        mLogoView.setImageDrawable(null);

        // For express ads only the media container is left showing, so the text, logo and icon
        // slots are hidden. The ad-from label's visibility is set further down for both kinds.
        if(customNativeAd.isNativeExpress()) {

            mTitleView.setVisibility(View.GONE);
            mDescView.setVisibility(View.GONE);
            mCallToActionView.setVisibility(View.GONE);
            mLogoView.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);

        } else {

            mTitleView.setVisibility(View.VISIBLE);
            mDescView.setVisibility(View.VISIBLE);
            mCallToActionView.setVisibility(View.VISIBLE);
            mLogoView.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.VISIBLE);
        }



        // Passes the container's current width, which is 0 if the container has not been laid out
        // yet.
        View mediaView = customNativeAd.getAdMediaView(mMediaViewContainer, mMediaViewContainer.getWidth());
        View iconView = customNativeAd.getAdIconView();

        SimpleDraweeView iconImg = new SimpleDraweeView(mContext);
        // If the ad gives no icon view, a new image view loads the icon URL instead.
        if(iconView == null) {
            mIconView.addView(iconImg);

            iconImg.setImageURI(customNativeAd.getIconImageUrl());
        } else {
            mIconView.addView(iconView);
        }

        if(!TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
            mLogoView.setImageURI(customNativeAd.getAdChoiceIconUrl());
        }

        if(mediaView != null) {
            // The media view may still belong to another parent, and addView would throw in that
            // case.
            if(mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }

            mMediaViewContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // If there is no media view, a new image view fills the container and shows the main
            // image URL.
            SimpleDraweeView mainImg = new SimpleDraweeView(mContext);
            mainImg.setImageURI(customNativeAd.getMainImageUrl());

            FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainImg.setLayoutParams(mainLayoutParams);
            mMediaViewContainer.addView(mainImg, mainLayoutParams);
        }


        mTitleView.setText(customNativeAd.getTitle());
        mDescView.setText(customNativeAd.getDescriptionText());
        mCallToActionView.setText(customNativeAd.getCallToActionText());

        // The source label is shown only when the ad names a non-empty source. Otherwise it is
        // hidden.
        if(!TextUtils.isEmpty(customNativeAd.getAdFrom())) {

            String itemFrom = customNativeAd.getAdFrom() != null ? customNativeAd.getAdFrom() : "";
            mAdFromView.setText(itemFrom);
            mAdFromView.setVisibility(View.VISIBLE);
        } else {
            mAdFromView.setVisibility(View.GONE);
        }
        // Clearing first keeps views from earlier renders out of the list, so only the
        // call-to-action button is clickable.
        mClickView.clear();
        mClickView.add(mCallToActionView);
    }

    public List<View> getClickView() {
        return mClickView;
    }
}
