/*
 * Lazily builds a single Retrofit client on the first getInstance call. Its OkHttp client has
 * 20-second connect, read and write timeouts, with a Gson converter and an RxJava2 call adapter so
 * that services can return Observables.
 */
package com.britedex.function.retrofit_rxjava;

import com.britedex.function.api.BaseAppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit client of the app; the services' relative paths go under
 * BastUrl + version + "/".
 */
public class RetrofitManager {

    private static final int TIMEOUT_SECONDS = 20;

    private static volatile RetrofitManager mInstance;

    private final Retrofit mRetrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BaseAppConfig.BastUrl + BaseAppConfig.version + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        // Double-checked locking: the volatile field lets the second check see a fully built
        // instance, so only one client is created.
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    public Retrofit getRetrofitClient() {
        return mRetrofit;
    }
}
