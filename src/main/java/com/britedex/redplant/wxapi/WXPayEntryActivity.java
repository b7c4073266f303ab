/*
 * Receives WeChat pay results: each created or redelivered intent goes to api.handleIntent, which
 * calls back onResp. A pay response is stored in Constants.errCode, shown as a toast for success,
 * failure or cancel, posted on the default EventBus as a FirstEvent, and then the activity
 * finishes. Requests from WeChat are ignored. sendMiniApps builds a mini-program message aimed at
 * a chat session.
 */
package com.britedex.redplant.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.base.activity.FirstEvent;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.function.utils.Util;
import com.britedex.redplant.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Static handle to the most recently created instance, assigned in onCreate after the
     * launching intent has been handled.
     */
    public static WXPayEntryActivity activity;
    private IWXAPI api;
    //IWXAPI 是第三方app和微信通信的openapi接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
        activity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付结果回调：提示支付结果，并通过EventBus发送errCode后关闭页面
     */
    @Override
    public void onResp(BaseResp resp) {

        System.out.print("WXPayEntryActivityonPayFinish, errCode = " + resp.errCode);

        // Responses of any other type are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Shared static slot, so code outside this activity can read the last pay result.
            Constants.errCode = resp.errCode;

            // Codes other than success, general failure and user cancel show no toast, but they
            // are still stored, posted and followed by finish().
            if (resp.errCode==BaseResp.ErrCode.ERR_OK){
                Toast.makeText(this,"支付成功",Toast.LENGTH_SHORT).show();
            }else if (resp.errCode==BaseResp.ErrCode.ERR_COMM){
                Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
            }else if (resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                Toast.makeText(this,"取消支付",Toast.LENGTH_SHORT).show();
            }

            // The code travels as a string. A user cancel, which is ERR_USER_CANCEL (-2) in the
            // SDK, arrives as "-2" for EventBus subscribers of FirstEvent.
            EventBus.getDefault().post(new FirstEvent(resp.errCode+""));
            finish();
        }
    }

    /**
     * 向微信会话发送小程序消息
     */
    private void sendMiniApps(String number,String password,String desc,String webPageUrl,Bitmap img) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        //低版本网页链接
        miniProgramObj.webpageUrl="http://www.qq.com";

        //小程序原始id
        miniProgramObj.userName="xxxxxxxxx";

        //小程序页面路径
        miniProgramObj.path="pages/entry";

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        //小程序消息title
        msg.title="cgw miniProgram";
        //小程序消息desc
        msg.description="this is miniProgram's description";
        //小程序消息封面图片
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_img);
        // Scales to a 200x200 thumbnail first; the full-size bitmap is recycled only after the
        // scaled copy exists.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);

        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);



        final SendMessageToWX.Req reqMini = new SendMessageToWX.Req();
        //唯一标识一个请求
        reqMini.transaction= "";
        // WXSceneSession sends the message to a chat session rather than to Moments or favourites.
        reqMini.scene= SendMessageToWX.Req.WXSceneSession;//发送到会话
        reqMini.message=msg;

        // Sends the request through the same api instance that onCreate created; the outcome comes
        // back through onResp.
        api.sendReq(reqMini);
    }
}
