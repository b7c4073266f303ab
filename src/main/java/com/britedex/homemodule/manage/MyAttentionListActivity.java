/*
 * Pages through the list returned by HomeMainControl.get_my_star_fans, with pull-to-refresh and
 * load-more from XRecyclerView. Both gestures post to a Handler, which waits a second and then
 * asks for page 1 or the next page. A verified reply is passed back through the same Handler.
 * There it is parsed with Gson and either replaces the rows (pull) or is appended to them. The
 * paging state lives in static fields shared by every instance of the screen.
 */
package com.britedex.homemodule.manage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.AttentionListAdapter;
import com.britedex.homemodule.bean.MyAttentionListBean;
import com.britedex.widget.TitleView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyAttentionListActivity extends ColoredStatusBarActivity implements  XRecyclerView.LoadingListener{

    private TitleView titleView;
    private XRecyclerView mRecyclerView;
    private AttentionListAdapter mAdapter;
    List<MyAttentionListBean.DataBean.ListsBean> mDatas = new ArrayList<>();


    /**
     * Static, so the value outlives this activity and is read by the next one. It is set only by
     * the two gesture paths, so the first load uses whatever value was left over; at its default
     * of false that load is appended.
     */
    public static boolean isPull;// 判断是否是下拉刷新
    /**
     * Number of the last page that loaded. Static like isPull, and reset to 1 by initData and by a
     * pull.
     */
    public static int pageIndex;

    public static final int REFRESH_LOAD = 0;// 初始化加载
    public static final int REFRESH_PULL = 1;// 下拉刷新
    public static final int PAGE_NEXT_LOAD = 2;// 上拉加载更多

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_my_attention_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.v_title);
        mRecyclerView = (XRecyclerView) findViewById(R.id.my_attention_list_recly_view);
        XRecyclerViewHelper.init().setLinearLayout(mContext, mRecyclerView);
        mAdapter = new AttentionListAdapter(mContext, mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        mRecyclerView.setLoadingListener(this);// 下拉刷新 上拉加载监听接口
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        pageIndex = 1;
        // The first page is requested without touching isPull.
        initData(1);
    }

    /**
     * If pageIndex is 2 and a load-more asks for 3, pageIndex becomes 3 only when that reply
     * verifies. On failure it stays 2, so the next load-more asks for 3 again.
     */
    protected void initData(final int page) {
        HomeMainControl.get_my_star_fans(page + "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the rows and pageIndex are left as they were.
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                try {
                    // The reply is used only when returVerify returns true, and any exception from
                    // it or from the steps below is printed and dropped.
                    if (HomeMainControl.returVerify(mContext, response)) {
                        // The page counts as loaded only now, so a failed one is asked for again.
                        pageIndex = page;
                        // This message has no obj, so the REFRESH_LOAD case skips it.
                        mHandler.sendEmptyMessage(REFRESH_LOAD);
                        // A new Message has what 0, which equals REFRESH_LOAD, so this one carries
                        // the reply into the parsing branch.
                        Message msg = new Message();
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built with no Looper argument, so it runs messages on the thread that created the activity.
     * The network callbacks can therefore hand results to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case REFRESH_LOAD:
                    if (msg.obj != null) {
                        String result = msg.obj.toString();
                        MyAttentionListBean mBean = new Gson().fromJson(result, MyAttentionListBean.class);
                        if ((result != null) && ("1".equals(mBean.getStatus()))) {
                            if (!"[]".equals(mBean.getData().getLists())) {
                                // An empty page changes neither the rows nor the list's
                                // visibility.
                                if (mBean.getData().getLists().size() > 0) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // A pull replaces the rows with the new page, and a load-more
                                    // appends the page to the rows already shown.
                                    if (true == isPull) {
                                        if (mDatas != null) {
                                            mDatas.clear();
                                        }
                                        mDatas = mBean.getData().getLists();
                                        mAdapter.refreshData(mDatas);
                                    } else {
                                        mDatas = mBean.getData().getLists();
                                        mAdapter.loadMoreData(mDatas);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;

                case REFRESH_PULL: // 下拉刷新
                    // The request goes out after a one-second delay. refreshComplete runs as soon
                    // as it is sent, not when the reply arrives.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = true;
                            // A pull always starts again from page 1 and, with isPull true,
                            // replaces what is shown.
                            pageIndex = 1;
                            initData(pageIndex);
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                    break;

                case PAGE_NEXT_LOAD: // 上拉加载下一页
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = false;
                            // The page number advances once the page has come, in initData.
                            initData(pageIndex + 1);
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                        }
                    }, 1000);
                    break;
            }
        }

    };

    @Override
    public void onRefresh() {
        // Only posts a message; the Handler chooses the delay and the page number.
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

    @Override
    public void onLoadMore() {
        // Only posts a message; the Handler asks for the page after pageIndex.
        mHandler.sendEmptyMessage(PAGE_NEXT_LOAD);
    }


}
