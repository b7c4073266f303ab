/*
 * Shows a personal verification form with name, ID card number and SMS code fields, and sends it
 * for the current shop. The code button asks for an SMS code for the mobile number the host
 * activity was started with. The ok button checks the three fields and submits them. Both requests
 * report back through callbacks, and only a response that returVerify accepts shows the server's
 * message; a verified submit also closes the host activity. initView has to run before initAction,
 * since the listeners are set on the views it finds.
 */
package com.britedex.homemodule.manage.shop.attest;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

public class PersonalFragment extends BaseFragment {

    private EditText frag_personal_name;
    private EditText frag_personal_card;
    private EditText frag_personal_code;
    private TextView frag_personal_btn_code;
    private Button frag_personal_btn_ok;

    public static PersonalFragment fragment;
    private int mType = 0;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_frag_personal;
    }

    /**
     * Puts the type into the arguments bundle and also keeps the new instance in the static field,
     * which each call replaces.
     */
    public static PersonalFragment newInstance(int type) {

        Bundle bundle = new Bundle();
        fragment = new PersonalFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view) {

        frag_personal_name = (EditText) view.findViewById(R.id.frag_personal_name);
        frag_personal_card = (EditText) view.findViewById(R.id.frag_personal_card);
        frag_personal_code = (EditText) view.findViewById(R.id.frag_personal_code);
        frag_personal_btn_code = (TextView) view.findViewById(R.id.frag_personal_btn_code);
        frag_personal_btn_ok = (Button) view.findViewById(R.id.frag_personal_btn_ok);
    }

    @Override
    protected void initAction() {
        frag_personal_btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMsg();
            }
        });

        frag_personal_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 验证码
     */
    public void setMsg() {
        String mobile;
        // The number comes from the host activity's launch intent under the key mobile, not from
        // this form; with no such extra the value is null and is passed on unchanged.
        mobile = getActivity().getIntent().getStringExtra("mobile");
        BaseMainControl.get_sms_auth_code(mobile, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged, so the user sees no message.
                Log.e("tag==","异常=="+e+"=call="+call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=="+response);
                try {
                    // returVerify decides whether the response counts as success; only then is the
                    // server's own message shown.
                    if (BaseMainControl.returVerify(mContext, response)) {
                        {
                            Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交
     */
    public void submit() {
        // Trimming makes an entry of only spaces count as empty, so it fails the checks below.
        String name = frag_personal_name.getText().toString().trim();
        String card = frag_personal_card.getText().toString().trim();
        String code = frag_personal_code.getText().toString().trim();

        // The checks run in order name, card, code; the first empty field shows its prompt and
        // stops, so one prompt shows at a time. Only emptiness is checked, not the form of the
        // card number.
        if (name.isEmpty()) {
            Toast.makeText(mContext, "请输入的中国大陆身份证的名字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (card.isEmpty()) {
            Toast.makeText(mContext, "请输入您的身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()) {
            Toast.makeText(mContext, "请输入短信中的验证码 ", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first argument is the shop whose hub is open. The other three are the trimmed,
        // non-empty field values.
        HomeMainControl.get_set_Personal_auth(BaseAppConfig.getInstance().getShopId(), name, card, code, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // As with the SMS request, a failure is only logged and the form stays open.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (HomeMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        // The host activity finishes only after a verified response. A rejected or
                        // failed submit leaves the form open for another try. A host already left
                        // has nothing to finish.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
