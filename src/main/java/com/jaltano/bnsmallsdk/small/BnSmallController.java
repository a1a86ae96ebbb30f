/*
 * Acts as the main entry point a game calls into. It runs one-time setup, fetches init data from
 * the server, and gates ads, sharing, vibration, saved game data, payment and server-time queries
 * on that setup. It also forwards Activity lifecycle events to the channel adapter, the ad
 * statistics module and the share helpers. Setup has three stages tracked by shared fields:
 * sdkInit does base setup once and pre-setup once permission is known, then initData fetches
 * server data and sets smallState. Results reach the game through ICallBack as an int code plus a
 * JSONObject, usually with a msg key filled by setMsgToData. The inherited sdkType picks the
 * branch: 0 adds the channel and real-name flow, 2 uses the Google Play, Firebase and Facebook
 * paths, and 1 refuses several features.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.basecompose.utils.DeviceUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.jaltano.bnsmallsdk.buy.BnPaySdk;
import com.jaltano.bnsmallsdk.buy.entity.PayOrderInfo;
import com.jaltano.bnsmallsdk.buy.manager.BuyManager;
import com.jaltano.bnsmallsdk.buy.manager.GooglePlayManager;
import com.jaltano.bnsmallsdk.buy.model.BnPayModel;
import com.jaltano.bnsmallsdk.buy.model.BuyModel;
import com.jaltano.bnsmallsdk.cache.BnPerCacheManager;
import com.jaltano.bnsmallsdk.channel.BnChannelAdapter;
import com.jaltano.bnsmallsdk.channel.BnChannelSdkManager;
import com.jaltano.bnsmallsdk.database.bn.BnPayOrderService;
import com.jaltano.bnsmallsdk.push.FirebaseMessagManager;
import com.jaltano.bnsmallsdk.share.BnShareDialogFragment;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.share.WxShareHelper;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.share.facebook.FbShareManager;
import com.jaltano.bnsmallsdk.shopping.BnShoppingManager;
import com.jaltano.bnsmallsdk.shopping.OnOpenShopListener;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.statistics.FacebookAnalytics;
import com.jaltano.bnsmallsdk.statistics.GoogleAnalytics;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.AESUtils;
import com.jaltano.bnsmallsdk.utils.BnGameHelper;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.BuglyUtils;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.PermissionManager;
import com.jaltano.bnsmallsdk.utils.RC4;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.verifyname.BnVerifyName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Extends BnStatisticsController and wraps its goAppToHome, backAppFromHome, exit and onDestroy.
 * It reads the inherited sdkType and uses the inherited background flag through isBackground and
 * setBackground.
 */
public class BnSmallController extends BnStatisticsController {

    /**
     * Log text written when a feature is refused because sdkType is 1.
     */
    private static final String NO_FUNCTION_HINT = "bnAdSdk no function";

    /**
     * Kept only so stopShake can cancel the last vibration. Each shake call replaces it, and
     * stopShake clears it.
     */
    private Vibrator vibrator;

    //0=未获得权限 1=已获得权限 2=已完成预初始化
    private AtomicInteger sdkPreState  = new AtomicInteger(0);
    /**
     * Flips to true on the first sdkInit, so base setup runs a single time even when sdkInit is
     * called again.
     */
    private AtomicBoolean sdkInitState = new AtomicBoolean(false);

    /**
     * A plain int written from the server callback. loadingAd, showAd and share need it at 2,
     * while onResume and onStop treat any value above 0 as started.
     */
    private int smallState = 0;//0=未初始化 1=正在初始化 2=可能初始化服务器失败 已初始化完成

    private void showLog(String info){
        SmallLog.show("BnSmallController", info);
    }

    /**
     * Fixes sdkType at 0 in this controller and in BnSmallManager. That selects the channel branch
     * of sdkInit and the Wx share hooks in onResume and onStop, so it has to run before sdkInit to
     * affect that choice.
     */
    public void initSdkType() {
        sdkType = 0;
        BnSmallManager.getInstance().setSdkType(sdkType);
        showLog("init sdk type " + sdkType);
    }

    /**
     * SDK 初始化
     */
    public void sdkInit(final Context context){
        showLog("sdk init " + sdkType  + sdkInitState + sdkPreState);
        // compareAndSet lets only the first caller run base setup. Later calls skip straight to
        // the permission stage below.
        if(sdkInitState.compareAndSet(false, true)) {
            showLog("sdk init base configure");
            ToastUtils.init(context.getApplicationContext());
            DeviceInfoManager.init(context);
            SharePreUtils.init(context.getApplicationContext());
            BuglyUtils.init(context.getApplicationContext());
            // Loads manifest data into BnSmallManager before any sdkType branch runs.
            BnSmallManager.getInstance().setDataFromManifest(context);
            if(sdkType == 0) {
                BnChannelSdkManager.getInstance().init();
            } else if(sdkType == 2){
                // This branch casts the context to Activity, so it needs an Activity and throws
                // ClassCastException for an application context.
                BuyModel.getInstance().init((Activity) context);
                GoogleAnalytics.getInstance().init(context);
                FacebookAnalytics.getInstance().init(context);
                FirebaseMessagManager.getInstance().init((Activity) context);
                // The order query and the user-record query wait five seconds on the main looper,
                // and the user-record result is ignored.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    GooglePlayManager.getInstance().queryOrderList();
                    new MainModel().getUserRecordInfo((code, msg, userRecordInfoEntity) -> {
                        //获取浏览记录
                    });
                }, 5000);

            }
        }
        // Runs on every call, so a later sdkInit can still finish pre-setup after permission
        // arrives, even though base setup is skipped by then.
        settingPre();
        // Pre-setup needs state 1 and runs once, moving the state to 2. Example: the first sdkInit
        // without permission leaves the state at 0 and skips this block. A grant in
        // onRequestRunPermission moves it 0 to 1, and the next sdkInit runs this block and sets 2.
        if (sdkPreState.compareAndSet(1, 2)) {
            showLog("sdk init pre configure");
            BnSmallManager.getInstance().init(context);
            BuglyUtils.setUid();
            BnQueueFileManager.getInstance().init();
            BnPerCacheManager.getInstance().init();
            BnSmallManager.getInstance().getFirstTime();
        }

    }

    /**
     * 判断是否已获得权限 初始化权限，或由申请权限回调进行初始化
     */
    private void settingPre(){
        // Decides only from state 0. Once permission is known or pre-setup is done, the state is
        // left alone.
        if(sdkPreState.get() != 0){
            return;
        }
        // Below Android M, permissions are granted at install, so the state moves to 1 without
        // consulting PermissionManager.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            sdkPreState.set(1);
            return;
        }

        // Otherwise the state becomes 1 only when PermissionManager reports the permission step
        // done. If not, it stays 0 until the onRequestRunPermission callback raises it.
        if(PermissionManager.getInstance().isRequestSdkPermission()){
            sdkPreState.set(1);
        }
    }

    /**
     * 初始化子功能SDK
     */
    private void initFunctionSDK(){
        // Reached only after a successful server init that no forced update stopped. StatisticsSdk
        // is seeded with the current unix time from TimeUtil.
        showLog("init child sdk function");
        StatisticsSdk.getInstance().init(TimeUtil.unixTime());
        BnAdSDK.getInstance().init();
        BnShareSdk.getInstance().init();
        BnStatisticsAdSDK.getInstance().init(BnSmallManager.getInstance().getContext());
    }


    /**
     * 申请权限
     */
    public void onRequestRunPermission(Activity activity, List<String> list, ICallBack callBack){
        showLog("sdk onRequestRunPermission");
        // Whatever code PermissionManager reports, the game's callback receives it with the data
        // unchanged, after any state update.
        PermissionManager.getInstance().onRequestRunPermission(activity, list,
                (code, data) -> {
                    if(code == 1){
                        showLog("sdk request permission success " + sdkPreState);
                        // Only code 1 moves the pre-state from 0 to 1, and compareAndSet leaves a
                        // state already at 1 or 2 untouched. A repeated grant therefore never
                        // moves pre-setup backwards.
                        sdkPreState.compareAndSet(0, 1);
                    }
                    callBack.result(code, data);
                });
    }


    /**
     * Returns a new object holding only msg, or an empty object when msg is null or empty.
     */
    public JSONObject setMsgToData(String msg){
        return setMsgToData(null, msg);
    }

    /**
     * Fills the given object, or a new one when it is null, and returns that same object. A null
     * or empty msg leaves the msg key unset, so callers can pass extra fields without getting a
     * blank msg.
     */
    public JSONObject setMsgToData(JSONObject jsonObject, String msg){
        try {
            if(jsonObject == null){
                jsonObject = new JSONObject();
            }
            if(!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 初始化，获取主要的初始化参数
     * @param callBack
     */
    public void initData(ICallBack callBack) {
        // While sdkPreState is 0, meaning no permission result yet, the call is refused with code
        // 0 and the server is never contacted.
        if(sdkPreState.get() == 0){
            showLog("init error , no request permission");
            callBack.result(0, setMsgToData(
                    UIManager.getText(BnR.string.bn_tips_no_apply_permission))
            );
            return;
        }
        // Any state other than 0 means a request is running or has already replied. A second call
        // therefore gets code 1 through getInitCallback, with an empty time string, and no new
        // request starts.
        if(smallState != 0){
            //正在初始化或已初始化
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", "", callBack);
            return;
        }
        // Set before the async work starts, so a call that arrives in the meantime hits the repeat
        // check above.
        smallState = 1;
        // For sdkType other than 2, BnMiitHelper data is fetched first and the server request
        // waits for its callback. sdkType 2 goes straight to the server.
        if (sdkType != 2) {
            BnMiitHelper.getInstance().init(BnSmallManager.getInstance().getApplicationContext());
            BnMiitHelper.getInstance().getData(BnSmallManager.getInstance().getApplicationContext(), v -> {
                requestInitData(callBack);
            });
        } else {
            requestInitData(callBack);
        }
    }

    /**
     * Turns the MainModel init reply into the game's init callback. A failure, or code 1 with no
     * entity, falls back to cached init data with code 0, and a forced update stops the flow. On
     * success the feature SDKs start, then either the channel flow runs (sdkType 0) or code 1 is
     * sent at once and afterInit follows.
     */
    private void requestInitData(ICallBack callBack){
        showLog("request init data from service");
        MainModel mainModel = new MainModel();
        mainModel.init((code, msg, initEntity) -> {
            showLog("init data result " + code + " " + msg);
            // Set to 2 on every reply, success or failure, so ads and sharing are no longer
            // refused as uninitialized after a failed fetch.
            smallState = 2;
            if (code == 1) {
                // Code 1 with no entity is handled like a failed fetch.
                if (initEntity == null) {
                    callbackError("获取服务器数据失败", callBack);
                    return;
                }
                // Saved before the update check, so the server data is stored even when a forced
                // update stops the flow.
                BnDataManager.saveInitData(initEntity);
                //如果该版本大于当前版本  弹窗提示是否更新。。。如果强制则不调用后续方法。
                if (updateSdk(code, initEntity, callBack)) return;//更新了可以不进入游戏
                // Reached only when updateSdk returned false: no update, an optional update, or an
                // error while showing the dialog.
                initFunctionSDK();
                showLog("get init data success");
                if (sdkType == 0) {
                    // In the channel flow, the game's init callback waits until BnChannelAdapter
                    // finishes.
                    initChannel(msg, initEntity, callBack);
                } else {
                    getInitCallback(1, msg, initEntity.getTime(), callBack);
                    afterInit();
                }
            } else {
                showLog("get init data error " + code);
                callbackError(msg, callBack);
            }
        });
    }

    /**
     * 有更新时弹窗提示
     * @return 强制更新时返回true
     */
    private boolean updateSdk(int code,
                              InitEntity initEntity,
                              ICallBack callBack) {
        try {
            // Without an update block, init simply continues.
            if (initEntity.getUpdate() != null) {
                InitEntity.Update data = initEntity.getUpdate();
                // Any state other than "1", null included, counts as off, because equals is called
                // on the constant.
                if (!"1".equals(data.getState())) {//0关闭 1 打开
                    return false;
                }
                // The dialog is shown for optional and forced updates alike. Its listener calls
                // the game back only for state "1", reusing the original init code with an update
                // message.
                BnSdkManager.update(data.getUpdate_type(), data.getMsg(), data.getLink(), state -> {
                    if("1".equals(state)) {//1表示用户进行了操作 状态1或2 回调0时不进行回调 避免多次回调
                        callBack.result(code, setMsgToData("应用强制更新"));
                    }
                });
                // Only update type "1" returns true, which stops requestInitData before
                // initFunctionSDK and before any init callback. Other types let init go on while
                // the dialog is open.
                if("1".equals(data.getUpdate_type())){
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception while reading the update data or showing the dialog is logged and
            // treated as no forced update.
            showLog("show update dialog error, " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Waits for BnChannelAdapter to finish, ignoring its code and data, then sends the code 1 init
     * callback and runs afterInit. When the stored context is an Activity, it starts real-name
     * checking, whose events reuse the same game callback with codes 224 to 229.
     */
    private void initChannel(String msg, InitEntity initEntity, ICallBack callBack) {
        BnChannelAdapter.getInstance().init((code, data) -> {
            getInitCallback(1, msg, initEntity.getTime(), callBack);
            afterInit();
            Context context = BnSmallManager.getInstance().getContext();
            // Real-name checking needs an Activity; with any other context it is skipped and only
            // the init callback goes out.
            if (context instanceof Activity) {
                BnVerifyName.getInstance().init(initEntity.getReal_name());
                BnVerifyName.getInstance().startVerifyName((Activity) context, new BnVerifyName.VerifyNameListener() {

                    @Override
                    public void openRealNameVerify(String title, String content, int btnState) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("title", title);
                            object.put("content", content);
                            object.put("btn_state", btnState);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Code 224 carries title, content and btn_state. The msg key is absent
                        // because setMsgToData skips an empty message.
                        callBack.result(224, setMsgToData(object, ""));
                    }

                    @Override
                    public void onForcedExist(boolean isForced) {
                        // Only a forced exit reaches the game, as code 225; a non-forced call is
                        // dropped.
                        if (isForced) {
                            callBack.result(225, setMsgToData("已实名，游戏强制退出"));
                        }
                    }

                    @Override
                    public void limitGameTime(boolean isForced) {
                        try {
                            JSONObject object = new JSONObject();
                            // Sent as 1 or 0 under code 226 in both cases, so the game also hears
                            // when play is not limited.
                            object.put("limit", isForced ? 1 : 0);
                            callBack.result(226, setMsgToData(object, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLimitConsumptionState(boolean isLimit, String msg) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("is_limit_consumption", isLimit ? 1 : 0);
                            // Code 227 carries the limit flag as 1 or 0, plus the listener's msg
                            // when it is not empty.
                            callBack.result(227, setMsgToData(object, msg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMaintenanceHint(int status, String msg, String time) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("status", status);
                            object.put("time", time);
                            // Code 228 carries the status and time, plus msg when it is not empty.
                            callBack.result(228, setMsgToData(object, msg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void openTouristExperience() {
                        // Tourist mode starts through BnSdkManager, and code 229 goes out only
                        // when its state string is "1".
                        BnSdkManager.setTourister((state, uid) -> {
                            if("1".equals(state)){
                                callBack.result(229, setMsgToData(""));
                            }
                        });
                    }
                });
            }
        });
    }

    private void callbackError(String msg, ICallBack callBack){
        //获取缓存中的初始化数据
        BnDataManager.saveInitData(BnDataManager.getInitCacheData());
        getInitCallback(0, msg, null, callBack);
    }

    /**
     * Builds the init result: msg, offline_time worked out by StatisticsSdk from the server time
     * string and stored as a string, and uid, is_pad and app_id from BnSmallManager. On a JSON
     * failure the partial object is still sent with the given code.
     */
    private void getInitCallback(int code, String msg, String time, ICallBack callBack){
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg);
            // time is null on the error path and empty on the repeat path, and getLeaveTime
            // receives it as is.
            long offlineTime = StatisticsSdk.getInstance().getLeaveTime(time);
            obj.put("offline_time", String.valueOf(offlineTime));
            obj.put("uid", BnSmallManager.getInstance().getUid());
            obj.put("is_pad", BnSmallManager.getInstance().getIsPad());
            obj.put("app_id", BnSmallManager.getInstance().getAppId());
        } catch (Exception e){
            showLog("setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }
        callBack.result(code, obj);
    }

    /**
     * Runs only after a successful init: it starts the leave timer in StatisticsSdk and asks
     * BnPaySdk to repair orders.
     */
    private void afterInit(){
        StatisticsSdk.getInstance().leaveStart();
        BnPaySdk.getInstance().repairOrderFromInit();
    }

    /**
     * 加载广告
     * @param ad_type
     * @param map
     * @param callBack
     */
    public void loadingAd(String ad_type, Map<String,Object> map, ICallBack callBack) {
        showLog("loading ad");
        // Until a server reply sets state 2, the failure goes out with code 0 and carries ad_id
        // and extra from the request along with the message.
        if(smallState != 2){
            showLog("loading AD error, no init ");
            getErrorResultFromLoadingAd(ad_type, map,
                    UIManager.getText(BnR.string.bn_tips_no_init),
                    callBack);
            return;
        }
        // The map is cast to HashMap, so another Map type throws ClassCastException. The ad SDK's
        // msg argument is dropped; only its code and JSON reach the game.
        BnAdSDK.getInstance().loadAd(ad_type, (HashMap) map, (code, msg, jsonObj) -> {
            callBack.result(code, jsonObj);
        });
    }

    private void getErrorResultFromLoadingAd(String ad_type, Map<String,Object> map, String msg, ICallBack callBack){
        String extra = null;
        try {
            // A non-String extra throws ClassCastException inside the try, which is caught and
            // leaves extra null.
            if(map != null && map.containsKey("extra")){
                extra = (String) map.get("extra");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        getErrorResultFromLoadingAd(ad_type, extra, msg, callBack);
    }

    /**
     * Always reports code 0. A null extra passed to JSONObject.put removes the key, so extra is
     * then absent.
     */
    private void getErrorResultFromLoadingAd(String ad_type, String extra, String msg, ICallBack callBack){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_id", ad_type);
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            showLog("get bnAdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }
        showLog("get load ad result data:" + jsonObject.toString());
        callBack.result(0, jsonObject);
    }

    /**
     * 展示广告
     * @param ad_type
     * @param map
     * @param callBack
     */
    public void showAd(String ad_type, Map<String, Object> map, ICallBack callBack) {
        // Unlike loadingAd, this not-initialized failure carries only msg, with no ad_id or extra.
        if(smallState != 2){
            showLog("show AD error, no init ");
            callBack.result(0, setMsgToData(
                    UIManager.getText(BnR.string.bn_tips_no_init)));
            return;
        }
        BnAdSDK.getInstance().showAd(ad_type, (HashMap) map, (code, msg, jsonObj) -> {
            callBack.result(code, jsonObj);
        });
    }

    /**
     * Runs three checks in order: sharing exists for this sdkType, init has replied, and init data
     * is present. The first failure answers code 0 with the caller's extra and a msg. After that,
     * sdkType 2 uses Facebook sharing and other types open a share dialog built from the init
     * data.
     */
    public void share(String extra, ICallBack callBack) {
        showLog("share");
        JSONObject data = new JSONObject();
        try {
            data.put("extra", extra);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The data object holding the caller's extra is reused in every failure result below, so
        // each one echoes it back.
        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            callBack.result(0, setMsgToData(data,
                    UIManager.getText(BnR.string.bn_tips_no_function)));
            return;
        }
        if(smallState != 2){
            showLog("no finish init, can not share");
            callBack.result(0, setMsgToData(data,
                    UIManager.getText(BnR.string.bn_tips_no_init)));
            return;
        }
        if(BnSmallManager.getInstance().getInitEntity() == null){
            showLog("will open share view error, the initData is null ");
            callBack.result(0, setMsgToData(data,
                    UIManager.getText(BnR.string.bn_tips_share_fail_data_error)));
            return;
        }

        // sdkType 2 never reaches the dialog below; the Facebook result's code, type, msg and
        // extra pass straight through.
        if (sdkType == 2) {
            showLog("start Facebook Share");
            //FaceBOOK分享
            FbShareManager.getInstance().onFacebookShare((type, code, extra1, msg) -> {
                JSONObject dataResult = new JSONObject();
                try {
                    dataResult.put("type", type);
                    dataResult.put("msg", msg);
                    dataResult.put("extra", extra1);
                    callBack.result(code, dataResult);
                } catch (Exception e) {
                    showLog("will open share view error " + e.getMessage());
                    e.printStackTrace();
                    callBack.result(0, setMsgToData(data,
                            UIManager.getText(BnR.string.bn_tips_share_fail_page_error)));
                }
            });
            return;
        }
        List<ShareViewEntity> shareViewDatas = getShareViewData();
        // An empty list means neither share app id is set in the init data, so no dialog is shown.
        if(shareViewDatas.isEmpty()){
            showLog("will open share view error, the share list size is 0 ");
            callBack.result(0, setMsgToData(data,
                    UIManager.getText(BnR.string.bn_tips_share_fail_data_error)));
            return;
        }
        showLog("will open share view");
        try {
            // The stored context must be an Activity. A failed cast or a failed show falls into
            // the catch and reports a page error.
            FragmentManager fm = ((Activity) BnSmallManager.getInstance().getContext()).getFragmentManager();
            BnShareDialogFragment fragment = new BnShareDialogFragment();
            fragment.setData(extra, shareViewDatas);
            fragment.setOnShareLitsener((type, code, extra1, msg) -> {
                JSONObject dataResult = new JSONObject();
                try {
                    dataResult.put("type", type);
                    dataResult.put("msg", msg);
                    dataResult.put("extra", extra1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog's own code is forwarded, even if building the JSON failed partway.
                callBack.result(code, dataResult);
            });
            fragment.show(fm, "share");
        } catch (Exception e){
            showLog("will open share view error " + e.getMessage());
            e.printStackTrace();
            callBack.result(0, setMsgToData(data,
                    UIManager.getText(BnR.string.bn_tips_share_fail_page_error)));
        }
    }

    /**
     * Entries come in pairs: a non-empty Wx app id adds types 0 and 1, and a non-empty QQ app id
     * adds types 2 and 3, so the list holds 0, 2 or 4 entries. The caller must already have
     * checked that the init entity is not null.
     */
    private List<ShareViewEntity> getShareViewData(){
        //0 微信 1 微信朋友圈 2 QQ 3 QZone
        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();
        List<ShareViewEntity> list = new ArrayList<>();
        if(!TextUtils.isEmpty(initEntity.getWxshare_appid())){
            ShareViewEntity wx = new ShareViewEntity();
            wx.name = "微信";
            wx.type = 0;
            list.add(wx);

            ShareViewEntity wxFriends = new ShareViewEntity();
            wxFriends.name = "微信朋友圈";
            wxFriends.type = 1;
            list.add(wxFriends);
        }
        if(!TextUtils.isEmpty(initEntity.getQqshare_appid())){
            ShareViewEntity qq = new ShareViewEntity();
            qq.name = "QQ";
            qq.type = 2;
            list.add(qq);

            ShareViewEntity qZone = new ShareViewEntity();
            qZone.name = "QQZone";
            qZone.type = 3;
            list.add(qZone);
        }

        return list;
    }


    /**
     * 开启手机震动效果
     * @param milliseconds 时间间隔
     * @param strength 强度 1 小 2 中 3 大
     */
    public void shake(int milliseconds, String strength) {
        // For sdkType 1 the method returns quietly; there is no callback, so the game gets no
        // signal.
        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            return;
        }

        try {
            // -1 selects a default of 60 ms; every other value is passed on unchanged.
            if(milliseconds == -1){
                milliseconds = 60;
            }
            // Strength "1", "2" and "3" map to amplitudes 1, 127 and 255, and anything else, null
            // included, uses the device default. For example, shake(-1, "2") vibrates for 60 ms at
            // amplitude 127.
            int value = "1".equals(strength) ? 1 : ("2".equals(strength) ? 127 : ("3".equals(strength) ? 255 : (VibrationEffect.DEFAULT_AMPLITUDE)));// 取值1-255
            // Amplitude needs VibrationEffect from API 26, so older devices get a duration-only
            // vibration and ignore strength.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect mVibrationEffect = VibrationEffect.createOneShot(milliseconds, value);
                // The service is fetched again on every call and kept in the field for stopShake.
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(mVibrationEffect);
            } else {
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(milliseconds);
            }
        } catch (Exception e){
            showLog("shake error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 停止震动
     */
    public void stopShake() {
        // Cancels the vibration from the last shake and clears the field, so a second call does
        // nothing. goAppToHome, exit and onDestroy call it.
        try {
            if(vibrator != null){
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface InitCallBack{
        public void result(int code, String msg);
    }


    /**
     * Whenever a callback is given, it answers code 1 and sends the connection result as the
     * string "1" or "0" under state. With a null callback the check runs and nothing is reported.
     */
    public void sdkNetworkState(Context context, ICallBack callBack){
        boolean isNetWorkOk = DeviceUtils.isHaveNetwork(context.getApplicationContext());
        if(callBack != null){
            JSONObject jsonObject = new JSONObject();
            int state = isNetWorkOk ? 1 : 0;
            try {
                jsonObject.put("state", String.valueOf(state));
            } catch (Exception e){
                e.printStackTrace();
            }
            callBack.result(1, jsonObject);
        }
    }

    /**
     * 保存游戏官过程数据
     * @param jsonData
     * @param callBack
     */
    public void saveGameData(String jsonData, ICallBack callBack){
        // Refused for sdkType 1. Otherwise BnPerCacheManager's result is reduced to code and msg,
        // and its data is dropped.
        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            callBack.result(0, setMsgToData(
                    UIManager.getText(BnR.string.bn_tips_no_function)));
        }else {
            BnPerCacheManager.getInstance().saveGameData(jsonData, (code, msg, data) -> {
                callBack.result(code, setMsgToData(msg));
            });
        }
    }

    /**
     * 强制更新游戏过程数据
     * @param accountName
     * @param password
     * @param jsonData
     * @param callBack
     */
    public void forceUpGameData(String accountName, String password, String jsonData, ICallBack callBack){
        // Runs for every sdkType, unlike saveGameData; only code and msg are forwarded.
        BnPerCacheManager.getInstance().forceUpGameData(accountName, password, jsonData, (code, msg, data) -> {
            callBack.result(code, setMsgToData(msg));
        });
    }

    /**
     * 从服务器上获取数据
     * @param accountName
     * @param password
     * @param callBack
     */
    public void getSerivceGameData(String accountName, String password, ICallBack callBack){
        // Also not gated by sdkType. The result carries both msg and the data returned by
        // BnPerCacheManager.
        BnPerCacheManager.getInstance().getDataFromService(accountName, password, (code, msg, data) -> {
            JSONObject result = new JSONObject();
            try {
                result.put("msg", msg);
                result.put("data", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.result(code, result);
        });
    }
    /**
     * 获取缓存中的游戏数据
     * @param callBack
     */
    public void getGameData(ICallBack callBack) {
        // Refused for sdkType 1. Otherwise the cached data and msg come back under the manager's
        // code.
        if(sdkType == 1){
            showLog("bnAdSdk no share function");
            callBack.result(0, setMsgToData(
                    UIManager.getText(BnR.string.bn_tips_no_function)));
        }else {
            BnPerCacheManager.getInstance().getGameData((code, msg, data) -> {
                JSONObject result = new JSONObject();
                try {
                    result.put("msg", msg);
                    result.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(code, result);
            });
        }
    }

    public void buy(Activity activity, PayOrderInfo info, ICallBack callBack){
        // sdkType is read from BnSmallManager here rather than from the field. For 2, the purchase
        // and its callback go entirely to BuyManager.
        if(BnSmallManager.getInstance().getSdkType() == 2){
            BuyManager.getInstance().buy(activity, info, callBack);
            return;
        }
        showLog("pay start");
        BnPaySdk.getInstance().pay(info, (code, msg, data) -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", msg);
                // Order fields are added only for code 2 with data present; other codes carry msg
                // alone.
                if(code == 2 && data != null) {
                    jsonObject.put("pay_bn_oid", data.getC2());
                    jsonObject.put("pay_cp_oid", data.getXl());
                    jsonObject.put("pay_pid", data.getD9());
                    jsonObject.put("money", data.getJe());
                }
            } catch (Exception e){
                showLog("pay error, joint result data error " + e.getMessage());
                e.printStackTrace();
            }
            callBack.result(code, jsonObject);
        });
    }

    /**
     * 发货
     * @param activity
     * @param orderData
     */
    public void sendProduct(Activity activity, String orderData){
        showLog("will send product");
        try {
            showLog("save data from send product");
            // The order is stored before the server update, so it stays stored when the update
            // fails. A storage error is logged and the update still runs.
            BnPayOrderService.insertAll(activity.getApplicationContext(), orderData);
        } catch (Exception e){
            showLog("send product save data error " + e.getMessage());
            e.printStackTrace();
        }
        BnPayModel payModel = new BnPayModel();
        payModel.updateOrder(orderData, (code, msg, data) -> {
            showLog("send product result " + code + " " + msg);
            // Only code 1 deletes the stored order, using the value the update returns as data as
            // its id; other codes leave it stored.
            if (code == 1) {
                try {
                    List<String> list = new ArrayList<>();
                    list.add(data);
                    BnPayOrderService.deleteOrder(activity, list);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置补单回调
     * @param onRepairOrderListener
     */
    public void setOnRepairListener(OnRepairOrderListener onRepairOrderListener){
        // Passes the listener to BnPaySdk.repairOrder, while afterInit separately calls
        // repairOrderFromInit.
        BnPaySdk.getInstance().repairOrder(onRepairOrderListener);
    }


    @Override
    public void goAppToHome() {
        // Vibration stops before the base class handles going to the background.
        stopShake();
        super.goAppToHome();
    }

    @Override
    public void backAppFromHome() {
        //从服务器获取时间戳 计算离线时间
        callbackTimeFromComeback();
        // The offline-time request has only been started at this point; its answer arrives later,
        // after the base class has run.
        super.backAppFromHome();
    }

    private void callbackTimeFromComeback(){
        //如果没有监听器 不进行请求
        if(StatisticsSdk.getInstance().getOnOfflineListener() == null){
            return;
        }
        // The offline time is worked out from the server time string, sent to the listener, and
        // then the leave timer restarts. The string is null when the fetch or decode failed.
        getServiceTimeFromSerivce((code, msg, data) -> {
            long offlineTime = StatisticsSdk.getInstance().getLeaveTime(data);
            StatisticsSdk.getInstance().callbackTimeFromComeback(offlineTime);
            StatisticsSdk.getInstance().leaveStart();
        });
    }

    /**
     * Internal callback that carries the server time as a string, or null when it could not be
     * read.
     */
    public interface GetServiceTimeCallBack {
        void result(int code, String msg, String serviceTime);
    }

    /**
     * 获取系统系统时间
     * @param callBack
     */
    public void getServiceTime(ICallBack callBack){
        // A null callback returns at once, before any request.
        if(callBack == null){
            return;
        }
        if(sdkType == 1){
            showLog("bnAdSdk no share function");
            callBack.result(0, setMsgToData(
                    UIManager.getText(BnR.string.bn_tips_no_function)));
        } else {
            getServiceTimeFromSerivce((code, msg, data) -> {
                JSONObject result = new JSONObject();
                try {
                    // time is parsed only when sgVerision is 1, from the AES-decoded string; in
                    // every other case 0 is sent. A non-numeric value throws
                    // NumberFormatException, which is caught and leaves time out of the result.
                    long time = 0;
                    if (BnSmallManager.getInstance().sgVerision == 1) {
                        String value = AESUtils.decode(data);
                        if (!TextUtils.isEmpty(value)) {
                            time = Long.valueOf(value);
                        }
                    }
                    result.put("time", time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.result(code, setMsgToData(result, msg));
            });
        }
    }

    /**
     * Fetches server time and passes on a string. For sgVerision 0 it is RC4-decrypted here; for 1
     * the raw value goes up for the caller to decode. On any failure null is sent with the
     * original code and msg.
     */
    private void getServiceTimeFromSerivce(GetServiceTimeCallBack callBack){
        MainModel mainModel = new MainModel();
        mainModel.getServiceTime((code, msg, data) -> {
            showLog("getServiceTime result " + code + " " + msg);
            // Needs code 1 and a non-empty time; anything else falls through to the null result
            // below.
            if (code == 1 && !TextUtils.isEmpty(data.getService_time())) {
                if(BnSmallManager.getInstance().sgVerision == 0) {
                    //获取时间戳，并进行解码
                    boolean hasResult = deCodeTime(code, msg, data.getService_time(), callBack);
                    // A failed or empty decode also falls through to the null result.
                    if(hasResult){
                        return;
                    }
                } else if (BnSmallManager.getInstance().sgVerision == 1) {
                    //给上层入口再解
                    if(callBack != null) {
                        callBack.result(code, msg, data.getService_time());
                    }
                    return;
                }
            }
            if(callBack != null) {
                callBack.result(code, msg, null);
            }
        });
    }

    /**
     * 系统自己解析
     * @param code
     * @param msg
     * @param content
     * @param callBack
     * @return
     */
    private boolean deCodeTime(int code, String msg, String content, GetServiceTimeCallBack callBack){
        try {
            // The content is Base64-decoded, then RC4-decrypted with the secret from
            // BnSmallManager. True means a non-empty plaintext was produced and passed to the
            // callback if there is one; false means nothing was sent and the caller reports null
            // itself.
            String signs = RC4.decry_RC4(Base64.decode(content, Base64.DEFAULT),
                    BnSmallManager.getInstance().getSecret());
            if(!TextUtils.isEmpty(signs)){
                if(callBack != null){
                    callBack.result(code, msg, signs);
                }
                return true;
            }
        } catch (Exception e){
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取离线时间
     * @param callBack
     */
    public void setOnOfflineListener(ICallBack callBack){
        // Each offline time StatisticsSdk reports reaches the game as code 1 with a fixed success
        // message. A registered listener also lets callbackTimeFromComeback make its server-time
        // request, since that method returns early without one.
        StatisticsSdk.getInstance().setOnOfflineListener((time) -> {
            JSONObject result = new JSONObject();
            try {
                result.put("msg", "获取离线时间成功");
                result.put("time", time);
            } catch (Exception e){
                e.printStackTrace();
            }
            callBack.result(1, result);
        });
    }

    /**
     * 设置前后台回调
     * @param callBack
     */
    public void setOnSelectHomeListener(ICallBack callBack){
        // val is used directly as the result code: 1 means the app went to the background, and any
        // other value means it came back.
        BnGameHelper.getInstance().setOnSelectHomeListener(new BnGameHelper.OnSelectHomeListener() {
            @Override
            public void onSelect(int val) {//is out 0=进入前台 1=进入后台
                if(callBack != null) {
                    String out = val == 1 ? "应用从前台进入后台" : "应用从后台回到前台";
                    callBack.result(val, setMsgToData(out));
                }
            }
        });
    }

    /**
     * 打开商城
     * @param activity
     * @param url
     * @param callBack
     */
    public void openShopping(Activity activity, String url, ICallBack callBack){
        // Shop events map to code 0 for login, 1 for close and 2 for error, and the login account
        // name is not passed on.
        BnShoppingManager.getInstance().openShopping(activity, url,
                new OnOpenShopListener() {
                    @Override
                    public void onLogin(String accountName) {
                        JSONObject result = new JSONObject();
                        // The return value is ignored because setMsgToData fills the object passed
                        // in.
                        setMsgToData(result, "登录成功");
                        callBack.result(0, result);
                    }

                    @Override
                    public void onClose() {
                        JSONObject result = new JSONObject();
                        setMsgToData(result, "关闭商城");
                        callBack.result(1, result);
                    }

                    @Override
                    public void onError(String msg) {
                        JSONObject result = new JSONObject();
                        setMsgToData(result, msg);
                        callBack.result(2, result);
                    }
                });
    }


    /**
     * 加币
     * @param activity
     * @param url
     * @param callBack
     */
    public void addMoney(Activity activity, String url, ICallBack callBack){
        // The shop manager's code is forwarded unchanged, together with its msg.
        BnShoppingManager.getInstance().addMoney(activity, url,
                (code, msg) ->{
                    JSONObject result = new JSONObject();
                    setMsgToData(result, msg);
                    callBack.result(code, result);
                });
    }
    /**
     * 退出
     *
     */
    public void exit(Context context, ICallBack callBack) {
        showLog("sdk exit");
        try {
            // Asks for confirmation first. Only the exit button runs exit() and sends code 1; the
            // continue button just closes the dialog and sends no callback.
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(UIManager.getText(BnR.string.bn_system_hint))
                    .setMessage(UIManager.getText(BnR.string.bn_sure_exit_game))
                    .setPositiveButton(UIManager.getText(BnR.string.bn_exit_game), (dialog, which) -> {
                        exit();
                        callBack.result(1, null);
                    }).setNegativeButton(UIManager.getText(BnR.string.bn_continue_game), (dialog, which) -> {
                    }).show();
        }catch (Exception e){
            // If the dialog cannot be built or shown, for example with a non-Activity context,
            // exit runs at once and code 1 is still sent.
            showLog("exitgame error: " + e.getMessage());
            e.printStackTrace();
            // 当异常的情况，直接退出
            exit();
            callBack.result(1, null);
        }
    }

    @Override
    public void exit() {
        showLog("exit");
        // Stops vibration and ends the leave timer before the base class exits.
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }

    public void onCreate(Activity activity) {
        BnChannelAdapter.getInstance().onCreate(activity);
    }


    /**
     * These hooks forward each Activity event to BnChannelAdapter. Start, resume, pause, stop and
     * destroy also go to BnStatisticsAdSDK, while create and restart do not.
     */
    public void onStart(Activity activity) {
        BnChannelAdapter.getInstance().onStart(activity);
        BnStatisticsAdSDK.getInstance().onStart(activity);
    }


    public void onRestart(Activity activity) {
        BnChannelAdapter.getInstance().onRestart(activity);
    }


    /**
     * Lets PermissionManager react when the activity returns. Errors are swallowed so onResume
     * carries on.
     */
    public void permissionResume(Activity activity) {
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回到前台时通知前后台状态，并处理微信分享返回
     * @param activity
     */
    public void onResume(Activity activity) {
        // Runs first, so permission handling sees every resume, even before init.
        permissionResume(activity);
        // Background tracking and the Wx share return apply only once initData has started,
        // meaning a state above 0.
        if(smallState > 0){
            // A return is reported only when onStop marked the app as background and either
            // foreground check now passes.
            if (isBackground()) {
                if (SdkUtils.isAppOnForeground(activity)
                        || SdkUtils.isAppOnForeground2(activity)) {//应用在前台(假设)
                    setBackground(true);
                    // The base class runs backAppFromHome first, which also starts the
                    // offline-time request; BnGameHelper is notified afterwards.
                    backAppFromHome();
                    //调用监听器将状态返回给游戏
                    BnGameHelper.getInstance().backAppFromHome();
                }
            }

            // For sdkType 0 the share SDK is told about every resume, whether or not a Wx share
            // was started.
            if(sdkType == 0) {
                backWxsendMessage();
            }

        }

        BnChannelAdapter.getInstance().onResume(activity);
        BnStatisticsAdSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        BnChannelAdapter.getInstance().onPause(activity);
        BnStatisticsAdSDK.getInstance().onPause(activity);
    }


    public void onStop(Activity activity) {
        if(smallState > 0){
            // Going home is reported when either foreground check says the app is not in front.
            // The background flag set here is what lets the next onResume report the return.
            if (!SdkUtils.isAppOnForeground(activity)
                    || !SdkUtils.isAppOnForeground2(activity)) {//应用在后台(假设)
                setBackground(true);//app切换前后台，检测sdk退出后 OnResume 方法要执行回到游戏逻辑
                goAppToHome();
                //调用监听器将状态返回给游戏
                BnGameHelper.getInstance().goAppToHome();
            }

            if(sdkType == 0) {
                // Hands off to the Wx share only for sdkType 0 and only when WxShareHelper has
                // flagged a pending share.
                if (WxShareHelper.getInstance().getIsToWx()) {
                    //调用微信分享
                    toWxsendMessage();
                }
            }
        }
        BnChannelAdapter.getInstance().onStop(activity);
        BnStatisticsAdSDK.getInstance().onStop(activity);
    }


    public void onDestroy(Activity activity) {
        showLog("onDestroy");
        // Repeats exit()'s cleanup of vibration and the leave timer, then lets the base class and
        // the modules tear down.
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        BnChannelAdapter.getInstance().onDestroy(activity);
        BnStatisticsAdSDK.getInstance().onDestroy(activity);
    }


    public void onNewIntent(Activity activity, Intent intent) {
        BnChannelAdapter.getInstance().onNewIntent(activity, intent);
    }


    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnChannelAdapter.getInstance().onWindowFocusChanged(activity, hasFocus);
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The share SDK sees each activity result before the channel adapter receives the same
        // result.
        BnShareSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        BnChannelAdapter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    public void onRequestPermissionsResult(Activity activity, int resultCode, String[] permissions, int[] grantResults) {
        // Every permission result goes to PermissionManager first, then to the channel adapter.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, resultCode, permissions, grantResults);
        BnChannelAdapter.getInstance().onRequestPermissionsResult(activity, resultCode, permissions, grantResults);

    }

    /**
     * 进入微信分享
     */
    public void toWxsendMessage() {
        // onStop calls this when WxShareHelper reports a pending share.
        BnShareSdk.getInstance().toWxsendMessage();
    }

    /**
     * 回到游戏
     */
    public void backWxsendMessage() {
        // onResume calls this on every resume for sdkType 0 once init has started.
        BnShareSdk.getInstance().backWxsendMessage();
    }

}
