/*
 * Robolectric tests that drive MainActivity through the same Egret bridge the game uses and check
 * the replies sent back to JS. A fresh activity is built and its looper idled before every test
 * and destroyed after it, so each test's reply list starts empty. send returns the newest reply,
 * or null when none has been sent. Several tests steer the outcome through test hooks, such as
 * HwNotchSizeUtil.notchSize, ShadowBuild's manufacturer or the SDK's grant flag.
 */
package org.dratadex.idiom.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.anythink.nativead.api.ATNativeAdView;
import com.huawei.android.util.HwNotchSizeUtil;
import com.jaltano.bnsmallsdk.sdk.BnQdSDK;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start and the JS messages, through MainActivity's sendToNative. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** JS sends a message to native; returns the last reply to JS. */
    private String send(String message) {
        // The assertion fails if the bridge does not accept the message.
        assertTrue(activity.nativeAndroid.callFromJS("sendToNative", message));
        shadowOf(Looper.getMainLooper()).idle();
        // The list holds every reply of the test. If this message sent nothing, an earlier reply
        // is returned, not null.
        List<String> sent = activity.nativeAndroid.getSentToJS();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void startRunsGameAndSetsUpBannerAndInterstitial() {
        assertEquals("https://game.example/index.html", activity.nativeAndroid.getGameUrl());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content holds the game's layout first and the ad overlay second, with the native ad
        // view inside the overlay.
        assertEquals(activity.nativeAndroid.getRootFrameLayout(), content.getChildAt(0));
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        assertTrue(overlay.getChildAt(0) instanceof ATNativeAdView);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.contains("onInterstitialAdLoaded")));
        // Nothing was sent before this message, so null shows that an unknown key sends no reply.
        assertNull(send("unknown:x"));
    }

    @Test
    public void clipPutsTextOnClipboard() {
        // Only the first colon splits key from payload, so the clipboard text keeps its colon.
        send("clip:hello:world");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello:world", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void imeiRepliesAndroidId() {
        // No phone-state permission is granted, so the reply comes from ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("imei:a1b2c3", send("imei"));
    }

    @Test
    public void logiRepliesNotchHeightOfEachMaker() {
        ShadowBuild.setManufacturer("vivo");
        // Same rounding as dp to px: density 1 gives 27, density 2 gives (int) 54.5 = 54.
        int vivo = (int) (27 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals("toph:" + vivo, send("logi"));
        // Upper case still matches, because the maker name is lowercased before the comparison.
        ShadowBuild.setManufacturer("OPPO");
        assertEquals("toph:80", send("logi"));
        ShadowBuild.setManufacturer("HUAWEI");
        // The second entry of the size array is the height in the reply.
        HwNotchSizeUtil.notchSize = new int[]{1080, 90};
        assertEquals("toph:90", send("logi"));
        // A maker that matches none gives 0.
        ShadowBuild.setManufacturer("samsung");
        assertEquals("toph:0", send("logi"));
    }

    @Test
    public void ttsbUploadsPassEventWithRegisteredIds() {
        List<HashMap<String, Object>> uploads = BnQdSDK.getInstance().getUploads();
        // Counts are taken relative to before, because the upload list belongs to the shared SDK
        // instance and may hold earlier tests' events.
        int before = uploads.size();
        send("regi:u1|r1");
        send("ttsb:0");
        // ttsb:0 uploads nothing; ttsb:1 uploads one event carrying the regi ids and the level in
        // extra.
        assertEquals(before, uploads.size());
        send("ttsb:1");
        assertEquals(before + 1, uploads.size());
        HashMap<String, Object> event = uploads.get(before);
        assertEquals("u1", event.get("uid"));
        assertEquals("r1", event.get("rid"));
        assertEquals("transformation", event.get("event"));
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("PASS_1_LV", "1");
        assertEquals(extra, event.get("extra"));
    }

    @Test
    public void dbamRepliesWhetherCoinsWereAdded() {
        // The shared SDK's grant flag decides the reply. The finally block restores false so later
        // tests see it unset.
        BnQdSDK.getInstance().setGrantMoney(false);
        assertEquals("dbms:0", send("dbam"));
        BnQdSDK.getInstance().setGrantMoney(true);
        try {
            assertEquals("dbms:1", send("dbam"));
        } finally {
            BnQdSDK.getInstance().setGrantMoney(false);
        }
    }

    @Test
    public void shopRepliesOnCloseAndOnPageError() {
        // Opening the shop sends nothing at once; the reply comes only when the dialog closes.
        assertNull(send("shop"));
        Dialog shop = ShadowDialog.getLatestDialog();
        shop.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing gave the test's first reply, and the page error below gives the second.
        assertEquals("dbop:1", activity.nativeAndroid.getSentToJS().get(0));

        send("shop");
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        WebView webView = (WebView) page.getChildAt(0);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; this feeds the shop's page a failed load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED",
                webView.getUrl());
        assertEquals("dbop:0", activity.nativeAndroid.getSentToJS().get(1));
    }
}
