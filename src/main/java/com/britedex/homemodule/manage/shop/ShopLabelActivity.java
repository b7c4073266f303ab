/*
 * Edits the shop's tags as one free-text value and saves them through the shop-update call with
 * field code "tags". The text box is prefilled from the "tags" intent extra when one is present.
 * The save button runs setModify, which rejects blank input with a toast before any request is
 * made. On a verified response it shows the server's message and finishes. initData does nothing,
 * because everything this screen needs arrives in the intent.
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

public class ShopLabelActivity extends ColoredStatusBarActivity {
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    EditText shoplabel_et;
    Button shop_note_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shoplabel;
    }

    @Override
    protected void initView() {
        view_top_txt_center = ((TextView) findViewById(R.id.view_top_txt_center));
        view_top_txt_center.setText("店铺标签");
        view_top_iv_left = ((ImageView) findViewById(R.id.view_top_iv_left));
        view_top_iv_left.setVisibility(View.VISIBLE);

        shoplabel_et = ((EditText) findViewById(R.id.shoplabel_et));
        shop_note_btn = ((Button) findViewById(R.id.shoplabel_note_btn));

        // Without a "tags" extra the box stays empty, and the user types the tags from scratch.
        String tags = getIntent().getStringExtra("tags");
        if (tags!=null){
            shoplabel_et.setText(tags);
        }
        // Puts the cursor after any prefilled text. With an empty box the position is 0.
        shoplabel_et.setSelection(shoplabel_et.getText().length());
    }

    @Override
    protected void initAction() {
        view_top_iv_left .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shop_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setModify();
            }
        });
    }

    @Override
    protected void initData() {

    }
    //修改店铺
    public void setModify(){
        // Trimming makes whitespace-only input count as empty. For example, "  " becomes "" and
        // only the toast is shown.
        String tags=shoplabel_et.getText().toString().trim();
        if (tags.isEmpty()){
            Toast.makeText(mContext,"请输入内容！",Toast.LENGTH_SHORT).show();
            return;
        }
        // The star and shop ids come from the app-wide config, so this screen needs no ids passed
        // in the intent.
        HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId(),
                BaseAppConfig.getInstance().getShopId(),
                "tags", tags,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag==", "异常==" + e + "=call=" + call);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==", "数据==" + response);
                        try {
                            // The screen closes only when returVerify accepts the response. A
                            // JSONException is printed and the screen stays open with the user's
                            // text intact.
                            if (HomeMainControl.returVerify(mContext,response)){
                                Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
