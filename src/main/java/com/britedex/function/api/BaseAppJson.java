/*
 * Reads the status, message and data fields from a server reply.
 */
package com.britedex.function.api;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppJson {

    /**
     * Each helper parses the whole string again and throws JSONException if it is not a JSON
     * object or lacks the requested key.
     */
    public static String getCode(String json) throws JSONException {
        JSONObject  jsonobject = new JSONObject(json);
        return  jsonobject.getString("status");
    }
    public static String getMsg(String json) throws JSONException {
        JSONObject  jsonobject = new JSONObject(json);
        return jsonobject.getString("message");
    }

    public static String getData(String json) throws JSONException {
        JSONObject  jsonobject = new JSONObject(json);
        return jsonobject.getString("data");
    }
}
