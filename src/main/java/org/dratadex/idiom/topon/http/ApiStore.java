/*
 * Declares the Retrofit endpoint for ad-event reports: a form-encoded POST to a fixed relative
 * path with a fixed access-token header, sending four string fields and returning the raw response
 * body as an Observable.
 */
package org.dratadex.idiom.topon.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiStore {

    @Headers("access-token:YOUR_ACCESS_TOKEN")
    @FormUrlEncoded
    @POST("5ef1cdf9bf206")
    Observable<ResponseBody> postDataToLongrui(
            @Field("app_id")String app_id,
            @Field("channel_id")String channel_id,
            @Field("adsource_id")String adsource_id,
            @Field("adunit_format")String adunit_format
    );
}
