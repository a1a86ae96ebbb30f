package org.dratadex.idiom.topon;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.dratadex.idiom.topon.response.TopOnBannerResponse;

public class NotchScreenUtil {
    private static final String TAG = "NotchScreenUtil";

    /**
     * 1 Oppo, 2 Huawei, 3 Vivo, 0 any other maker.
     */
    public static int getDeviceBrand() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("oppo")) {
            return 1;
        } else if (manufacturer.contains("huawei")) {
            return 2;
        } else if (manufacturer.contains("vivo")) {
            return 3;
        }
        return 0;
    }

    /**
     * Huawei's notch height in px, read through the system's HwNotchSizeUtil. 0 where the class
     * is absent.
     */
    public static int getNotchSizeAtHuawei(Context context) {
        try {
            Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method getNotchSize = hwNotchSizeUtil.getMethod("getNotchSize");
            int[] size = (int[]) getNotchSize.invoke(hwNotchSizeUtil);
            return size[1];
        } catch (Exception e) {
            Log.d(TAG, "getNotchSizeAtHuawei " + e);
            return 0;
        }
    }

    /**
     * Oppo's notch is 80px high.
     */
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    /**
     * Vivo's notch is 27dp high.
     */
    public static int getNotchSizeAtVivo(Context context) {
        return TopOnBannerResponse.dip2px(context.getResources(), 27f);
    }
}
