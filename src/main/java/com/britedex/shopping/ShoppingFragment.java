/*
 * Shows a paged list of goods fetched through ShoppingMainControl.get_good_shop, with
 * pull-to-refresh and load-more from the XRecyclerView. Both gestures, and the first initData
 * call, go through mHandler, which after a one-second delay sets the static isPull and pageIndex
 * and issues the request. The network callback then hands the raw JSON back to mHandler as a
 * REFRESH_LOAD message. That message is parsed with Gson, and its items either replace mDatas on
 * refresh or are appended by the adapter on load-more. A no-data view is shown on errors or empty
 * pages.
 */
package com.britedex.shopping;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.shopping.adapter.ShoppingAdapter;
import com.britedex.shopping.bean.ShoppingBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Route(path = "/shoppingModule/shoppingFragment")
public class ShoppingFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private LinearLayout shopping_not_data ;//无数据
    /**
     * The same list instance is handed to ShoppingAdapter in initView, so changing it here changes
     * what the adapter shows.
     */
    List<ShoppingBean.DataBean> mDatas = new ArrayList<>();
    XRecyclerView mRecyclerView;
    private TextView titleTextView;
    /**
     * pageIndex and isPull are static, so their values are shared by every instance of this
     * fragment.
     */
    public static int pageIndex ;//进入页数
    public static boolean isPull = false ;  //是否刷新 true刷新 false加载
    public static final int REFRESH_LOAD = 0;  //处理加载到的数据
    public static final int REFRESH_PULL = 1;   //刷新下拉
    public static final int PAGE_NEXT_LOAD = 2;  //加载下一页

    ShoppingAdapter mAdapter;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.module_fragment_shopping_main;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.shopping_recly_view);
        shopping_not_data = (LinearLayout)view.findViewById(R.id.shopping_not_data);
        XRecyclerViewHelper.init().setLinearLayout(getActivity(),mRecyclerView);
        mRecyclerView.setLoadingListener(this);
        //标题
        titleTextView = (TextView) view.findViewById(R.id.view_top_txt_center);
        titleTextView.setText("好货");
        mAdapter = new ShoppingAdapter(mContext,mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The first load goes through the same delayed refresh path as a pull-down.
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

    @Override
    protected void initAction() {

    }

    protected void initData(int index) {
        Log.e("ShoppingFragment","数据11");
        showLoading();
        ShoppingMainControl.get_good_shop(index+"", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常=ShoppingFragment=" + e.getMessage() + "=call=");
                // A failed request only shows the no-data view; any items already in the list stay
                // as they are.
                shopping_not_data.setVisibility(View.VISIBLE);
                dismissLoading();
            }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("tag==", "数据=ShoppingFragment=" + response);
                    dismissLoading();
                    try {
                        if (response != null) {
                            //code = 1时成功  0 时失败
                            if (BaseMainControl.returVerify(mContext, response)) {
                            // This empty message reaches REFRESH_LOAD with a null obj and does
                            // nothing. The data arrives in the next message, whose what field
                            // defaults to 0, which equals REFRESH_LOAD.
                            mHandler.sendEmptyMessage(REFRESH_LOAD);
                            Message message = new Message();
                            message.obj = response;
                            mHandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        );
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, and every handleMessage branch runs there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = null;
            switch (msg.what) {
                case REFRESH_LOAD:
                    if (msg.obj != null) {
                        str = msg.obj.toString();
                        ShoppingBean shoppingBean = new Gson().fromJson(str, ShoppingBean.class);
                        // Status "1" marks success. Any other status leaves the list and the views
                        // unchanged.
                        if (str != null && "1".equals(shoppingBean.getStatus())) {
                            // An empty page shows the no-data view but neither clears mDatas nor
                            // hides the recycler view.
                            if ("[]".equals(shoppingBean.getData())||shoppingBean.getData().size()<=0){
                                shopping_not_data.setVisibility(View.VISIBLE);
                            }else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                shopping_not_data.setVisibility(View.GONE);
                                // A refresh replaces the whole list with page 1; a load-more goes
                                // to the else branch.
                                if (true == isPull) {
                                    if (mDatas != null) {
                                        mDatas.clear();
                                    }
                                    mDatas.addAll(shoppingBean.getData());
                                } else {
                                    // On load-more, the new page is appended to mDatas, the
                                    // adapter's list.
                                    mAdapter.loadMoreData(shoppingBean.getData());
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    break;
                case REFRESH_PULL:
                    // Waits one second, then restarts at page 1 in replace mode.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = true;
                            pageIndex = 1;
                            initData(pageIndex);
                            // refreshComplete runs as soon as the request is sent, not when its
                            // response arrives.
                            mRecyclerView.refreshComplete();
                        }
                    }, 1000);
                    break;
                case PAGE_NEXT_LOAD:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPull = false;
                            // The page is advanced before the request is sent, and the outcome of
                            // the request does not change it. For example, after a refresh (page
                            // 1), two load-mores request pages 2 and 3.
                            pageIndex = pageIndex + 1;
                            initData(pageIndex);
                            if (mRecyclerView!=null){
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
        mHandler.sendEmptyMessage(REFRESH_PULL);
    }

    @Override
    public void onLoadMore() {
        mHandler.sendEmptyMessage(PAGE_NEXT_LOAD);
    }
}
