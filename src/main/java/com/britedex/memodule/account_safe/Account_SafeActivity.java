/*
 * Shows the account-security page, with rows for phone, login password and WeChat, and lets the
 * user bind a phone or a WeChat account. Each onStart calls initData, which fetches the user info
 * and has showView fill the labels and keep the bind flags and mobile number that onClick later
 * checks. The phone row opens BindPhoneActivity, the password row opens LoginPasswordActivity, and
 * the WeChat row starts a ShareSDK authorization whose callbacks arrive on this activity. Those
 * callbacks post a Message to UIHandler with this activity as the callback, and handleMessage
 * picks a toast by arg1. A completed authorization also sends its data to the server to bind
 * WeChat.
 */
package com.britedex.memodule.account_safe;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.utils.ToastUtils;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;
import com.britedex.memodule.bean.UserInfoBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 账号安全
 *
 */
public class Account_SafeActivity extends ColoredStatusBarActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private ImageView view_top_iv_left;
    private TextView view_top_txt_center;
    private RelativeLayout account_safe_rl_phone,account_safe_rl_pwd,account_safe_rl_wechat;
    private TextView account_safe_tv_phone,account_safe_tv_pwd,account_safe_tv_wechat;
    /**
     * These hold values from the latest user-info response. Until showView runs they do not equal
     * "1", so a click on the phone or WeChat row before the data arrives takes the unbound path.
     */
    private String mobile = "";
    private String bindMobile = "";
    private String bindWeiXin = "";


    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_account_safe;
    }

    @Override
    protected void initView() {
        //头部
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);

        //头部返回
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("账号安全");

        //头部
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account_SafeActivity.this.finish();
            }
        });
    }

    @Override
    protected void initAction() {
        // The row views are found here rather than in initView. showView writes to these
        // TextViews, so it must not run before initAction has assigned them.
        account_safe_rl_phone = (RelativeLayout) findViewById(R.id.account_safe_rl_phone);
        account_safe_tv_phone = (TextView) findViewById(R.id.account_safe_tv_phone);

        account_safe_rl_pwd = (RelativeLayout) findViewById(R.id.account_safe_rl_pwd);
        account_safe_tv_pwd = (TextView) findViewById(R.id.account_safe_tv_pwd);

        account_safe_rl_wechat = (RelativeLayout) findViewById(R.id.account_safe_rl_wechat);
        account_safe_tv_wechat = (TextView) findViewById(R.id.account_safe_tv_wechat);

        account_safe_rl_phone.setOnClickListener(this);
        account_safe_rl_pwd.setOnClickListener(this);
        account_safe_rl_wechat.setOnClickListener(this);



    }

    @Override
    protected void initData() {
        MeMainControl.get_user_info(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==","异常=="+e+"=call="+call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=="+response);
                // Only a response that returVerify accepts is parsed and shown; on a network error
                // the labels keep their previous text.
                if (BaseMainControl.returVerify(mContext,response)) {
                    Gson gson = new Gson();
                    UserInfoBean userInfoBean = gson.fromJson(response,UserInfoBean.class);
                    if (userInfoBean != null){
                        showView(userInfoBean);
                    }
                }
            }
        });

    }

    /**
     * Caches the bind flags and mobile for onClick, then maps each "0"/"1" flag to a label. For
     * the phone row, "0" shows not bound and "1" shows the number; the password row shows "set"
     * and the WeChat row "bound". Any other value leaves that label unchanged.
     */
    public void showView(UserInfoBean userInfoBean){
        bindMobile = userInfoBean.getData().getUser().getBindMobile();
        bindWeiXin = userInfoBean.getData().getUser().getBindWeiXin();
        if ("0".equals(userInfoBean.getData().getUser().getBindMobile())){
            account_safe_tv_phone.setText("未绑定");
        }else if("1".equals(userInfoBean.getData().getUser().getBindMobile())){
            account_safe_tv_phone.setText(userInfoBean.getData().getUser().getMobile());
        }

        if ("0".equals(userInfoBean.getData().getUser().getIspwd())){
            account_safe_tv_pwd.setText("未绑定");
        }else if ("1".equals(userInfoBean.getData().getUser().getIspwd())){
            account_safe_tv_pwd.setText("已设置");
        }


        if ("0".equals(userInfoBean.getData().getUser().getBindWeiXin())){
            account_safe_tv_wechat.setText("未绑定");
        }else if("1".equals(userInfoBean.getData().getUser().getBindWeiXin())){
            account_safe_tv_wechat.setText("已绑定");
        }
        // The mobile is stored even when no phone is bound, because it is what the password screen
        // receives and what setBindWeiXin sends.
        mobile = userInfoBean.getData().getUser().getMobile();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The phone and WeChat rows check their cached flag first, and "1" only shows an
        // already-bound toast. The password row always opens the password screen, passing mobile
        // as the "mobile" extra.
        if (id == R.id.account_safe_rl_phone) {
            if ("1".equals(bindMobile)){
                ToastUtils.showMessage(mContext,"已绑定");
            }else{
                startActivity(new Intent(mContext,BindPhoneActivity.class));
            }
        } else if (id == R.id.account_safe_rl_pwd) {
            startActivity(new Intent(mContext,LoginPasswordActivity.class)
                    .putExtra("mobile",mobile));
        } else if (id == R.id.account_safe_rl_wechat) {
            if ("1".equals(bindWeiXin)){
                ToastUtils.showMessage(mContext,"已绑定");
            }else{
                wechatLogin();
            }
        }
    }
    /**
     * 微信授权登录
     */
    private void wechatLogin(){
        // This activity is set as listener before showUser is called, so the outcome reaches
        // onComplete, onError or onCancel here. The toast below only says binding is under way.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.showUser(null);
        wechat.removeAccount();
        Toast.makeText(mContext,"微信授权绑定中!",Toast.LENGTH_SHORT).show();
    }


    /**
     * One what-code is shared by all three platform callbacks, which are told apart by arg1: 1
     * complete, 2 error, 3 cancel. arg2 carries the platform action.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        // The cancel result is handed to UIHandler with this activity as callback, so the toast is
        // shown from handleMessage.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Log.e("tag==","数据=成功=platform="+platform+"数据=action="+action+"数据=res="+res);
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        if (platform.getName().equals(Wechat.NAME)) {

        }
        // The success message is posted before the bind request is sent. The "success" toast
        // therefore reports the authorization, not the bind, whose result setBindWeiXin shows
        // separately.
        UIHandler.sendMessage(msg, this);

        // If the map can't be turned into JSON, wechatData stays "" and the bind request is still
        // sent with it.
        String wechatData = "";
        try {
            // Turns the authorization result map into the JSON string that the bind request
            // carries.
            wechatData = ComUtil.mapToJson(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.print("LoginActivity=11="+wechatData);
        setBindWeiXin(wechatData);
    }



    /** 微信授权绑定
     * @param wechatData
     */
    public void setBindWeiXin(String wechatData){
        // Sends the cached mobile together with the WeChat data. When returVerify accepts the
        // reply, the server's message is toasted and the page finishes. A rejected reply or a
        // JSONException leaves the page open.
        MeMainControl.get_bind_wechat(mobile,wechatData, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    if (MeMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                      Account_SafeActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // Here obj is the throwable rather than the platform, because handleMessage reads its
        // class name to choose a hint.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        Log.e("tag==","数据=失败=platform="+platform+"数据=action="+action+"数据=t="+t);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Branches on the arg1 codes set by the callbacks. Any other code shows nothing.
        switch (msg.arg1) {
            case 1: {
                // 成功
                    Toast.makeText(mContext, "成功", Toast.LENGTH_SHORT).show();
            } break;
            case 2: {
                // 失败
                Toast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                // Matching is by simple class name. Each of the three WeChat exceptions listed
                // adds an install-the-client hint after the generic failure toast; any other error
                // shows only the failure toast.
                String className = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(className)) {
                    Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                else if ("WechatTimelineNotSupportedException".equals(className)) {
                    Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                else if ("WechatFavoriteNotSupportedException".equals(className)) {
                    Toast.makeText(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            } break;
            case 3: {
                // 取消
                Toast.makeText(mContext, "取消", Toast.LENGTH_SHORT).show();
            } break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        // initData runs every time the page becomes visible, so returning from BindPhoneActivity
        // or LoginPasswordActivity refreshes the labels and bind flags.
        super.onStart();
        initData();
    }
}
