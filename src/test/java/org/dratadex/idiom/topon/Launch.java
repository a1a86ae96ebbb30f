package org.dratadex.idiom.topon;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: does the host's part, starting MainActivity and passing it each
 * message of the system property js (separated by ;) as the game's JS would. The Egret stand-in
 * prints the traffic; the app's log lines are printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // a device has its ANDROID_ID from its first boot
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String message : System.getProperty("js", "").split(";")) {
            if (!message.isEmpty()) {
                activity.nativeAndroid.callFromJS("sendToNative", message);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        System.out.println("clipboard: " + (clip == null ? "" : clip.getItemAt(0).getText()));
    }
}
