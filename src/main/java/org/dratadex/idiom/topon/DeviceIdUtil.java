/*
 * Picks one id string for the device, from telephony or from the secure settings, and uses
 * ANDROID_ID whenever the IMEI route is closed or yields nothing.
 */
package org.dratadex.idiom.topon;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtil {

    /**
     * The IMEI where the system still gives it (READ_PHONE_STATE granted, Android 9 and lower),
     * else the ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // Both checks are needed. From Android 10 an ordinary app can no longer read the IMEI,
        // even with the permission. Without the permission, getDeviceId throws a
        // SecurityException.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null or empty IMEI is not returned; it falls through to ANDROID_ID.
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
