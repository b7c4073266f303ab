/*
 * Keeps one lazily made instance that reads the current display metrics for the screen width in
 * pixels and for px-to-dp conversion.
 */
package com.britedex.function.utils;

import android.content.Context;

/**
 * Screen size and dp/px conversions.
 */
public class ScreenTools {

    private static ScreenTools mScreenTools;
    private Context mContext;

    private ScreenTools(Context context) {
        // Keeps the application context when there is one, so the static instance does not hold on
        // to an activity.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static ScreenTools instance(Context context) {
        // The check is not synchronized. Only the first call's context is used, and the contexts
        // of later calls are ignored.
        if (mScreenTools == null) {
            mScreenTools = new ScreenTools(context);
        }
        return mScreenTools;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int px2dip(int pxValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest dp. At density 1.5, 76 px gives
        // 50.67 + 0.5 = 51.17, so 51, while 74 px gives 49.83, so 49.
        return (int) (pxValue / scale + 0.5f);
    }
}
