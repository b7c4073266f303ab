/*
 * Collects up to three tags in separate boxes and saves them as one "tags" value through the
 * shop-update call. setModify joins the trimmed boxes into a single string with '#' separators and
 * sends it with the star and shop ids from the shared config. The request is sent even when every
 * box is blank. A verified response shows the server's message, but the screen stays open
 * afterwards. initData is empty and the boxes start blank.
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

public class ShopNoteActivity  extends ColoredStatusBarActivity{
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    /**
     * The three boxes are read in order 1, 2, 3, and that order sets the tag order in the saved
     * string.
     */
    EditText shop_note_et1,shop_note_et2,shop_note_et3;
    Button shop_note_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shopnote;
    }

    @Override
    protected void initView() {
        view_top_txt_center = ((TextView) findViewById(R.id.view_top_txt_center));
        view_top_txt_center.setText("店铺标签");
        view_top_iv_left = ((ImageView) findViewById(R.id.view_top_iv_left));
        view_top_iv_left.setVisibility(View.VISIBLE);
        shop_note_et1 = ((EditText) findViewById(R.id.shop_note_et1));
        shop_note_et2 = ((EditText) findViewById(R.id.shop_note_et2));
        shop_note_et3 = ((EditText) findViewById(R.id.shop_note_et3));
        shop_note_btn = ((Button) findViewById(R.id.shop_note_btn));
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
        // Each box is trimmed and preceded by '#'. For example, "tea", " cake " and "" give
        // "#tea#cake#". Empty boxes still keep their separator, so the value always contains
        // exactly three '#'.
        String tags="#" + shop_note_et1.getText().toString().trim()+"#"+
                shop_note_et2.getText().toString().trim()+"#"+
                shop_note_et3.getText().toString().trim();
        // "tags" is the same field code the free-text label screen writes, so both screens
        // overwrite the same shop value.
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
                            // On success only a toast is shown. There is no finish here, so the
                            // screen remains open with the entered tags.
                            if (HomeMainControl.returVerify(mContext,response)){
                                Toast.makeText(mContext,BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
