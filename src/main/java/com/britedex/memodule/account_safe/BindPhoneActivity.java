/*
 * Binds a phone number to the account in two steps. sentMsg requests an SMS code for the entered
 * number, and submit sends the number and the code to the bind endpoint. Both trim the phone field
 * and stop with a toast when it is empty. The TimeCount attached to the code button starts only
 * after the code request is accepted. A successful bind finishes this screen and returns to the
 * account-security page, which reloads the user info in onStart.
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

/**
 * 账户安全--绑定手机
 *
 */
public class BindPhoneActivity extends ColoredStatusBarActivity {

    private ImageView view_top_iv_left;
    private TextView view_top_txt_center;
    private EditText bindphone_et_phonne,bindphone_et_code;
    private Button bindphone_btn_code,bindphone_btn_submit;
    /**
     * Created once in initView and reused; the same instance is started each time a code request
     * succeeds.
     */
    private TimeCount timeCount;


    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_bindphone;
    }

    @Override
    protected void initView() {
        //头部
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);

        //头部返回
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("绑定手机");

        //头部
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        });

        bindphone_et_phonne = (EditText)findViewById(R.id.bindphone_et_phonne);
        bindphone_et_code = (EditText)findViewById(R.id.bindphone_et_code);

        bindphone_btn_code = (Button) findViewById(R.id.bindphone_btn_code);
        bindphone_btn_submit = (Button) findViewById(R.id.bindphone_btn_submit);

        timeCount = new TimeCount(60000L, 1000L, bindphone_btn_code);//60秒倒计时，每秒更新
    }

    @Override
    protected void initAction() {
        bindphone_btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentMsg();
            }
        });

        bindphone_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 发送验证码
     */
    private void sentMsg(){
        // Trimming makes input of only spaces count as empty: "  " becomes "" and no request is
        // sent. The number's format is not checked here. The variable is final so the inner
        // callback can use it.
        final String mobile = bindphone_et_phonne.getText().toString().trim();
        bindphone_et_code.getText().toString().trim();
        if ("".equals(mobile)){
            Toast.makeText(mContext,"请输入账号",Toast.LENGTH_SHORT).show();
            return;
        }

        // The network check comes first; with no network, only the toast from the login library's
        // string resource appears and nothing is sent.
        if (NetWorkUtils.checkNetWork(this)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The code is requested through BaseMainControl, while the bind in submit goes
                    // through MeMainControl.
                    BaseMainControl.get_sms_auth_code(mobile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("tag==","异常=="+e+"=call="+call);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("tag==","数据=="+response);
                            try {
                                if (BaseMainControl.returVerify(mContext,response)) {
                                    // The countdown starts only on an accepted reply, so a failed
                                    // or rejected request leaves it idle and the user can try
                                    // again at once.
                                    timeCount.start();
                                    Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }else{
            Toast.makeText(mContext, getString(com.britedex.loginlib.R.string.toast_nonetwork), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交绑定
     */
    private void submit(){
        String mobile = bindphone_et_phonne.getText().toString().trim();
        String code = bindphone_et_code.getText().toString().trim();
        // The phone is checked before the code, so with both fields empty only the enter-account
        // toast appears.
        if ("".equals(mobile)){
            Toast.makeText(mContext,"请输入账号",Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(code)){
            Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Any non-empty code is sent, whether or not sentMsg was used in this session; the
        // server's reply decides.
        MeMainControl.get_bind_mobile(mobile,code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==","异常=="+e+"=call="+call);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                        // On an accepted reply, the server's message is toasted and the screen
                        // closes, and Account_SafeActivity's onStart then fetches and shows the
                        // new number. A rejected reply or a JSONException keeps this screen open
                        // with its input.
                        if (BaseMainControl.returVerify(mContext, response)) {
                            Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                           BindPhoneActivity.this.finish();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
