/*
 * Replacement of the okhttputils library (com.zhy.http.okhttp), written for this app: only the
 * entry points the app calls. The requests go out through okhttp3 (see RequestCall).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A form POST: the params become an application/x-www-form-urlencoded body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A GET: the params are appended to the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
