/*
 * Stand-in for the BnQd SDK (the publisher's shop, coin and report services, whose server can't
 * be had). The shop shows its page in a WebView dialog and reports 1 when the dialog is closed
 * and 2 with the error's text when the page fails to load (0, a login, never comes here). A coin
 * grant is a billing service: it is refused (0) unless a test's own call has set it to grant (1).
 * Each uploaded event is logged and kept where a test can read it.
 */
package com.jaltano.bnsmallsdk.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.bnsmallsdk.small.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BnQdSDK {
    private static final String TAG = "BnQdSDK";
    private static BnQdSDK instance;
    private final List<HashMap<String, Object>> uploads = new ArrayList<>();
    private boolean grantMoney;

    public static synchronized BnQdSDK getInstance() {
        if (instance == null) {
            instance = new BnQdSDK();
        }
        return instance;
    }

    public void openShopping(Activity activity, String url, final ICallBack callBack) {
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callBack.result(2, message(description));
            }
        });
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(d -> callBack.result(1, message("closed")));
        dialog.show();
    }

    public void addMoney(Activity activity, String url, ICallBack callBack) {
        callBack.result(grantMoney ? 1 : 0, message(grantMoney ? "granted" : "refused"));
    }

    /** For tests only: whether addMoney grants the coins. */
    public void setGrantMoney(boolean grantMoney) {
        this.grantMoney = grantMoney;
    }

    public void uploadGame(HashMap<String, Object> event) {
        Log.d(TAG, "uploadGame " + event);
        uploads.add(event);
    }

    /** The events uploadGame received, oldest first. */
    public List<HashMap<String, Object>> getUploads() {
        return uploads;
    }

    private static JSONObject message(String msg) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return data;
    }
}
