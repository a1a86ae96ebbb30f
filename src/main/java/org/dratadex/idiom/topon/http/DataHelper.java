/*
 * Posts one ad event to the ApiStore endpoint, adding the app and channel ids from Constants to
 * the ad source id and ad format the caller passes in.
 */
package org.dratadex.idiom.topon.http;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.dratadex.idiom.topon.Constants;

public class DataHelper {

    public static void sendData(String adsource_id, String adunit_format) {
        HttpClientUtils.getHttpUrl("https://datacenter.example/api/").postDataToLongrui(
                Constants.getAppId(),
                Constants.getChannelId(), adsource_id, adunit_format)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // This runs on the main thread because of observeOn. string() consumes the
                    // body. A non-JSON body or a missing code throws here, and RxJava sends that
                    // to the error handler below.
                    String reponse = responseBody.string();
                    LogUtils.e(reponse);
                    JSONObject jsonObject = new JSONObject(reponse);
                    int code = jsonObject.getInt("code");

                }, throwable -> {
                    // Network failures and parse failures both end here as a short toast showing
                    // the exception message.
                    ToastUtils.showShort(throwable.getMessage());
                });
    }
}
