package com.britedex.function.utils;

import android.app.Activity;
import android.widget.Toast;

import com.britedex.function.bean.WeChatPayModel;
import com.britedex.function.pay.wxpay.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a payment in the WeChat app; its result comes back in WXPayEntryActivity.
 */
public class PayWayUtil {

    private Activity mActivity;

    public PayWayUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sends the order the server prepared (model) to WeChat. Without WeChat installed only a
     * toast is shown.
     */
    public void toWechatPay(WeChatPayModel model) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp(Constants.APP_ID);

        PayReq req = new PayReq();
        req.appId = model.getAppid() != null ? model.getAppid() : Constants.APP_ID;
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.packageValue = model.getPackageValue();
        req.nonceStr = model.getNoncestr();
        req.timeStamp = model.getTimestamp();
        req.sign = model.getSign();
        api.sendReq(req);
    }
}
