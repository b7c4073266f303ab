/*
 * Home screen that shows the user's own stars in a scaling pager header and followed stars in a
 * paged list below. onResume, pull-to-refresh and load-more each post a message whose what value
 * (1, 2 or 3) is also stored in the static TYPE. The handler waits one second, sets the static
 * isPull and pageIndex, and calls pageData. pageData requests that page and, on a verified reply,
 * posts the JSON back to the same handler under what 0, where it is parsed and either replaces or
 * extends the list. Because TYPE, pageIndex and isPull are static, every instance of this fragment
 * shares them.
 */
package com.britedex.homemodule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.utils.ToastUtils;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.activity.HomeSearchActivity;
import com.britedex.homemodule.adapter.HomeAdapter;
import com.britedex.homemodule.adapter.ScaleViewPagerAdapter;
import com.britedex.homemodule.bean.HomeBean;
import com.britedex.widget.ScaleViewPager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.Call;

@Route(path = "/homeModule/homeFragment")
public class HomeFragment extends BaseFragment implements XRecyclerView.LoadingListener{
    private static final String TAG = "HomeFragment";

    /**
     * Static handle set to the last instance whose initView ran.
     */
    public static HomeFragment fragment;
    /**
     * 1 means first load, 2 pull-to-refresh, 3 load-more; case 0 reads it to decide whether an
     * empty followed list gets a placeholder.
     */
    public static int TYPE;//刷新类型
    public static int pageIndex;//分页游标
    /**
     * True for first load and refresh, where the list is replaced; false for load-more, where it
     * is appended to.
     */
    public static boolean isPull;//数据加载方式

    XRecyclerView mRecyclerView;
    HomeAdapter mAdapter;
    //创建数据源
    List<HomeBean.DataBean.FollowstarBean> mDatas = new ArrayList<>();
    List<HomeBean.DataBean.MystarBean> listBeans = new ArrayList<>();
    EditText home_et_key;

    View headView;
    View noDataView;


    ScaleViewPager mViewPager;
    ScaleViewPagerAdapter mPagerAdapter;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.module_fragment_home_main;
    }


    @Override
    protected void initView(View parent) {
        fragment = this;
        mRecyclerView = (XRecyclerView) parent.findViewById(R.id.home_recly_view);
        home_et_key = (EditText) parent.findViewById(R.id.home_et_key);
        // Inflated against the content root so its layout params resolve, but not attached; it is
        // added as the list header below.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_frag_home_head, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.home_frag_home_nodata, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        mViewPager = (ScaleViewPager) headView.findViewById(R.id.home_head_scaleViewPager);


        mViewPager.setIsNeedRecycle(false);
        XRecyclerViewHelper.init().setLinearLayout(getActivity(), mRecyclerView);
        mRecyclerView.addHeaderView(headView);

        mRecyclerView.setLoadingListener(this);
        // mAdapter keeps the inner adapter, so refreshData and loadMoreData reach it through the
        // two animation wrappers.
        mAdapter = new HomeAdapter(mContext, mDatas);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
        mRecyclerView.setAdapter(new ScaleInAnimationAdapter(alphaInAnimationAdapter));

        home_et_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(HomeSearchActivity.class);
            }
        });

    }


    //分页获取我关注的星球
    public void pageData(int index) {
        // Every path through the callbacks below calls dismissLoading.
        showLoading();
        String page = index + "";
        HomeMainControl.get_my_star(page, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
                dismissLoading();
                // A failed load-more asks for the same page again next time.
                if (!isPull) {
                    pageIndex--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                dismissLoading();
                if (null != response) {
                    if (HomeMainControl.returVerify(mContext, response)) {
                        // The empty message carries no obj and is skipped by the null check in
                        // case 0; the next message, whose what defaults to 0, carries the JSON.
                        mHandler.sendEmptyMessage(0);
                        Message message = new Message();
                        message.obj = response;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }



    /*
    * 刷新数据
    * */
    @Override
    public void onRefresh() {
        // TYPE is set before posting so that case 0 later knows a refresh started this load.
        TYPE = 2;
        mHandler.sendEmptyMessage(TYPE);
    }

    /*
    * 分页数据加载
    * */
    @Override
    public void onLoadMore() {
        TYPE = 3;
        mHandler.sendEmptyMessage(TYPE);

    }

    @Override
    protected void initAction() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1.
        TYPE = 1;
        mHandler.sendEmptyMessage(TYPE);
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0://获取数据
                    if (message.obj != null) {
                        String s = message.obj + "";
                        // Parsing happens before the status check; only status "1" changes any
                        // state.
                        HomeBean homeBean = new Gson().fromJson(s, HomeBean.class);
                        if (s != null) {
                            if ("1".equals(homeBean.getStatus())) {
                                if (listBeans != null) {
                                    listBeans.clear();
                                }
                                if (true == isPull) {
                                    if (mDatas != null) {
                                        mDatas.clear();
                                    }
                                }

                                listBeans = homeBean.getData().getMystar();

                                // With no star of one's own, one placeholder star is added so the
                                // pager shows 创建星球; the followed stars are shown below either way.
                                if (listBeans.size() == 0) {
                                    for (int i = 0; i < 1; i++) {
                                        HomeBean.DataBean.MystarBean mystarBean = new HomeBean.DataBean.MystarBean();
                                        mystarBean.setStar_id("-0000");
                                        mystarBean.setStar_name("创建星球\n展示个性魅力");
                                        listBeans.add(mystarBean);
                                    }
                                }
                                // A new pager adapter is built on every successful reply, for
                                // refresh and load-more alike.
                                mPagerAdapter = new ScaleViewPagerAdapter(getActivity(), mViewPager, listBeans);
                                mViewPager.setAdapter(mPagerAdapter);
                                if (!"[]".equals(homeBean.getData().getFollowstar())) {
                                    if (homeBean.getData().getFollowstar().size() > 0) {
                                        // Refresh hands the page to refreshData and load-more to
                                        // loadMoreData; in both cases mDatas is the page just
                                        // received.
                                        if (true == isPull) {
                                            mDatas = homeBean.getData().getFollowstar();
                                            mAdapter.refreshData(mDatas);
                                        } else {
                                            mDatas = homeBean.getData().getFollowstar();
                                            mAdapter.loadMoreData(mDatas);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // With no followed stars on a first load or refresh,
                                        // mDatas was cleared above, so it ends up holding only a
                                        // placeholder whose star_name is "-0001", and a fresh
                                        // adapter chain is built around it; on load-more the end
                                        // has been reached and the user is told so.
                                        if (HomeFragment.TYPE == 1 || HomeFragment.TYPE == 2) {
                                            HomeBean.DataBean.FollowstarBean followstarBean = new HomeBean.DataBean.FollowstarBean();
                                            followstarBean.setStar_name("-0001");
                                            mDatas.add(followstarBean);
                                            mAdapter = new HomeAdapter(mContext, mDatas);
                                            AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
                                            ScaleInAnimationAdapter animImageAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                                            mRecyclerView.setAdapter(animImageAdapter);
                                        } else {
                                            ToastUtils.showMessage(mContext, "没有了");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                case 1://第一次进入加载
                    // Cases 1 and 2 behave the same: after 1000 ms they restart from page 1 in
                    // replace mode, and refreshComplete runs right after the request is sent, not
                    // when it returns.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isPull = true;
                            pageIndex = 1;
                            pageData(pageIndex);
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                    break;
                case 2://下拉刷新
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            isPull = true;
                            pageIndex = 1;
                            pageData(pageIndex);
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                    break;
                case 3://上拉加载
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Append mode, checked by pageData's error path and by case 0.
                            isPull = false;
                            // Incremented before the request; a failed load-more rolls it back,
                            // an empty one keeps it, so the next one asks for the following page.
                            pageIndex++;
                            pageData(pageIndex);
                            // As with refreshComplete above, this runs as soon as the request goes
                            // out.
                            mRecyclerView.loadMoreComplete();

                        }
                    }, 1000);
                    break;

            }
        }
    };

}
