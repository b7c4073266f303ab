/*
 * Shows the goods of one type in a paged XRecyclerView without selection, and opens a tapped row's
 * goods link in BrowserActivity. Every onStart posts REFRESH_PULL, so the first load and each
 * return to the screen fetch page 1 after a one-second delay; load-more posts PAGE_NEXT_LOAD for
 * the next page. initData(int) hands each accepted response to mHandler as a REFRESH_LOAD message.
 * That message either refills mDatas on a refresh or appends through the adapter on load-more, and
 * isPull, set just before each fetch, decides which.
 */
package com.britedex.homemodule.manage.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.base.activity.BrowserActivity;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.GoodsManageListAdapter;
import com.britedex.homemodule.bean.GoodsManageListBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsManageListFrament extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * Set by newInstance to the last instance it built; each call overwrites it.
     */
    public static GoodsManageListFrament fragment;

    private int mType = 0;
    XRecyclerView mRecyclerView;
    GoodsManageListAdapter mAdapter;
    List<GoodsManageListBean.DataBean.ItemsBean> mDatas=new ArrayList<>();
    LinearLayout goodsmanagelist_ll_nodata;

    /******************给下拉刷新使用***********************************/
    public boolean isPull = false;//是否下拉刷新

    public static final int REFRESH_PULL = 0x01;
    public static final int REFRESH_LOAD = 0x00;
    public static final int PAGE_NEXT_LOAD = 0x02;
    /**
     * The page number of this tab; each tab pages on its own.
     */
    public int pageIndex=0;//分页
    /**
     * Handler() binds to the looper of the creating thread, so the list and view changes in
     * handleMessage run there.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_PULL:
                    // After one second, resets to page 1 and sets isPull so the response replaces
                    // the list; refreshComplete is called as soon as the request is sent.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = true;
                            pageIndex = 1;
                            initData(pageIndex);
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                break;
                case PAGE_NEXT_LOAD:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = false;
                            // pageIndex grows before the fetch, e.g. after a refresh asked for
                            // page 1, this asks for page 2.
                            pageIndex++;
                            initData(pageIndex);
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                        }
                    }, 1000);
                    break;
                case REFRESH_LOAD:
                    // The empty REFRESH_LOAD message that initData(int) sends first has no obj and
                    // is dropped here.
                    if(msg.obj!=null){
                        String data=msg.obj.toString();
                        Gson gsonFactory = new Gson();
                        GoodsManageListBean goodsManageListBean = gsonFactory.fromJson(data, GoodsManageListBean.class);
                        if (data != null) {
                            if ("1".equals(goodsManageListBean.getStatus())) {
                                if (!"[]".equals(goodsManageListBean.getData().getItems())&&goodsManageListBean.getData().getItems().size()>0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    goodsmanagelist_ll_nodata.setVisibility(View.GONE);
                                    // A refresh clears and refills mDatas, the list the adapter
                                    // was built with; load-more hands the page's items to the
                                    // adapter's loadMoreData instead.
                                    if (true == isPull) {
                                        if (mDatas != null) {
                                            mDatas.clear();
                                        }
                                        mDatas.addAll(goodsManageListBean.getData().getItems());
                                    } else {
                                        mAdapter.loadMoreData(goodsManageListBean.getData().getItems());
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    // A refresh without goods takes the gone goods off the screen and
                                    // shows the no-data view; a page past the last one changes nothing.
                                    if (isPull) {
                                        mAdapter.clear();
                                        goodsmanagelist_ll_nodata.setVisibility(View.VISIBLE);
                                    }
                                }
                                //点击item打开商品链接
                                mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int postion) {
                                        // postion runs one ahead of the mDatas index, so the first
                                        // goods row reads index 0.
                                        String linkurl=mDatas.get(postion-1).getGoods_link();
                                        startActivity(new Intent(mContext, BrowserActivity.class)
                                                .putExtra("url",linkurl));
                                    }
                                });
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_frag_goodsmanagelist;
    }

    public static GoodsManageListFrament newInstance(int type) {
        Bundle bundle = new Bundle();
        fragment = new GoodsManageListFrament();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // The type argument comes from newInstance and is passed both to the adapter and to
        // get_goods.
        mType = getArguments().getInt("type");
      goodsmanagelist_ll_nodata=(LinearLayout)view.findViewById(R.id.goodsmanagelist_ll_nodata);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.goodsmanagelist_recly_view);
        XRecyclerViewHelper.init().setLinearLayout(getActivity(), mRecyclerView);
        mAdapter = new GoodsManageListAdapter(mContext, mDatas,mType);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        // Pull and load-more reach this fragment only once this listener is set.
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Left empty: loading starts from onStart, which posts REFRESH_PULL.
     */
    @Override
    protected void initData() {

    }

    protected void initData(final int pager) {

        // Same query as the batch list: star id, shop id, an empty third argument, then type and
        // page as strings.
        HomeMainControl.get_goods(BaseAppConfig.getInstance().getStarId(), BaseAppConfig.getInstance().getShopId(), "", mType + "", pager + "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String data, int i) {
                Log.e("tag==", "数据==" + data);
                try {
                    // Only accepted responses reach the handler; the second Message keeps what at
                    // 0, which is REFRESH_LOAD, and carries the JSON.
                    if (HomeMainControl.returVerify(mContext, data)) {
                        mHandler.sendEmptyMessage(REFRESH_LOAD);
                        Message message = new Message();
                        message.obj=data;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh takes the same delayed path as onStart.
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

    @Override
    public void onLoadMore() {
        mHandler.sendEmptyMessage(PAGE_NEXT_LOAD);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, including a return from BrowserActivity, so page 1 reloads every
        // time the fragment becomes visible.
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

}
