/*
 * Shows the wallet's withdrawal history as a list. initView sets up the header title and back
 * button, gives the XRecyclerView a vertical linear layout, and registers this activity as its
 * loading listener. initData then requests the records, parses them with Gson and installs a newly
 * built adapter. The response handler uses mRecyclerView, so initView must have assigned it before
 * the request completes. Pull-to-refresh and load-more only close their indicators and never
 * request more data.
 */
package com.britedex.memodule;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.monitor.TimeListBean;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.memodule.adapter.MyPurseHistoryAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.Call;

/**
 * 我的钱包--提现历史
 *
 */
public class MyPurseHistoryActivity extends ColoredStatusBarActivity implements XRecyclerView.LoadingListener {
    ImageView view_top_iv_left;
    TextView view_top_txt_center;
    XRecyclerView mRecyclerView;
    MyPurseHistoryAdapter mAdapter;
    /**
     * Starts as an empty list so the field is never null before the first response. Each parsed
     * response replaces it with the list from getData rather than adding to it.
     */
    List<TimeListBean> mDatas = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_mypursehistory;
    }

    @Override
    protected void initView() {
        //头部
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);

        //头部返回
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("提现历史");

        //头部
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPurseHistoryActivity.this.finish();
            }
        });

        mRecyclerView = (XRecyclerView) findViewById(R.id.mypursehistory_recly_view);
        //设置垂直布局管理器LinearLayout
        XRecyclerViewHelper.init().setLinearLayout(this,mRecyclerView);
        // Registering this activity routes pull-down and pull-up gestures to onRefresh and
        // onLoadMore.
        mRecyclerView.setLoadingListener(this);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        Log.e("ShoppingFragment","数据11");
        MeMainControl.get_test(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==","异常=ShoppingFragment="+e.getMessage()+"=call=");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=ShoppingFragment="+response);

                // A null response skips parsing, so the list keeps no adapter until another
                // successful call.
                if (response !=null){
                    Gson gson = new Gson();
                    TimeListBean timeListBean = gson.fromJson(response, TimeListBean.class);
                    mDatas = timeListBean.getData();
                    mAdapter = new MyPurseHistoryAdapter(mContext,mDatas);
                    // A new adapter and wrapper chain is built on every response, replacing the
                    // previous one instead of updating it.
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
                    mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));//给RecyclerView设置缩放渐显动画
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // Only ends the refresh indicator; nothing is fetched again, so the rows stay as initData
        // left them.
        mRecyclerView.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        mRecyclerView.loadMoreComplete();
    }
}
