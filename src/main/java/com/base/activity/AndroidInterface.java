/*
 * Bridge that web pages call from JavaScript to return a picked location to the calling activity
 * or to start a WeChat payment. WebView runs these calls on a background thread, so each method
 * posts its work to a main-looper Handler before it touches the activity. toWechatPay stores the
 * page's jsCode in the shared Constants field, which BrowserActivity logs when the payment result
 * event arrives.
 */
package com.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.britedex.function.bean.WeChatPayModel;
import com.britedex.function.pay.wxpay.Constants;
import com.britedex.function.utils.PayWayUtil;

public class AndroidInterface {
    private Handler deliver;
    private AgentWeb  agent;
    private Activity context;
    private String tag=AndroidInterface.class.getSimpleName();
    public AndroidInterface(AgentWeb agent, Activity context) {
        this.deliver = new Handler(Looper.getMainLooper());
        this.agent = agent;
        this.context = context;
    }

    @JavascriptInterface
    public void getLocationInfo(final String lng, final String lat, final String address) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e(tag,"lng="+lng+"=lat="+lat+"=address="+address);
                // Reuses the activity's own launch intent as the result data, adds the three
                // strings, sets RESULT_OK and finishes, so the starting activity receives them in
                // onActivityResult.
                Intent intent = context.getIntent();
                intent.putExtra("lng", lng);
                intent.putExtra("lat", lat);
                intent.putExtra("address", address);
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            }
        });
    }
    /***
     * 微信支付
     * */
    @JavascriptInterface
    public void toWechatPay(final String info,final String jsCode) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e(tag,"微信info="+info+"=jsCode="+jsCode);
                // A null info skips payment entirely; jsCode is stored before the payment starts,
                // so it is already set when the result event arrives.
                if (info != null){
                    Constants.jsCode = jsCode;
                    // Gson maps the JSON fields onto WeChatPayModel; malformed JSON makes fromJson
                    // throw inside this Runnable on the main thread.
                    WeChatPayModel model=new Gson().fromJson(info, WeChatPayModel.class);
                    new PayWayUtil(context).toWechatPay(model);
                }
            }
        });
    }
    /***
     * 支付宝支付
     * */
    @JavascriptInterface
    public void toAlipay(final String info) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.e(tag,"支付宝info="+info);
            }
        });
    }
}
