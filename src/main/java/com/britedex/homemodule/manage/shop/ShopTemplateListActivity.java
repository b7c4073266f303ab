/*
 * Lists the shop's product-list page templates in a grid and lets the user mark one as selected.
 * initView attaches an adapter over an empty list, so the grid exists before any data arrives.
 * initData fetches the templates for the stored shop id and, on a verified response, replaces both
 * the list and the adapter. initData also runs on every onStart, so the grid reloads each time the
 * screen becomes visible. Each reload starts with a fresh adapter, and no selection is carried
 * over from the old one.
 */
package com.britedex.homemodule.manage.shop;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.ShopTemplateListAdapter;
import com.britedex.homemodule.bean.ShopTemplateListBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商品列表页模板
 */
public class ShopTemplateListActivity extends ColoredStatusBarActivity {

    /**
     * Points at the instance whose initView ran most recently.
     */
    public static ShopTemplateListActivity activity = null;

    private GridView mGridView;
    private ShopTemplateListAdapter mAdapter;
    private List<ShopTemplateListBean.DataBean.ListBean> datas = new ArrayList<>();

    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shoptemplatelist;
    }

    @Override
    protected void initView() {
        activity = this;

        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("商品列表页模板");

        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        mGridView = (GridView) findViewById(R.id.shoptemplatelist_gridview);

        mAdapter = new ShopTemplateListAdapter(mContext, datas);

        mGridView.setAdapter(mAdapter);


    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        String shop_id = BaseAppConfig.getInstance().getShopId();
        HomeMainControl.get_list_layout(shop_id, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);

                if (HomeMainControl.returVerify(mContext, response)) {

                    // Empties the previous backing list before it is replaced, so the old adapter
                    // holds no leftover items.
                    if (datas != null && datas.size() > 0) {
                        datas.clear();
                    }
                    ShopTemplateListBean bean = new Gson().fromJson(response, ShopTemplateListBean.class);
                    // Gson maps the whole response body onto the bean. The list inside its data
                    // becomes the new backing list, and a new adapter is built on it.
                    datas = bean.getData().getList();
                    mAdapter = new ShopTemplateListAdapter(mContext, datas);
                    mGridView.setAdapter(mAdapter);

                }

            }
        });


        // Set again on each initData call, replacing the earlier listener. It reads mAdapter when
        // clicked, so the position is marked in the newest adapter; for example, tapping the third
        // cell calls setSelection(2).
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置单选选中位置
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }
}
