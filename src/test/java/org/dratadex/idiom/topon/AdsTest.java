/*
 * Robolectric tests of three things: the banner's show, remove and close cycle; the interstitial's
 * choice between showing and loading; and the data report, covering its HTTP form, its error toast
 * and that it is sent only on a first start. Each test starts MainActivity through an
 * ActivityController and idles the main looper after every message, since the ad classes post
 * their load events to that looper. stop resets the RxJava hooks and tears the activity down, so
 * neither leaks into the next test.
 */
package org.dratadex.idiom.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdView;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.dratadex.idiom.topon.http.DataHelper;
import org.dratadex.idiom.topon.http.HttpClientUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/** The native banner, interstitial and the new-user data report. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Kept across calls to start so that a second start can destroy the first activity.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void stop() {
        // Clears the assembly hook that impressionIsReportedOnlyOnFirstStart installs; left in
        // place, it would keep counting in later tests.
        RxJavaPlugins.reset();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        // Destroys any activity still running, so start can be called twice in one test, as the
        // first-start test does.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the posted ad loads, so the banner and interstitial are ready before the first
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Goes through the Egret bridge just as the game's JS would, then idles so posted ad events
     * are handled before the assertions.
     */
    private static void send(MainActivity activity, String message) {
        activity.nativeAndroid.callFromJS("sendToNative", message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts MainActivity log lines holding the text. The interstitial test compares such counts
     * before and after a message.
     */
    private static long logs(String text) {
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void bannerShowsRemovesPreloadsAndReattachesAfterClose() {
        MainActivity activity = start();
        // from a known state: an earlier start may have left the banner asked for
        send(activity, "removeBanner");
        TextView title = activity.findViewById(R.id.native_ad_title);
        // The ad view is the title's fourth ancestor, so this lookup breaks if the banner layout's
        // nesting changes.
        ATNativeAdView adView = (ATNativeAdView) title.getParent().getParent().getParent().getParent();
        assertEquals(View.GONE, adView.getVisibility());

        send(activity, "showBanner");
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Ads are numbered by request, so the title tells which request filled the view: here the
        // second.
        assertEquals("Sample ad 2", title.getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_ad_content_image_area)).getChildCount());

        send(activity, "removeBanner");
        assertEquals(View.GONE, adView.getVisibility());
        // Removing fills the hidden view with the third request's ad, so the next show has an ad
        // at once.
        assertEquals("Sample ad 3", title.getText().toString());

        send(activity, "showBanner");
        // The close button is the view tagged "close" that NativeAd adds. Closing must detach the
        // ad view, and the next show must attach it again.
        adView.findViewWithTag("close").performClick();
        assertNull(adView.getParent());
        send(activity, "showBanner");
        assertNotNull(adView.getParent());
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void interstitialShowsWhenReadyElseLoads() {
        MainActivity activity = start();
        send(activity, "showVideo");
        // The first show uses the ad loaded at start. Because show uses the ad up, the second show
        // finds nothing ready and loads instead: shows stay at 1 and loads rise by one. loadVideo
        // always loads, adding one more.
        assertEquals(1, logs("onInterstitialAdShow"));
        long loaded = logs("onInterstitialAdLoaded");
        send(activity, "showVideo");
        assertEquals(1, logs("onInterstitialAdShow"));
        assertEquals(loaded + 1, logs("onInterstitialAdLoaded"));
        send(activity, "loadVideo");
        assertEquals(loaded + 2, logs("onInterstitialAdLoaded"));
    }

    @Test
    public void reportPostsFormWithAccessToken() throws Exception {
        MockWebServer server = new MockWebServer();
        // One reply is queued. takeRequest then reads the request back, to check its method, its
        // path, the token header and the form body.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        server.start();
        try {
            // blockingFirst waits on the Observable.
            String reply = HttpClientUtils.getHttpUrl(server.url("/api/").toString())
                    .postDataToLongrui("app", "channel", "source", "Native").blockingFirst().string();
            assertEquals("{\"code\":0}", reply);
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("/api/5ef1cdf9bf206", request.getPath());
            assertEquals("YOUR_ACCESS_TOKEN", request.getHeader("access-token"));
            assertEquals("app_id=app&channel_id=channel&adsource_id=source&adunit_format=Native",
                    request.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void reportErrorIsShownAsToastOnMainLooper() {
        start();
        ShadowToast.reset();
        // No server is set up, so the report to datacenter.example fails, and the test expects the
        // error text, which names that host, in a toast.
        DataHelper.sendData("source", "Native");
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // The error arrives off the main thread, so the main looper is polled for up to ten
        // seconds until a toast shows.
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < deadline) {
            main.poll(100);
            main.idle();
        }
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("datacenter.example"));
    }

    @Test
    public void impressionIsReportedOnlyOnFirstStart() {
        AtomicInteger reports = new AtomicInteger();
        // Counts every Observable built while the hook is set. The report is an Observable, so a
        // count above zero means a report was made.
        RxJavaPlugins.setOnObservableAssembly(observable -> {
            reports.incrementAndGet();
            return observable;
        });
        // Robolectric keeps SharedPreferences within one test. The first start is therefore a
        // first start, and the second, after start destroys the first activity, is not, so it must
        // report nothing.
        send(start(), "showBanner");
        assertTrue(reports.get() > 0);

        reports.set(0);
        send(start(), "showBanner");
        assertEquals(0, reports.get());
    }
}
