/*
 * Shows Facebook Audience Network banner and rewarded video ads for the SDK through the
 * BaseAdManager hooks. init must run first with a non-null activity; it stores the activity,
 * builds the ad cache and starts the network, and both load methods return early until it has. A
 * banner is loaded and, once loaded, added to the main content view at a gravity chosen from the
 * entity's "location" param. Rewarded videos are loaded into FacebookAdModel under their ad
 * position id, then looked up and played by showRewardedVideoAd. Load and play state fields block
 * overlapping plays and decide when a blocking loading dialog is shown.
 */
package com.jaltano.bnsmallsdk.ad.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.entity.BnAdEntity;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps at most one banner and one current rewarded video in fields, while loaded
 * rewarded videos stay cached in facebookAdModel.
 */
public class FacebookAdManager extends BaseAdManager {

    /**
     * Set only by a successful init; both load methods return early while it is false.
     */
    public boolean isInit = false;

    /**
     * Context for every AdView, RewardedVideoAd and ProgressDialog built here, so it must outlive
     * them.
     */
    private Activity mActivity;
    /**
     * Cache of loaded rewarded videos keyed by ad position id, filled by the load callback and
     * read by showRewardedVideoAd.
     */
    private FacebookAdModel facebookAdModel;
    private AdView bannerView;
    /**
     * Holds either the ad of the latest load or the ad last looked up by showRewardedVideoAd, and
     * is the one destroyed in onDestroy.
     */
    private RewardedVideoAd rewardedVideoView;
    // 0 : 空闲 , 2 : 播放中
    private int videoState = 0;
    // 激励视频广告的加载状态 , 0 : 空闲 , 1 : 加载中
    private int moveLoadState = 0;
    private boolean isMoveLoadingFinish;
    private Handler handler;
    private Runnable runnable;
    private ProgressDialog progressDialog;
    private ViewGroup rootView; // Banner广告加载 , 主窗口


    @Override
    public void init(Activity activity) {
        // With a null activity nothing is set, so isInit stays false and later loads are skipped.
        if (activity == null) {
            SmallLog.show("FacebookAdManager", "The activity is null");
            return;
        }
        mActivity = activity;
        isInit = true;
        facebookAdModel = new FacebookAdModel();
        facebookAdModel.init();
        // Debug mode follows the app's debuggable flag, so a release build only logs integration errors.
        AdSettings.setDebugBuild((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Settings are applied before AudienceNetworkAds.initialize so they are in place when the
        // network starts.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        AudienceNetworkAds.initialize(activity);
        SmallLog.showText("FacebookAdManager", "Facebook Ad Init Success");
    }

    @Override
    public void loadBannerView(final BnAdEntity adEntity, final OnBannerAdResult onBannerAdResult) {
        SmallLog.showText("FacebookAdManager", "Start loading banner ad");
        // The old banner is taken off rootView, where a previous showBannerView put it, whether
        // visible or not, and destroyed before a new one replaces the field.
        if (bannerView != null) {
            SmallLog.showText("FacebookAdManager" , "Remove and destroy old bannerView");
            if (rootView != null) {
                rootView.removeView(bannerView);
            }
            bannerView.destroy();
        }

        // The init check comes after the old banner is cleared, so even an uninitialised call
        // removes a previous banner.
        if (!isInit) {
            SmallLog.showText("FacebookAdManager", "Facebook Ad , No init");
            return;
        }
        String adunion_adid = adEntity.getAdObtainEntity().getAdunion_adid();
        bannerView = new AdView(mActivity, adunion_adid, AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText("FacebookAdManager", "Banner Load Fail , Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText("FacebookAdManager", "Banner load success");
                // The banner is shown only from this callback, so an ad that fails to load is
                // never added to the layout.
                showBannerView(adEntity, onBannerAdResult);
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText("FacebookAdManager", "onClick Banner Ad");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText("FacebookAdManager", "Banner show success");
            }
        };
        // Request an ad
        bannerView.setAdListener(adListener);
        bannerView.loadAd();
    }

    @Override
    public void showBannerView(BnAdEntity adEntity, OnBannerAdResult onBannerAdResult) {
        try {
            SmallLog.showText("FacebookAdManager", "Start showBannerView");
            String paramsLocation = "";
            if (adEntity.getParams() != null && adEntity.getParams().containsKey("location")) {
                paramsLocation = adEntity.getParams().get("location").toString();
            }
            // Only a location of exactly "1" is kept; any other value, or a missing or null-free
            // absent key, becomes "7". For example {"location": 1} gives "1" through toString,
            // while {"location": "2"} or no params give "7".
            int location = getBannerLocation(!"1".equals(paramsLocation) ? "7" : "1");
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The gravity value from getBannerLocation places the wrap-content banner inside the
            // FrameLayout; the margins stay zero.
            adParams.gravity = location;
            adParams.leftMargin = 0;
            adParams.topMargin = 0;
            bannerView.setLayoutParams(adParams);
            // The container is stored so the next loadBannerView can remove this banner from it.
            rootView = SdkUtils.getMainContentView();
            rootView.addView(bannerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRewardedVideoAd(final BnAdEntity adEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        SmallLog.showText("FacebookAdManager", "Start loading Facebook rewarded video ad");
        if (!isInit) {
            SmallLog.showText("FacebookAdManager", "Facebook Ad , No init");
            return;
        }
        String adunion_adid = adEntity.getAdObtainEntity().getAdunion_adid();
        if (TextUtils.isEmpty(adunion_adid)) {
            SmallLog.showText("FacebookAdManager", "Adid is null");
            return;
        }
        // Marks a load in progress before the request, so showRewardedVideoAd can show the loading
        // dialog while it runs.
        moveLoadState = 1;
        // Kept in a final local so the callback caches the instance of this load, even if
        // rewardedVideoView is replaced before it finishes.
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(mActivity, adunion_adid);
        rewardedVideoView = rewardedVideoAd;
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText("FacebookAdManager", "loadRewardedVideoAd fail, Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());
                // Both outcomes reset the load state and close any loading dialog that
                // showRewardedVideoAd opened during the load.
                moveLoadState = 0;
                closeProgress();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText("FacebookAdManager", "loadRewardedVideoAd Success");
                moveLoadState = 0;
                closeProgress();
                String adId = adEntity.getAdpos_id();
                // This load's own ad is cached under the SDK's ad position id, not the network unit
                // id, even when a later load has replaced the field. showRewardedVideoAd looks it
                // up with this same key.
                facebookAdModel.addAdData(adId, rewardedVideoAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText("FacebookAdManager", "激励视频 广告被点击 !");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText("FacebookAdManager", "激励视频 广告展示记录了 !");
            }

            @Override
            public void onRewardedVideoCompleted() {
                SmallLog.showText("FacebookAdManager", "用户看完了 激励视频 , 开始发放奖励 !");
            }

            @Override
            public void onRewardedVideoClosed() {
                SmallLog.showText("FacebookAdManager", "激励视频 广告被关闭 !");
            }
        };

        rewardedVideoView.setAdListener(rewardedVideoAdListener);
        rewardedVideoView.loadAd();
    }

    @Override
    public void showRewardedVideoAd(final BnAdEntity adEntity, final OnMoveResult onMoveResult) {
        SmallLog.showText("FacebookAdManager", "Start showRewardedVideoAd");
        // Overwrites the field with the cached ad for this position, or null when none has been
        // cached.
        rewardedVideoView = facebookAdModel.getAdData(adEntity.getAdpos_id());
        String msg = "current ad no data loading , adpos_id : " + adEntity.getAdpos_id();
        if (rewardedVideoView != null) {
            // The ad plays only when it is both loaded and not invalidated. Otherwise the state is
            // logged and, while a load runs, a blocking loading dialog is shown until it ends.
            if (rewardedVideoView.isAdLoaded() && !rewardedVideoView.isAdInvalidated()) {
                playRewardedVideo(adEntity, rewardedVideoView, onMoveResult);
                return;
            }
            msg = msg + " , isLoaded : " + rewardedVideoView.isAdLoaded() + " , isAdInvalidated : " + rewardedVideoView.isAdInvalidated();
        }
        SmallLog.showText("FacebookAdManager", msg);
        // With no ad ready and no load running, only the log line is written and nothing is shown.
        if (moveLoadState == 1) {
            showProgress();
        }
    }

    public void playRewardedVideo(BnAdEntity adEntity, RewardedVideoAd rewardedVideoAd, final OnMoveResult onMoveResult) {
        SmallLog.showText("FacebookAdManager", "Start play rewardedVideo");
        // A second play while one is running is ignored until the close or error callback resets
        // videoState.
        if (videoState == 2) {
            SmallLog.showText("FacebookAdManager", "RewardedVideo is playing...");
            return;
        }
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SmallLog.showText("FacebookAdManager", "RewardedVideo Play Fail , Code : " + adError.getErrorCode() + " , Msg : " + adError.getErrorMessage());
                videoState = 0;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SmallLog.showText("FacebookAdManager", "playRewardedVideo onAdLoaded success");
            }

            @Override
            public void onAdClicked(Ad ad) {
                SmallLog.showText("FacebookAdManager", "onClick rewardedVideo");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SmallLog.showText("FacebookAdManager", "playRewardedVideo onLoggingImpression");
            }

            @Override
            public void onRewardedVideoCompleted() {
                SmallLog.showText("FacebookAdManager", "RewardedVideo play end");
                Map<String, String> reward = new HashMap<>();
                reward.put("verify", "1");
                reward.put("namd", "");
                reward.put("amount", "");
            }

            @Override
            public void onRewardedVideoClosed() {
                SmallLog.showText("FacebookAdManager", "playRewardedVideo close");
                videoState = 0;
            }
        };

        // This listener replaces the one set during loading, so play-time events come here
        // instead.
        rewardedVideoAd.setAdListener(rewardedVideoAdListener);
        // The state is set before show() so a call made while the ad opens is already refused.
        videoState = 2;
        rewardedVideoAd.show();
    }

    private void showProgress() {
        SmallLog.showText("FacebookAdManager", "showProgress");
        // A new dialog replaces the field on each call.
        progressDialog = new ProgressDialog(mActivity, 0);
        // Because it cannot be cancelled, it stays up until a load callback calls closeProgress.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(UIManager.getText(BnR.string.bn_os_loading_in));
        progressDialog.show();
    }

    private void closeProgress() {
        try {
            // It is dismissed only while it is showing, and any exception from dismiss is ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                SmallLog.showText("FacebookAdManager", "closeProgress");
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Releases the banner and the current rewarded video; only the rewarded field is
            // cleared, and errors during cleanup are swallowed.
            if (bannerView != null) bannerView.destroy();
            if (rewardedVideoView != null) {
                rewardedVideoView.destroy();
                rewardedVideoView = null;
            }
        } catch (Exception e) {

        }
    }
}
