package com.britedex.function.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Small helpers shared by the screens.
 */
public class ComUtil {
    // taps closer together than this count as one
    private static final long FAST_CLICK_MILLIS = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = time;
        return fast;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String mapToJson(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }
}
