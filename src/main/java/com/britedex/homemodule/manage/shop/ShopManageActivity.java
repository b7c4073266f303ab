/*
 * Shop management hub. It loads the shop's summary (logo, name, number, preview link and merchant
 * phone) from the server and routes taps to the sub-screens. initData also runs from onStart, so
 * the summary refreshes whenever the screen becomes visible again, for example after returning
 * from an edit screen. The preview link and phone are kept in fields that onClick later passes on
 * to the browser and attest screens. Until the first response arrives, both fields are still empty
 * strings. Every clickable view shares this activity as its listener, and onClick dispatches on
 * the view id.
 */
package com.britedex.homemodule.manage.shop;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ShopManageInfo;
import com.britedex.homemodule.manage.order.ChooseAddressActivity;
import com.britedex.homemodule.manage.shop.attest.AttestActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShopManageActivity extends ColoredStatusBarActivity  implements View.OnClickListener{


    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;
    private ImageView hop_iv_head;//头像
    private TextView hop_iv_shop_name;//店名
    private TextView hop_iv_shop_number;//店号

    private TextView hop_tv_shop_decoration;//店铺装修
    private TextView hop_tv_shop_temp;//店铺模板管理
    private TextView hop_rl_shop_preview;//店铺预览
    private TextView hop_rl_shop_into;//进入店铺
    private RelativeLayout hop_rl_shop_attest;//商家认证
    private RelativeLayout hop_rl_shop_notice;//客户通知
    private RelativeLayout hop_rl_shop_address;//收货地址
    private RelativeLayout hop_rl_shop_set;//设置
    // 预览的H5
    private String url_preview = "";
    /**
     * Passed to AttestActivity under the "mobile" extra. It stays "" if the summary has not loaded
     * yet.
     */
    private String mobile = "";//商户手机号码







    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shop;
    }

    @Override
    protected void initView() {
    view_top_txt_center = ((TextView) findViewById(R.id.view_top_txt_center));
    view_top_txt_center.setText("店铺管理");
    view_top_iv_left = ((ImageView) findViewById(R.id.view_top_iv_left));
    view_top_iv_left.setVisibility(View.VISIBLE);
    hop_iv_head = ((ImageView) findViewById(R.id.hop_iv_head));
    hop_iv_shop_name = ((TextView) findViewById(R.id.hop_iv_shop_name));
    hop_iv_shop_number = ((TextView) findViewById(R.id.hop_iv_shop_number));
    hop_tv_shop_decoration = (TextView)findViewById(R.id.hop_tv_shop_decoration);
    hop_tv_shop_temp = (TextView)findViewById(R.id.hop_tv_shop_temp);
    hop_rl_shop_preview = (TextView)findViewById(R.id.hop_rl_shop_preview);
    hop_rl_shop_into = (TextView)findViewById(R.id.hop_rl_shop_into);
    hop_rl_shop_attest = ((RelativeLayout) findViewById(R.id.hop_rl_shop_attest));
    hop_rl_shop_notice = ((RelativeLayout) findViewById(R.id.hop_rl_shop_notice));
    hop_rl_shop_address = ((RelativeLayout) findViewById(R.id.hop_rl_shop_address));
    hop_rl_shop_set = ((RelativeLayout) findViewById(R.id.hop_rl_shop_set));
    }

    @Override
    protected void initAction() {
        // Every listener is this activity, so any newly added clickable view also needs a matching
        // branch in onClick.
        view_top_iv_left.setOnClickListener(this);
        hop_tv_shop_decoration.setOnClickListener(this);
        hop_tv_shop_temp.setOnClickListener(this);
        hop_rl_shop_preview.setOnClickListener(this);
        hop_rl_shop_into.setOnClickListener(this);
        hop_rl_shop_attest.setOnClickListener(this);
        hop_rl_shop_notice.setOnClickListener(this);
        hop_rl_shop_address.setOnClickListener(this);
        hop_rl_shop_set.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        HomeMainControl.get_shop_index(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常=ShopManageActivity=" + e + "=call=" + call);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据=ShopManageActivity=" + response);
                // Any exception while parsing or binding, such as a response with no data object,
                // is caught and printed. The views and fields then keep their previous values.
                try {
                    if (HomeMainControl.returVerify(mContext, response)) {
                        ShopManageInfo bean = new Gson().fromJson(response, ShopManageInfo.class);
                        // Glide loads the logo URL asynchronously into the head image, so the rest
                        // of the binding does not wait for it.
                        Glide.with(mContext)
                                .load(bean.getData().getShop_logo())
                                .into(hop_iv_head);
                        hop_iv_shop_name.setText(bean.getData().getShop_name());//店名
                        // The shop id is joined to a label. For example, id 1024 displays as
                        // "店铺号：1024".
                        hop_iv_shop_number.setText("店铺号：" + bean.getData().getShop_id() + "");//店号
                        // Captured here for later taps rather than used immediately. A tap before
                        // this point opens the browser with an empty URL.
                        url_preview = bean.getData().getH5_link();
                        mobile=bean.getData().getMobile();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id. An id with no branch does nothing, as the notice
        // entry currently does.
        int id = view.getId();
        if (id == R.id.view_top_iv_left) {
            finish();
        } else if (id == R.id.hop_tv_shop_decoration) {//店铺装修
            startActivity(new Intent(mContext, ShopTemPlateActivity.class));
        } else if (id == R.id.hop_tv_shop_temp) {//店铺模板管理
            startActivity(new Intent(mContext, ShopTemplateListActivity.class));
        } else if (id == R.id.hop_rl_shop_preview) { //预览
            // Preview and enter-shop both launch the in-app browser with the same link.
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", url_preview));
        } else if (id == R.id.hop_rl_shop_into) { //进入店铺
            startActivity(new Intent(mContext, BrowserActivity.class).putExtra("url", url_preview));
        } else if (id == R.id.hop_rl_shop_attest) {//商家认证
            // Forwards the merchant phone so the attest screen receives it under the "mobile"
            // extra.
            startActivity(new Intent(mContext, AttestActivity.class).putExtra("mobile",mobile));
        } else if (id == R.id.hop_rl_shop_set) {//设置
            startActivity(new Intent(mContext, ShopSettingsActivity.class));
        } else if (id == R.id.hop_rl_shop_notice) {//通知

        } else if (id == R.id.hop_rl_shop_address) {//收货地址
            startActivity(new Intent(mContext, ChooseAddressActivity.class));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the summary every time the activity becomes visible, including on return from
        // any sub-screen launched in onClick.
        initData();
    }
}
