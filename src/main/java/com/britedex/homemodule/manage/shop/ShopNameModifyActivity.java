/*
 * Saves the edited name through the shop-update call with field code "name". The save button runs
 * setModify, which trims the input and refuses an empty name with a toast. Otherwise it sends the
 * request with the star and shop ids from the shared config. A verified response shows the
 * server's message and finishes the screen. A transport error is only logged, leaving the screen
 * open with the typed name. initData is empty because the only input comes from the intent.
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
 * Edits the shop name, prefilled from the "name" intent extra.
 */
public class ShopNameModifyActivity extends ColoredStatusBarActivity {
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    EditText shopNameEditText;
    Button shop_note_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shopnamemodify;
    }

    @Override
    protected void initView() {
        view_top_txt_center = ((TextView) findViewById(R.id.view_top_txt_center));
        view_top_txt_center.setText("店铺名称");
        view_top_iv_left = ((ImageView) findViewById(R.id.view_top_iv_left));
        view_top_iv_left.setVisibility(View.VISIBLE);

        shopNameEditText = ((EditText) findViewById(R.id.shopnamemodify_et));
        shop_note_btn = ((Button) findViewById(R.id.shopnamemodify_note_btn));

        // A missing "name" extra leaves the box empty instead of writing "null" into it.
        String name = getIntent().getStringExtra("name");
        if (name!=null){
            shopNameEditText.setText(name);
        }
        // Places the cursor after the prefilled name so typing appends to it. An empty box gives
        // position 0.
        shopNameEditText.setSelection(shopNameEditText.getText().length());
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
        // The trim means a name of only spaces is refused. For example, "   " becomes "" and
        // triggers the toast without any request.
        String name=shopNameEditText.getText().toString().trim();
        if (name.isEmpty()){
            Toast.makeText(mContext,"请输入内容！",Toast.LENGTH_SHORT).show();
            return;
        }
        // "name" tells the shared update call which shop field to overwrite with the trimmed text.
        HomeMainControl.get_set_shop(BaseAppConfig.getInstance().getStarId(),
                BaseAppConfig.getInstance().getShopId(),
                "name", name,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag==", "异常==" + e + "=call=" + call);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==", "数据==" + response);
                        try {
                            // Only a response accepted by returVerify closes the screen. A
                            // JSONException is printed and the user stays on the form.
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
