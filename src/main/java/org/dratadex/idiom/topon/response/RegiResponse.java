package org.dratadex.idiom.topon.response;

import android.content.Context;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class RegiResponse {
    public void excute(String obj, final EgretNativeAndroid nativeAndroid, final Context context) {
        // The pipe is escaped because split takes a regular expression.
        obj.split("\\|");
    }
}
