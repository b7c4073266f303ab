/*
 * Shows a notification setting backed by the user's msg_exempt field. initData fetches the user
 * info, and once returVerify accepts it, opens the switch for 1 or closes it for 0. Any other
 * value leaves the switch as it is. Each tap reads the switch state and sends msg_exempt as 1 when
 * open or 0 when closed through MeMainControl.setModify. The switch can be tapped before the fetch
 * returns, and then it sends whatever state the switch reports at that moment.
 */
package com.britedex.memodule.seting;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.google.gson.Gson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;
import com.britedex.memodule.bean.UserInfoBean;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 通知
 */

public class NoticeActivity extends ColoredStatusBarActivity {
    ImageView view_top_iv_left;
    TextView view_top_txt_center;

    /**
     * Mirrors msg_exempt: open stands for 1 and closed for 0.
     */
    SwitchView switchView;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_notice;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("通知");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        switchView = (SwitchView) findViewById(R.id.user_switchview);
    }

    @Override
    protected void initAction() {

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read inside the click handler, so the value sent is whatever the
                // switch reports when the click is delivered.
                boolean isOpened = switchView.isOpened();
                if (true == isOpened) {
                    // Passes null as the first argument, where the other settings screens pass
                    // their activity.
                    MeMainControl.setModify(null,"msg_exempt","1");
                } else if (false == isOpened) {

                    MeMainControl.setModify(null,"msg_exempt","0");
                }
            }
        });

    }

    @Override
    protected void initData() {
        MeMainControl.get_user_info(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("tag==", "数据==" + s);


                if (BaseMainControl.returVerify(mContext, s)) {
                    UserInfoBean userBean = new Gson().fromJson(s, UserInfoBean.class);
                    if (userBean != null) {
                        // Compared as strings. A missing or other value matches neither branch,
                        // and the switch keeps its state from the layout.
                        if ("0".equals(userBean.getData().getUser().getMsg_exempt())){
                            switchView.setOpened(false);
                        }else if ("1".equals(userBean.getData().getUser().getMsg_exempt())){
                            switchView.setOpened(true);
                        }
                    }
                }


            }
        });

    }
}
