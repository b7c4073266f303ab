/*
 * On each received broadcast, builds a WeChat SDK API object without an app id and then registers
 * the app id from Constants through it. The intent's contents are not read.
 */
package com.britedex.redplant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britedex.function.pay.wxpay.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null app id is passed here because the id is supplied separately by the registerApp
        // call on the next line.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(Constants.APP_ID);
    }
}
