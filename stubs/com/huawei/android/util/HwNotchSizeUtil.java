/*
 * Stand-in for Huawei's notch API, a device API: the notch size is held in a field that a test
 * sets, as the device would report it.
 */
package com.huawei.android.util;

public class HwNotchSizeUtil {
    /** {width, height} in px. */
    public static int[] notchSize = {0, 0};

    public static int[] getNotchSize() {
        return notchSize.clone();
    }
}
