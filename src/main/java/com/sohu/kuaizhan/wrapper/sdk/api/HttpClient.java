package com.sohu.kuaizhan.wrapper.sdk.api;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * A Gson retrofit client for one API server. The base URL is the system property given, read
 * when the client is made, or else the default.
 */
public class HttpClient {
    private final Retrofit mRetrofit;

    /**
     * The property is read once here. Changing it later affects only clients made afterwards.
     */
    HttpClient(String urlProperty, String defaultUrl) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(urlProperty, defaultUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call makes a new service proxy over the same retrofit instance.
     */
    public <S> S getService(Class<S> service) {
        return mRetrofit.create(service);
    }
}
