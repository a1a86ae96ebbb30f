/*
 * Splits obj at each literal "|". Trailing empty pieces are dropped, so "a|b|" gives two parts.
 */
package org.dratadex.idiom.topon.response;

import android.content.Context;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class RegiResponse {
    public String[] excute(String obj, final EgretNativeAndroid nativeAndroid, final Context context) {
        return obj.split("\\|");
    }
}
