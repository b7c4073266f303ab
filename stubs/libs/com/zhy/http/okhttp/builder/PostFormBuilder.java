/*
 * Replacement of the okhttputils library (com.zhy.http.okhttp), written for this app: builds a
 * form-urlencoded POST of the given params.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private String url;
    private Map<String, String> params;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Every entry goes into the body, in the map's order. As in okhttp, a null name or value
     * throws, and so does a url okhttp can't parse.
     */
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body.build())
                .build();
        return new RequestCall(request);
    }
}
