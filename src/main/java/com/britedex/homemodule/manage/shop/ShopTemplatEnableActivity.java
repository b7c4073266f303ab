/*
 * Shows one home-page template passed in through intent extras and lets the user make it the
 * shop's active home layout. initAction reads the picture URL and the chosen flag from the intent,
 * loads the picture, sets the button and the in-use overlay to match the flag, and then wires the
 * clicks. The button and the overlay both call setModify. It posts the template id from the
 * "value" extra together with the stored shop id, and closes the screen once the server response
 * passes verification.
 */
package com.britedex.homemodule.manage.shop;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 商城首页模板启用界面
 */
public class ShopTemplatEnableActivity extends ColoredStatusBarActivity {


    TextView view_top_txt_center;
    ImageView view_top_iv_left;

    ImageView templateImageView;
    Button enableButton;
    /**
     * Overlay shown when the template is already in use; its clicks go to setModify just like the
     * button's.
     */
    LinearLayout inUseLayer;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shoptemplatenable;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("商城首页");

        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        templateImageView = (ImageView) findViewById(R.id.shoptemplatenable_img);
        enableButton = (Button) findViewById(R.id.shoptemplatenable_btn);
        inUseLayer = (LinearLayout) findViewById(R.id.shoptemplatenable_layer);
    }

    @Override
    protected void initAction() {
        String detailedImg = getIntent().getStringExtra("detailed_img");
        String isChoose = getIntent().getStringExtra("is_choose");

        // An empty image extra loads no picture; the button state and click listeners are still
        // set.
        if(!detailedImg.isEmpty()){
            Glide.with(mContext).load(detailedImg).into(templateImageView);
        }

        // "is_choose" is compared as a string. "0" shows the enable text with the overlay hidden,
        // and "1" shows the in-use text with the overlay visible. Any other value, null included,
        // leaves the layout's own defaults untouched.
        if("0".equals(isChoose)){
            enableButton.setText("启用此模板");
            enableButton.setBackgroundResource(R.drawable.home_selector_corners_orange);
            inUseLayer.setVisibility(View.GONE);
        }else if("1".equals(isChoose)){
            enableButton.setText("正在使用此模板");
            inUseLayer.setVisibility(View.VISIBLE);
            enableButton.setBackgroundResource(R.drawable.home_selector_corners_orange);
        }

        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModify();
            }
        });

        // Tapping the overlay sends the same request as the button, so a template that is already
        // in use can be submitted again.
        inUseLayer.setOnClickListener(new View.OnClickListener() {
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
        String shop_id = BaseAppConfig.getInstance().getShopId();
        // The template id is read from the intent at click time, so it always matches the extras
        // the screen was opened with.
        String layout_id = getIntent().getStringExtra("value");
        HomeMainControl.set_index_layout(shop_id, layout_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // Only a verified response shows the server's message and closes the screen. A
                    // JSONException from returVerify or getMsg is printed, and the screen stays
                    // open.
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
