/*
 * Reports a notch height to the script side as "toph:" followed by the value. The value comes from
 * the NotchScreenUtil getter chosen by the device brand code.
 */
package org.dratadex.idiom.topon.response;

import android.content.Context;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.dratadex.idiom.topon.NotchScreenUtil;

public class LogiResponse {
    public void excute(String name, final EgretNativeAndroid nativeAndroid, final Context context) {
        // The height stays 0 for any brand code other than 1, 2 or 3, so the script side receives
        // a number on every path.
        int height = 0;
        final int deviceBrand = NotchScreenUtil.getDeviceBrand();
        if (deviceBrand == 2) {
            height = NotchScreenUtil.getNotchSizeAtHuawei(context);
            Log.d("LogiResponse", "华为" + height);
        }else if(deviceBrand == 1){
            height = NotchScreenUtil.getNotchSizeAtOppo();
            Log.d("LogiResponse", "Oppo");
        }else if(deviceBrand == 3){
            height = NotchScreenUtil.getNotchSizeAtVivo(context);
            Log.d("LogiResponse", "VIVO");
        }

        nativeAndroid.callExternalInterface("sendToJS", "toph:" + height);

    }
}
