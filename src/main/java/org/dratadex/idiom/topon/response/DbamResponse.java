/*
 * Asks BnQdSDK to add money for the activity with the argument "2", then reports the SDK's answer
 * to the script side through sendToJS.
 */
package org.dratadex.idiom.topon.response;

import android.util.Log;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;
import com.jaltano.bnsmallsdk.small.ICallBack;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.dratadex.idiom.topon.MainActivity;

public class DbamResponse {
    public void excute(String obj, final MainActivity activity, final EgretNativeAndroid nativeAndroid) {
        BnQdSDK.getInstance().addMoney(activity, "2", new ICallBack() {
            public void result(int result, JSONObject jSONObject) {
                // Result 1 sends "dbms:1" and result 0 sends "dbms:0". Any other result sends
                // nothing, so the script side gets no reply.
                if (result == 1) {
                    nativeAndroid.callExternalInterface("sendToJS", "dbms:1");
                    Log.d("0元购", "添加金币——2");
                } else if (result == 0) {
                    nativeAndroid.callExternalInterface("sendToJS", "dbms:0");
                    Log.d("0元购", "添加金币——3");
                }
            }
        });
    }
}
