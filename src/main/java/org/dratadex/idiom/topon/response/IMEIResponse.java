/*
 * Sends the string from DeviceIdUtil.getDeviceId to the script side through sendToJS, with the
 * prefix "imei:".
 */
package org.dratadex.idiom.topon.response;

import android.content.Context;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.dratadex.idiom.topon.DeviceIdUtil;

public class IMEIResponse {
    public void excute(final EgretNativeAndroid nativeAndroid, final Context context) {
        nativeAndroid.callExternalInterface("sendToJS", "imei:" + DeviceIdUtil.getDeviceId(context));
    }
}
