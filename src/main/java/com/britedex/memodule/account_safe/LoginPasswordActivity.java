/*
 * Lets the user set a login password for the mobile number passed in the launching intent,
 * confirmed by an SMS code. A tap on the code button calls sentMsg. It checks the network and
 * requests a code for that mobile. Once returVerify accepts the reply, it shows the reply's
 * message and starts the countdown on the button. A tap on submit calls submit, which rejects
 * empty fields and then sends the mobile, both passwords and the code. A verified reply shows its
 * message and closes the screen, while request errors are only logged.
 */
package com.britedex.memodule.account_safe;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;
import com.britedex.widget.TimeCount;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class LoginPasswordActivity extends ColoredStatusBarActivity {
    private ImageView view_top_iv_left;
    private TextView view_top_txt_center;
    /**
     * Inputs read by submit: new password, its confirmation and the SMS code. All three are
     * trimmed and must be non-empty before any request is sent.
     */
    private EditText loginpassword_edit_newpwd, loginpassword_edit_pwd, loginpassword_code;
    private Button loginpassword_btn_code, loginpassword_btn_submit;
    /**
     * Countdown bound to the code button, created in initView and started only after a code
     * request whose reply passes returVerify.
     */
    private TimeCount timeCount;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_loginpassword;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("登录密码");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginpassword_edit_newpwd = (EditText) findViewById(R.id.loginpassword_edit_newpwd);
        loginpassword_edit_pwd = (EditText) findViewById(R.id.loginpassword_edit_pwd);
        loginpassword_code = (EditText) findViewById(R.id.loginpassword_code);
        loginpassword_btn_code = (Button) findViewById(R.id.loginpassword_btn_code);
        loginpassword_btn_submit = (Button) findViewById(R.id.loginpassword_btn_submit);
        // The arguments are 60000 ms in total with 1000 ms steps, tied to the code button so the
        // countdown can drive it.
        timeCount = new TimeCount(60000, 1000, loginpassword_btn_code);//构造CountDownTimer对象
    }

    @Override
    protected void initAction() {
       //获取验证码实现
        loginpassword_btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sentMsg();
            }
        });
        //提交事件
        loginpassword_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }


    @Override
    protected void initData() {
        mLoadingView.show(getWindow().getDecorView());
        mLoadingView.dismiss();
    }

    private void sentMsg() {
        // The mobile number is not typed on this screen but taken from the launching intent. If
        // the extra is absent, null is what gets passed to the request.
        final String mobile = getIntent().getStringExtra("mobile");
        // With no network the request is skipped and only the no-network toast is shown.
        if (NetWorkUtils.checkNetWork(LoginPasswordActivity.this)) {//判断网络状态
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseMainControl.get_sms_auth_code(mobile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            Log.e("tag==", "异常==" + e + "=call=" + call);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            Log.e("tag==", "数据==" + s);
                            try {
                                // The countdown starts only when returVerify accepts the reply, so
                                // a rejected request leaves the button ready for another try. A
                                // JSONException is printed and the countdown is not reached.
                                if (BaseMainControl.returVerify(mContext, s)) {
                                    Toast.makeText(mContext, BaseAppJson.getMsg(s), Toast.LENGTH_SHORT).show();
                                    //验证开始
                                    timeCount.start();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        } else {
            Toast.makeText(mContext, getString(com.britedex.loginlib.R.string.toast_nonetwork), Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        // Reads the same intent extra as sentMsg, so the code request and the password change use
        // one mobile number.
        String mobile = getIntent().getStringExtra("mobile");
        String new_password = loginpassword_edit_newpwd.getText().toString().trim();
        String new_password2 = loginpassword_edit_pwd.getText().toString().trim();
        String smscode = loginpassword_code.getText().toString().trim();
        // Checks run in the order new password, confirmation, SMS code, and the first empty one
        // stops the submit with its own toast. The two passwords are not compared here; both are
        // sent to the server.
        if("".equals(new_password)) {
            Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if("".equals(new_password2)) {
            Toast.makeText(mContext, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if("".equals(smscode)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike sentMsg, no network check is made before this request.
        MeMainControl.get_bind_wpwd(mobile, new_password, new_password2, smscode, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("tag==", "数据==" + s + "=call=" + s);
                try {
                    // The screen closes only after a verified reply. On a rejected reply or a
                    // JSONException it stays open and keeps what was typed.
                    if (BaseMainControl.returVerify(mContext, s)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(s), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
