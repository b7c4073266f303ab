/*
 * Replacement of the okhttputils library (com.zhy.http.okhttp), written for this app: the base of
 * the callbacks. parseNetworkResponse runs on okhttp's thread; the other methods on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Download progress, 0..1 of total bytes; only FileCallBack reports it. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a 2xx answer into the value handed to onResponse; an exception goes to onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
