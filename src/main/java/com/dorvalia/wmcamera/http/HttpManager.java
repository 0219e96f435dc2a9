/*
 * Builds one shared Retrofit client with Gson conversion and RxJava 3 call adapters, so service
 * interfaces such as WeatherService return Observables. getInstance reads the base URL property on
 * every call and rebuilds the client when the value has changed.
 */
package com.dorvalia.wmcamera.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口。服务地址取系统属性 {@link #BASE_URL_PROPERTY}，默认本机
 */
public class HttpManager {

    public static final String BASE_URL_PROPERTY = "wmcamera.weather.url";
    public static final String DEFAULT_BASE_URL = "http://localhost:18087/";

    private static HttpManager sInstance;

    private final String mBaseUrl;
    private final Retrofit mRetrofit;

    private HttpManager(String baseUrl) {
        mBaseUrl = baseUrl;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static synchronized HttpManager getInstance() {
        // Example: setting the property to another host makes the next call build a new instance;
        // Retrofit needs the value to end in a slash.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (sInstance == null || !sInstance.mBaseUrl.equals(baseUrl)) {
            sInstance = new HttpManager(baseUrl);
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
