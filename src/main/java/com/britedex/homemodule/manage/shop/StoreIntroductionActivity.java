/*
 * Edits the shop's description text and saves it to the server. initView fills the editor from the
 * "description" extra when one is present and places the cursor at the end. The save button runs
 * setModify, which sends the trimmed text for the shop's "description" field. The screen closes
 * when the server accepts the change.
 */
package com.britedex.homemodule.manage.shop;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 店铺简介
 */
public class StoreIntroductionActivity extends ColoredStatusBarActivity {

    TextView view_top_txt_center;
    ImageView view_top_iv_left;

    EditText introductionEditText;
    Button shop_note_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_storeintroduction;
    }


    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("店铺简介");

        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        introductionEditText = (EditText) findViewById(R.id.storeintroduction_et);
        shop_note_btn = (Button) findViewById(R.id.storeintroduction_note_btn);
        String description = getIntent().getStringExtra("description");
        if(description != null) {
            introductionEditText.setText(description);
        }
        // Runs even when no extra was passed; the text is then empty and the cursor goes to
        // position 0.
        introductionEditText.setSelection(introductionEditText.getText().length());
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shop_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModify();
            }
        });
    }

    @Override
    protected void initData() {

    }

    public void setModify() {
        // Because of the trim, input made only of spaces counts as empty: "   " becomes "", so the
        // toast shows and no request is sent.
        String text = introductionEditText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(mContext, "请输入内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        String star_id = BaseAppConfig.getInstance().getStarId();
        String shop_id = BaseAppConfig.getInstance().getShopId();
        // The literal "description" names the shop field this text is sent for, alongside the
        // stored star id and shop id.
        HomeMainControl.get_set_shop(star_id, shop_id, "description", text, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the typed text stays in the editor, so the user can
                // retry.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // Only a verified response shows the server's message and closes the screen. A
                    // JSONException from either call is printed, and the screen stays open.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
