/*
 * Reports whether the device's active network is connected, using the ConnectivityManager system
 * service; isConnected just calls checkNetWork.
 */
package com.britedex.function.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    /**
     * True when a network is connected.
     */
    public static boolean checkNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end in false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return checkNetWork(context);
    }
}
