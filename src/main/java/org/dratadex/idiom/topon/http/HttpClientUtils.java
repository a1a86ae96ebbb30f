/*
 * Builds the data API client, with its calls as RxJava Observables, for any base URL.
 */
package org.dratadex.idiom.topon.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpClientUtils {

    /**
     * The data API at baseUrl, whose calls are RxJava Observables.
     */
    public static ApiStore getHttpUrl(String baseUrl) {
        // Each call makes a new OkHttpClient and Retrofit. Retrofit rejects a base URL that does
        // not end in "/", as "/api/" in AdsTest does.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(ApiStore.class);
    }
}
