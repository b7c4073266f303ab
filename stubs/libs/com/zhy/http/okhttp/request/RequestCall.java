/*
 * Replacement of the okhttputils library (com.zhy.http.okhttp), written for this app: sends a built
 * request through one shared okhttp3 client and hands the outcome to the callback on the main
 * thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /** The id handed to every callback; the app never sets one. */
    private static final int ID = 0;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Used when execute is given no callback: the answer is read and dropped. */
    private static final Callback<Object> NONE = new Callback<Object>() {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Enqueues the request; may be called from any thread. A 2xx answer is parsed by the callback
     * on okhttp's thread and delivered to onResponse on the main thread; a failure, a non-2xx answer
     * or a parse error goes to onError on the main thread.
     */
    public void execute(Callback<?> callback) {
        if (callback != null) {
            enqueue(callback);
        } else {
            enqueue(NONE);
        }
    }

    private <T> void enqueue(final Callback<T> target) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(target, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(target, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(target, call, new IOException(
                                "request failed, response code is " + response.code()));
                        return;
                    }
                    T result = target.parseNetworkResponse(response, ID);
                    deliverResponse(target, result);
                } catch (Exception e) {
                    deliverError(target, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    private static <T> void deliverResponse(final Callback<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }
}
