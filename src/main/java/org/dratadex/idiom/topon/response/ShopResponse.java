/*
 * Opens the SDK's shopping page at a fixed URL and reports the callback result code to the
 * JavaScript side through the Egret native bridge.
 */
package org.dratadex.idiom.topon.response;

import android.util.Log;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.ICallBack;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.dratadex.idiom.topon.MainActivity;

/**打开商城*/
public class ShopResponse {

    /**
     * Shop page address handed to openShopping on every call to open.
     */
    private static String Daibi_url = "https://shop.example/static/mail/index.html#/shop/home";

    /**
     * Both parameters are final so the anonymous callback below can capture nativeAndroid and use
     * it when the SDK reports back.
     */
    public static void open(final MainActivity mainActivity,final EgretNativeAndroid nativeAndroid) {
        Log.d("0元购","打开商城——1");
        BnQdSDK.getInstance().openShopping(mainActivity, Daibi_url , new ICallBack() {
            @Override
            public void result(int i, JSONObject jsonObject) {
                // Code 0 only logs, codes 1 and 2 send "dbop:1" and "dbop:0" on the sendToJS
                // channel, and any other code is ignored.
                if (i == 0) {
                    Log.d("0元购","打开商城——2");
                    return;
                } else if (i == 1) {
                    nativeAndroid.callExternalInterface("sendToJS", "dbop:1");
                    Log.d("0元购","打开商城——3");
                    return;
                } else if (i == 2) {
                    nativeAndroid.callExternalInterface("sendToJS", "dbop:0");
                    Log.d("0元购","打开商城——4");
                    return;
                }
            }
        });
    }
}
