/*
 * Shows the shop's layout templates in a grid and marks the tapped one as selected. On every
 * onStart it fetches the templates with HomeMainControl.get_index_layout. Each accepted response
 * replaces datas and installs a new ShopTemPlateAdapter. Grid taps only change the adapter's
 * selection locally and send no request.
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
import com.britedex.homemodule.adapter.ShopTemPlateAdapter;
import com.britedex.homemodule.bean.ShopTemPlateBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 店铺装修
 */
public class ShopTemPlateActivity extends ColoredStatusBarActivity {

    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;
    private GridView mGridView;

    private ShopTemPlateAdapter mAdapter;

    /**
     * Starts empty so the grid can get an adapter in initView before any response; the parsed list
     * replaces it on each load.
     */
    private List<ShopTemPlateBean.DataBean.ListBean> datas = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_shoptemlate;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("店铺装修");
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        mGridView = (GridView) findViewById(R.id.shoptemlate_gridview);

        //   GridView数据适配器
        mAdapter = new ShopTemPlateAdapter(mContext, datas);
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

        HomeMainControl.get_index_layout(BaseAppConfig.getInstance().getShopId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            Log.e("tag==","异常=="+e+"=call="+call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=="+response);
                if (HomeMainControl.returVerify(mContext,response)){
                    if(datas!=null && datas.size()>0){
                        datas.clear();
                    }

                    ShopTemPlateBean mBean = new Gson().fromJson(response,ShopTemPlateBean.class);
                    datas=mBean.getData().getList();

                    // A new adapter is needed because datas now refers to a different list from
                    // the one given to the old adapter.
                    mAdapter = new ShopTemPlateAdapter(mContext, datas);
                    mGridView.setAdapter(mAdapter);

                }
            }
        });

        // Set again on each initData; a GridView keeps only the last listener, so a single handler
        // runs per tap.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives only in the adapter; notifyDataSetChanged redraws the grid
                // so the mark appears.
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches the templates each time this screen comes back into view.
        initData();
    }
}
