/*
 * A login screen with two tabs that share one input field: account plus password, or account plus
 * an SMS code requested with the code button. A login posts through LoginMainControl.get_login
 * with a type string ("1" password, "2" code, "3" third-party) and the shared callback. On a
 * verified response the callback stores the user id, opens MainActivity and finishes. WeChat login
 * goes through ShareSDK, and its callbacks post a Message whose arg1 (1 success, 2 error, 3
 * cancel) handleMessage shows as a toast. On completion the authorization map is also sent as JSON
 * with type "3".
 */
package com.britedex.loginlib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.mob.tools.utils.UIHandler;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.widget.TimeCount;
import com.xw.repo.XEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;

@Route(path = "/loginlib/LoginActivity")
public class LoginActivity extends ColoredStatusBarActivity implements Handler.Callback,View.OnClickListener,PlatformActionListener {
    private static final String TAG = "com.britedex.loginlib.LoginActivity";
    /**
     * The what value on every platform-callback message; handleMessage switches on arg1 instead.
     */
    private static final int MSG_ACTION_CCALLBACK = 0x02;

    LinearLayout btLoginwechat;
    LinearLayout ll_loginwechat;
    TextView login_tv_register;
    Button btCode;
    Button btLogin;
    XEditText etUser;
    XEditText etPwd;
    XEditText etCode;
    private TimeCount timeCount;

    /**
     * Current mode: 1 means password and 2 means SMS code. Only switchTab changes it, and only to
     * those two values.
     */
    private int tab = 0;
    private String code = "";
    private int request = 0;
    private String result = "";
    TextView tab_lab1;
    TextView tab_lab2;
    TextView tab_lin1;
    TextView tab_lin2;
    LinearLayout tabLogin1;
    LinearLayout tabLogin2;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tabLogin1 = findViewById(R.id.login_tab1);
        tabLogin2 = findViewById(R.id.login_tab2);
        tab_lab1 = findViewById(R.id.tab_lab1);
        tab_lab2 = findViewById(R.id.tab_lab2);
        tab_lin1 = findViewById(R.id.tab_lin1);
        tab_lin2 = findViewById(R.id.tab_lin2);
        etUser = findViewById(R.id.login_et_user);
        etPwd = findViewById(R.id.login_et_pwd);
        etCode = findViewById(R.id.login_et_code);
        btCode = findViewById(R.id.bt_code);
        btLogin = findViewById(R.id.bt_login);
        login_tv_register = findViewById(R.id.login_tv_register);
        // Built with 60000 ms total and a 1000 ms interval, bound to btCode; it is started only
        // after the server accepts an SMS request.
        timeCount = new TimeCount(60000, 1000,btCode);
        // The code field starts unmasked because the default tab is code login.
        etCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        findViewById(R.id.bt_login).setOnClickListener(this);
        findViewById(R.id.bt_loginwechat).setOnClickListener(this);
        findViewById(R.id.login_tab1).setOnClickListener(this);
        findViewById(R.id.login_tab2).setOnClickListener(this);
        findViewById(R.id.bt_code).setOnClickListener(this);
        // Code login is the default. Setting tab before switchTab keeps the field and the UI in
        // agreement from the first frame.
        tab = 2;
        switchTab(tab);
    }

    /**
     * 切换选项卡
     */
    private void switchTab(int type) {
        // Values other than 1 or 2 change nothing. Note that onClick maps login_tab1 to code login
        // (2) and login_tab2 to password login (1).
        switch (type) {
            case 1:// 密码登录
                tab = type;
                tab_lab1.setTextColor(Color.parseColor("#999999"));
                tab_lab2.setTextColor(Color.parseColor("#333333"));
                tab_lin1.setVisibility(View.INVISIBLE);
                tab_lin2.setVisibility(View.VISIBLE);
                etCode.setHint("普通密码登录");
                // Password mode masks the shared field and hides the code button; code mode
                // reverses both.
                etCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btCode.setVisibility(View.GONE);
                break;
            case 2://验证码登录
                tab = type;
                tab_lab1.setTextColor(Color.parseColor("#333333"));
                tab_lab2.setTextColor(Color.parseColor("#999999"));
                tab_lin1.setVisibility(View.VISIBLE);
                tab_lin2.setVisibility(View.INVISIBLE);
                etCode.setHint("动态密码登录");
                etCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                btCode.setVisibility(View.VISIBLE);
                break;
        }
    }



    // 获取验证码
    private void sentMsg(){
        final String mobile = etUser.getText().toString().trim();
        // An empty account after trimming gets a toast, and no network check or request follows.
        if("".equals(mobile)){
            Toast.makeText(mContext,"请输入账号",Toast.LENGTH_SHORT).show();
        }else{
            if(NetWorkUtils.checkNetWork(LoginActivity.this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are only logged. The countdown starts only when returVerify
                        // accepts the response, so after a rejected request the button can be
                        // pressed again at once.
                        BaseMainControl.get_sms_auth_code(mobile, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("tag==","异常=="+e+"=call="+call);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("tag==","数据=="+response);
                                try {
                                    if(BaseMainControl.returVerify(mContext,response)){
                                        Toast.makeText(mContext, BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                                        timeCount.start();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
            }else{
                Toast.makeText(mContext,getString(R.string.toast_nonetwork),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by the form login and the WeChat completion path. Without a network the user gets a
     * toast and no request is sent.
     */
    public void onLogin(final String user, final String pwd, final String type, final String login_data) {
        if(NetWorkUtils.checkNetWork(LoginActivity.this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginMainControl.get_login(user, pwd, type, login_data, callback);
                }
            });
        }else{
            Toast.makeText(mContext,getString(R.string.toast_nonetwork),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The single callback for every login type. Both outcomes dismiss the loading indicator shown
     * in onClick.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            Log.e("tag==","异常=="+e.getMessage()+"=call=");
            dismissLoading();
        }
        @Override
        public void onResponse(String response, int id) {
            Log.e("tag==","数据=="+response);
            dismissLoading();
            // A null or empty response does nothing beyond dismissing the loading indicator.
            if(null != response && response.length()>0) {
                try {
                    if (BaseMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        Gson mGson = new Gson();
                        // The same response is parsed again by Gson into LoginInfoBean to read
                        // data.user_id, which BaseAppConfig keeps for the rest of the app.
                        String user_id = mGson.fromJson(response,LoginInfoBean.class).getData().getUser_id();
                        BaseAppConfig.getInstance().setUserId(user_id);
                        startActivity(new Intent(mContext,MainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 微信第三方登录
     */
    private void wechatLogin(){
        // Repeated taps within the fast-double-click window are ignored, so one tap starts only
        // one authorization.
        if (ComUtil.isFastDoubleClick()) {
            return;
        }
        Platform pf = ShareSDK.getPlatform(Wechat.NAME);
        pf.setPlatformActionListener(this);
        // showUser triggers authorization and reports back through this activity's
        // PlatformActionListener methods.
        pf.showUser(null);
        pf.removeAccount();//移除授权状态和本地缓存，下次授权登录会重新授权
        Toast.makeText(mContext,"微信授权登录中!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order: empty account first, then an empty password or code, with the
        // message chosen by the current tab.
        if (id == R.id.bt_login) {
            final String user = etUser.getText().toString().trim();
            final String pwd = etCode.getText().toString().trim();
            if("".equals(user)){
                Toast.makeText(mContext,"请输入账号!",Toast.LENGTH_SHORT).show();
            }else if("".equals(pwd)){
                if(1 == tab){
                    Toast.makeText(mContext,"请输入密码!",Toast.LENGTH_SHORT).show();
                }else if( 2 == tab){
                    Toast.makeText(mContext,"请输入验证码!",Toast.LENGTH_SHORT).show();
                }
            }else{
                // The loading indicator shown here is dismissed by the login callback.
                showLoading();
                if(1 == tab){
                    onLogin(user,pwd,"1","");
                }else if(2 == tab){
                    onLogin(user,pwd,"2","");
                }else if(3 == tab){
                    onLogin(user,pwd,"3","");
                }

            }
        } else if (id == R.id.bt_loginwechat) {
            wechatLogin();
            Log.e("tag==","包名=="+ComUtil.getPackageInfo(mContext));
        } else if (id == R.id.bt_code) {
            sentMsg();
        } else if (id == R.id.login_tab1) {
            switchTab(2);
        } else if (id == R.id.login_tab2) {
            switchTab(1);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // arg1 = 3 marks a cancel. The platform goes in obj and the action code in arg2 for
        // handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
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

        String name = platform.getName();
        if(name.equals(Wechat.NAME)){

        }

        // The success toast is posted before the login request, so it reports the authorization,
        // not the server login.
        UIHandler.sendMessage(msg, this);
        String strJson = "";
        try {
            // If conversion fails, strJson keeps its initial value and the login request is still
            // sent.
            strJson = ComUtil.mapToJson(res);
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.print("LoginActivity=11="+strJson);
        // Third-party login sends the account field's current text, which may be blank, with no
        // password and type "3".
        onLogin(etUser.getText().toString().trim(),"","3",strJson);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // Here obj is the Throwable, not the platform, because case 2 of handleMessage inspects
        // its class.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        Log.e("tag==","数据=失败=platform="+platform+"数据=action="+action+"数据=t="+t);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The branch is chosen by arg1: 1 success, 2 failure, 3 cancel.
        switch(msg.arg1) {
            case 1: {
                // 成功
                Toast.makeText(LoginActivity.this, "成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case 2: {
                // 失败
                Toast.makeText(LoginActivity.this, "失败", Toast.LENGTH_SHORT).show();
                // Matched by simple class name. Any exception with one of these names adds an
                // "install the client" toast after the failure toast.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    Toast.makeText(LoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 3: {
                // 取消
                Toast.makeText(LoginActivity.this, "取消", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Returning false tells the Handler.Callback contract that the message was not fully
        // consumed.
        return false;
    }
}
