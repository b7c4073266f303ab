/*
 * Hosts a web page in an AgentWeb view, exposes the AndroidInterface bridge to it as JsCallback,
 * and passes WeChat payment results back into the page. initView reads the address from the
 * intent, initData loads it, and the title bar follows each page load. EventBus delivers
 * FirstEvent posts on the main thread to onEventThread, which calls the page's payFinishedCallback
 * with true or false. The registration in initView is paired with the unregister in onDestroy.
 */
package com.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.just.agentweb.AgentWeb;
import com.britedex.function.R;
import com.britedex.function.base.BaseActivity;
import com.britedex.function.pay.wxpay.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/functionModule/BrowserActivity")
public class BrowserActivity extends BaseActivity {
    /**
     * Static, so all instances share it; initView overwrites it with the intent's url extra, which
     * is null when the extra is absent.
     */
    private static String startWebUrl = "http://www.jd.com";
    private AgentWeb agentWeb;
    private LinearLayout agentWebLayout;
    private TextView titleTextView;
    private ImageView view_top_iv_left;
    /*开启Web 容器*/
    public static void toBrowserActivity(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_browser;
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        agentWebLayout = (LinearLayout) findViewById(R.id.ll_agent_web);
        view_top_iv_left.setVisibility(View.VISIBLE);
        startWebUrl = getIntent().getStringExtra("url");
        // Registers for FirstEvent posts; onDestroy unregisters so that a destroyed activity gets
        // no further events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里为防止用户返回退出应用程序
                if (!agentWeb.back()) {
                    finish();

                }
            }
        });
        // A view keeps a single click listener, so this one replaces the listener above, and
        // tapping the arrow finishes the activity without first stepping back through web history.
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        WebViewClient mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The title is set when loading starts and again when it finishes, so the bar ends
                // up showing the loaded page's title.
                titleTextView.setText(view.getTitle());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                titleTextView.setText(view.getTitle());
            }
        };
        // Without a url extra, no AgentWeb is created, agentWeb stays null and nothing is loaded.
        if (startWebUrl == null) return;
         agentWeb = AgentWeb.with(this)
                .setAgentWebParent(agentWebLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()//开启进度条
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(startWebUrl);
        // Exposed under the name JsCallback, so page scripts call JsCallback.toWechatPay and the
        // other bridge methods.
        agentWeb.getJsInterfaceHolder().addJavaObject("JsCallback", new AndroidInterface(agentWeb, this));
        // Appends the marker to the existing user-agent string with no separator, so the page sees
        // it at the end of its user agent.
        agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(agentWeb.getAgentWebSettings().getWebSettings().getUserAgentString() + "redplant_android");
    }

    //监听微信支付的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventThread(FirstEvent event) {
        String msg = event.getmEvent();
        Log.e("onEventThread已经收到了消息","jsCode=="+Constants.jsCode+"=msg="+msg);
        // Only the event text "0" counts as success; any other text, including null, reports
        // failure to the page.
        if("0".equals(msg)){//微信支付回调成功
            // Runs the page's global payFinishedCallback with the string 'true'; the else branch
            // passes 'false'.
            agentWeb.getWebCreator().getWebView().loadUrl("javascript:payFinishedCallback('true');");
        }else{
            //微信支付回调失败
            agentWeb.getWebCreator().getWebView().loadUrl("javascript:payFinishedCallback('false');");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }
}
