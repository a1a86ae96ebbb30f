/*
 * Reports a level-pass event through BnQdSDK.uploadGame, but only when obj is exactly "1". Any
 * other value is only logged.
 */
package org.dratadex.idiom.topon.response;

import android.util.Log;

import com.jaltano.bnsmallsdk.sdk.BnQdSDK;

import java.util.HashMap;

public class TTSBReponse {
    public void excute(String obj, String uid, String rid) {
        Log.d("头条数据上报 >> ", obj);
        if(obj.equals("1")) {
            Log.d("头条数据上报", "发送了注册数据。");
            uploadTTData("PASS_1_LV", "1", uid, rid);
        }
    }
    //头条数据上报 -------- start
    private void uploadTTData(String eventtype, String transaction_id, String uid, String rid) {
        // Builds {rid, uid, event: "transformation", extra: {eventtype: transaction_id}}. For obj
        // "1", extra maps PASS_1_LV to "1".
        HashMap<String, Object> transformationMap = new HashMap<String, Object>();
        transformationMap.put(eventtype, transaction_id);
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("rid", rid);
        extraMap.put("uid", uid);
        extraMap.put("event", "transformation");
        extraMap.put("extra", transformationMap);
        BnQdSDK.getInstance().uploadGame(extraMap);
    }
    //头条数据上报 -------- end
}
