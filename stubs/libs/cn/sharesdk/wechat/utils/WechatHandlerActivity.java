/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the activity
 * WeChat starts (<applicationId>.wxapi.WXEntryActivity extends it). It reads the WeChat intent
 * through the WeChat OpenSDK, hands a message from WeChat to onShowMessageFromWXReq /
 * onGetMessageFromWXReq, and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.britedex.function.pay.wxpay.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {

    private static final String TAG = "WechatHandlerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWechatIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleWechatIntent(intent);
        finish();
    }

    /** WeChat asks the app for a message to send back (the app is opened from WeChat). */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message the app sent earlier; msg carries its app data. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    private void handleWechatIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final BaseReq[] received = new BaseReq[1];
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
            api.handleIntent(intent, new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq req) {
                    received[0] = req;
                }

                @Override
                public void onResp(BaseResp resp) {
                    // sign-in and share results are not waited for by this stand-in
                    Log.i(TAG, "WeChat answer type " + resp.getType() + ", errCode " + resp.errCode);
                }
            });
        } catch (RuntimeException e) {
            // an intent that is not a well-formed WeChat message is dropped
            Log.w(TAG, "cannot read the WeChat intent", e);
            return;
        }
        // outside the try: what the subclass does with the message is not the SDK's failure
        if (received[0] instanceof ShowMessageFromWX.Req) {
            onShowMessageFromWXReq(convert(((ShowMessageFromWX.Req) received[0]).message));
        } else if (received[0] instanceof GetMessageFromWX.Req) {
            onGetMessageFromWXReq(new WXMediaMessage());
        }
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage source) {
        WXMediaMessage msg = new WXMediaMessage();
        if (source == null) {
            return msg;
        }
        msg.title = source.title;
        msg.description = source.description;
        msg.thumbData = source.thumbData;
        msg.mediaTagName = source.mediaTagName;
        msg.messageAction = source.messageAction;
        msg.messageExt = source.messageExt;
        if (source.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject data =
                    (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) source.mediaObject;
            WXAppExtendObject object = new WXAppExtendObject(data.extInfo, data.filePath);
            object.fileData = data.fileData;
            msg.mediaObject = object;
        }
        return msg;
    }
}
