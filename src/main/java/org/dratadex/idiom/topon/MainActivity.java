/*
 * Hosts the Egret game in a plain activity and routes the game's JS messages to native handlers.
 * onCreate first settles the first-start flag and starts Fresco. It then builds the Egret player,
 * registers the sendToNative bridge and makes the player's root layout the content, and only after
 * that sets up the banner and the interstitial. sendToNative splits each message into a key and a
 * payload and hands it to one response class. uid and rid come from a regi reply and are what
 * later ttsb messages carry.
 */
package org.dratadex.idiom.topon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.dratadex.idiom.topon.response.ClipResponse;
import org.dratadex.idiom.topon.response.DbamResponse;
import org.dratadex.idiom.topon.response.IMEIResponse;
import org.dratadex.idiom.topon.response.LogiResponse;
import org.dratadex.idiom.topon.response.RegiResponse;
import org.dratadex.idiom.topon.response.ShopResponse;
import org.dratadex.idiom.topon.response.TTSBReponse;
import org.dratadex.idiom.topon.response.TopOnBannerResponse;
import org.dratadex.idiom.topon.response.TopOnFullScreenVideoResponse;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    private static final String GAME_URL = "https://game.example/index.html";
    EgretNativeAndroid nativeAndroid;
    /**
     * Set only by a regi message, so a ttsb that comes before any regi passes null ids on.
     */
    private String uid;
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run once per process. It also marks the device as started, so a second call in the
        // same run would set the flag to false even on a first start.
        Constants.init(this);
        // Java transcoder, no native code: SimpleDraweeView needs Fresco started
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);

        nativeAndroid = new EgretNativeAndroid(this);
        // The name sendToNative is the one the game's JS calls through; every message reaches
        // sendToNative by this callback.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sendToNative(message);
            }
        });
        nativeAndroid.initialize(GAME_URL);
        setContentView(nativeAndroid.getRootFrameLayout());

        // Ad setup comes after setContentView. MainActivityTest expects the player's layout as the
        // content's first child and the ad overlay as the second.
        TopOnBannerResponse.init(this, getResources());
        TopOnFullScreenVideoResponse.init(this);
    }

    /**
     * A message from JS, "key:payload", handed on by its key.
     */
    private void sendToNative(String message) {
        Log.d(TAG, "sendToNative " + message);
        // Only the first colon splits, so payloads may hold colons. "clip:hello:world" gives key
        // "clip" and payload "hello:world". "imei", with no colon, is all key with an empty
        // payload.
        int colon = message.indexOf(':');
        String key = colon < 0 ? message : message.substring(0, colon);
        String payload = colon < 0 ? "" : message.substring(colon + 1);
        switch (key) {
            case "clip":
                new ClipResponse().excute(payload, this, nativeAndroid, this);
                break;
            case "imei":
                new IMEIResponse().excute(nativeAndroid, this);
                break;
            case "logi":
                new LogiResponse().excute(payload, nativeAndroid, this);
                break;
            case "regi":
                // The reply array is read by index, uid first and then rid, and kept for later
                // ttsb messages.
                String[] ids = new RegiResponse().excute(payload, nativeAndroid, this);
                uid = ids[0];
                rid = ids[1];
                break;
            case "ttsb":
                new TTSBReponse().excute(payload, uid, rid);
                break;
            case "dbam":
                new DbamResponse().excute(payload, this, nativeAndroid);
                break;
            case "shop":
                ShopResponse.open(this, nativeAndroid);
                break;
            case "showBanner":
                TopOnBannerResponse.show(this);
                break;
            case "removeBanner":
                TopOnBannerResponse.remove(this);
                break;
            case "showVideo":
                TopOnFullScreenVideoResponse.show(this);
                break;
            case "loadVideo":
                TopOnFullScreenVideoResponse.load(this);
                break;
            // Unknown keys are only logged, and nothing is sent back to JS.
            default:
                Log.d(TAG, "unknown message " + message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner follows the activity's pause and resume so its ad can pause and resume with
        // it.
        TopOnBannerResponse.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TopOnBannerResponse.onResume();
    }

    @Override
    protected void onDestroy() {
        // Banner teardown runs before super.onDestroy, the reverse of the order in onPause and
        // onResume.
        TopOnBannerResponse.onDestroy();
        super.onDestroy();
    }
}
