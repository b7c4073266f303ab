/*
 * Receives WeChat callbacks by two routes: the ShareSDK handler hooks for app messages, and the
 * WeChat open SDK's IWXAPIEventHandler, which onCreate and onNewIntent feed by passing each
 * incoming intent to api.handleIntent. App messages shown from WeChat carry JSON in extInfo, and
 * its type picks an ARouter destination, or the login page when no user id is stored. SDK requests
 * are forwarded to MainActivity as extras before the activity finishes, and SDK responses are
 * reported as toasts chosen by error code.
 */
package com.britedex.redplant.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.britedex.arouter.ARouterCenter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.function.utils.ToastUtils;
import com.britedex.loginlib.MainActivity;
import com.britedex.redplant.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    /**
     * Created and registered in onCreate and reused by onNewIntent, so onCreate has to run before
     * any new intent is handled.
     */
    private IWXAPI api;

    /**
     * 处理微信发出的向第三方应用请求app message，打开本应用
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Starts the app's own launcher entry point, the same intent the home screen uses; msg is
        // not read.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 处理微信回传的app message，根据extInfo中的type跳转对应页面，未登录时跳转登录页
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {

        // Only WXAppExtendObject payloads are handled; any other message type is ignored without
        // feedback.
        if (msg != null && msg.mediaObject != null
                && msg.mediaObject instanceof WXAppExtendObject) {

            WXAppExtendObject weatherInfo = (WXAppExtendObject)msg.mediaObject;
            Log.e("微信小程序回调==", weatherInfo.extInfo);
            String extInfoObjStr = weatherInfo.extInfo;
            // An empty user id from BaseAppConfig counts as not logged in, so the user goes to the
            // login page and extInfo is never parsed.
            if(!"".equals(BaseAppConfig.getInstance().getUserId())){
                try {
                    // extInfo must be JSON with a string "type". For example,
                    // {"type":"0x03","speakingType":"t","speakingId":"5"} opens the speaking
                    // detail page for id "5". A missing key or invalid JSON throws JSONException,
                    // which is only printed, and an unrecognised type navigates nowhere.
                    JSONObject extInfoObj = new JSONObject(extInfoObjStr);
                    String type = extInfoObj.getString("type");
                    if("0x01".equals(type)){//领取某个红包时候
                        ARouterCenter.toNetRedDetailsInfoActivity();
                    }else if("0x02".equals(type)){//说说列表
                        ARouterCenter.toSpeakListActivityActivity();
                    }else if("0x03".equals(type)){//说说列表详情页面
                        String  speakingType = extInfoObj.getString("speakingType");
                        String speakingId = extInfoObj.getString("speakingId");

                        // The arguments go in the order id, then type, which is the reverse of the
                        // order in which they were read.
                        ARouterCenter.toSpeakingDetailActivity(speakingId, speakingType);

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                ARouterCenter.toLoginActivity();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // The false third argument turns off the SDK's signature check for this API object.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);

        // handleIntent calls back onReq or onResp on this activity. Any exception is printed so
        // that activity creation still completes.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because goToGetMsg copies extras from getIntent();
        // without it, the extras from the first launch would be forwarded.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message commands are acted on. Other request types leave
        // the activity open with nothing shown.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Shows the raw response type as a debug toast before the result message.
        Toast.makeText(this, "baseresp.getType = " + resp.getType(), Toast.LENGTH_SHORT).show();
        // This default is overwritten in every branch. Each response therefore shows the result
        // twice: once through ToastUtils inside the switch and once as a long toast after it.
        int labelRes = R.string.errcode_cancel;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                labelRes = R.string.errcode_success;
                ToastUtils.showMessage(WXEntryActivity.this, R.string.errcode_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                labelRes = R.string.errcode_cancel;
                ToastUtils.showMessage(WXEntryActivity.this, R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                labelRes = R.string.errcode_deny;
                ToastUtils.showMessage(WXEntryActivity.this, R.string.errcode_deny);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                labelRes = R.string.errcode_unsupported;
                ToastUtils.showMessage(WXEntryActivity.this, R.string.errcode_unsupported);
                break;
            default:
                labelRes = R.string.errcode_unknown;
                ToastUtils.showMessage(WXEntryActivity.this, R.string.errcode_unknown);
                break;
        }
        Toast.makeText(this, labelRes, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards all extras of the current intent to MainActivity and closes, so MainActivity
     * handles the get-message request.
     */
    private void goToGetMsg() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * Packs the message into MainActivity extras. For example, description "d", extInfo "e" and
     * filePath "f" become the text "description: d\nextInfo: e\nfilePath: f", sent with the title
     * and the thumbnail bytes.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage wxMsg = showReq.message;
        com.tencent.mm.opensdk.modelmsg.WXAppExtendObject obj = (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showmsg_title", wxMsg.title);
        intent.putExtra("showmsg_message", msg.toString());
        intent.putExtra("showmsg_thumb_data", wxMsg.thumbData);
        startActivity(intent);
        finish();
    }
}
