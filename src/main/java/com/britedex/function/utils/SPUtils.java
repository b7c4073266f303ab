package com.britedex.function.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one SharedPreferences file.
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a value as its text.
     */
    public static void put(Context context, String key, Object object) {
        prefs(context).edit().putString(key, String.valueOf(object)).apply();
    }

    /**
     * Reads a saved text; the default when nothing is saved.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return prefs(context).getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
