/*
 * Copies the text in obj to the system clipboard, using the clipboard API that matches the
 * device's Android version.
 */
package org.dratadex.idiom.topon.response;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.dratadex.idiom.topon.MainActivity;

public class ClipResponse {
    public void excute(String obj, final MainActivity activity, final EgretNativeAndroid nativeAndroid, final Context context) {
        // From API 11 the clipboard takes a ClipData with a label and a plain-text item. Older
        // releases only have the text-only ClipboardManager used in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("公众号", obj);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(obj);
        }
    }
}
