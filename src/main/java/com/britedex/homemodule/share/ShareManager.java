/*
 * Registers the app with the WeChat open SDK under the shared app id and sends an OAuth
 * authorization request. registerInApp must run first, and the IWXAPI it returns is what
 * sendWXLoginApi sends through.
 */
package com.britedex.homemodule.share;

import android.content.Context;

import com.britedex.function.pay.wxpay.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareManager {
    private static final String APP_ID = Constants.APP_ID;

    public static IWXAPI registerInApp(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        return api;
    }

    public static void sendWXLoginApi(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        // The requested scope asks for user-info access rather than a silent base login.
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "test_login";
        api.sendReq(req);
    }

}
