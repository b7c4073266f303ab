/*
 * Broadcast receiver that, on each broadcast it gets, reads the current connectivity through
 * NetWorkUtils and posts the result as a NetworkChangeEvent on the default EventBus.
 */
package com.britedex.function.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.britedex.function.utils.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * PS：
 * 网络变化的广播接收者
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectChanged";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = NetWorkUtils.isConnected(context);
        Log.d(TAG, "onReceive: 当前网络 " + isConnected);
        EventBus.getDefault().post(new NetworkChangeEvent(isConnected));
    }

    /**
     * Non-static inner class, so an instance needs an enclosing receiver; it carries only the
     * connected flag.
     */
    public class NetworkChangeEvent {

        public NetworkChangeEvent(boolean isConnected) {
            this.isConnected = isConnected;
        }

        public boolean isConnected;
    }

}
