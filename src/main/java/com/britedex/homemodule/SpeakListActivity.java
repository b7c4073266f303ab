/*
 * Shows a paged list of speaking items for the configured star, with pull-to-refresh, load-more
 * and a confirmed delete. refresh and loadMore both go through loadSpeakingData, which signs the
 * request and subscribes a callback. Those callbacks change the shared mSpeakingBeanList, and the
 * adapter, which was built over that same list in initView, is then notified. For a delete, the
 * adapter listener stores the chosen bean and shows the dialog that initPop built. The dialog's
 * confirm button then calls deleteSpeaking, which removes that bean once the server succeeds.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.adapter.SpeakingRecycleViewAdapter;
import com.britedex.homemodule.bean.SpeakingBean;
import com.britedex.homemodule.bean.SpeakingListBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/homeModule/speakingListActivity")
public class SpeakListActivity extends ColoredStatusBarActivity {

    /**
     * Read once in initView and sent with every list request; deleteSpeaking does nothing while it
     * is null.
     */
    private String mStarId;
    /**
     * Only read in initView, where it is passed unchanged to the adapter.
     */
    private boolean mInManage = false;
    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView speakingRecyclerView;
    private SpeakingRecycleViewAdapter mAdapter;
    /**
     * Last page loaded successfully; refresh resets it to 1 and loadMore requests the page after
     * it.
     */
    private int mCurrentPage = 1;
    /**
     * The single list instance the adapter reads from; it is only cleared, appended to or removed
     * from, never replaced, so notifyDataSetChanged shows each change.
     */
    private List<SpeakingBean> mSpeakingBeanList = new ArrayList<>();
    private AlertDialog mShowDeleteDialog;
    /**
     * Holds the item between the adapter's delete request and the dialog's confirmation; cleared
     * only after a successful delete.
     */
    private SpeakingBean mToDeleteSpeakingBean;

    @Override
    protected void initBeforeStart() {
        super.initBeforeStart();
        // The delete listener set in initAction shows this dialog, so it must exist before any
        // delete is requested.
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_speaking_list;
    }

    @Override
    protected void initView() {
        mStarId = BaseAppConfig.getInstance().getStarId();
        mInManage = getTranslateBoolean();
        titleView = findViewById(R.id.v_title);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        speakingRecyclerView = findViewById(R.id.rv_speaking);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int wd = dm.widthPixels;
        // Splits the screen width minus 38dp into three; for example, a width of 1080px at density
        // 3 gives (1080 - 114) / 3 = 322px.
        int itemWidth = (wd - dip2px(this, 38.0F)) / 3;
        mAdapter = new SpeakingRecycleViewAdapter(this, mSpeakingBeanList, itemWidth, mInManage);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        speakingRecyclerView.setLayoutManager(linearLayoutManager);
        speakingRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        mAdapter.setSpeakingOperationListener(new SpeakingRecycleViewAdapter.OperateSpeakingListener() {
            @Override
            public void onDeleteSpeaking(SpeakingBean speakingBean) {
                // A null item is ignored, so the pending bean and the dialog stay untouched.
                if (speakingBean == null)
                    return;
                mToDeleteSpeakingBean = speakingBean;
                mShowDeleteDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void initPop() {
        mShowDeleteDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("说说删除")
                .setMessage("你确定要删除这条说说吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming runs the delete; the negative button and cancelling just
                        // dismiss the dialog, and the pending bean stays stored.
                        deleteSpeaking();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setCancelable(true).create();
    }

    private void refresh() {
        // While a load is in progress, a second request is refused, and the refresh indicator is
        // finished so it does not keep spinning.
        if (mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在加载数据,请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishRefresh();
            return;
        }
        mLoadingView.show(getWindow().getDecorView());
        String userId = BaseAppConfig.getInstance().getUserId();
        // A refresh always asks for page 1, whatever mCurrentPage holds.
        loadSpeakingData(mStarId, userId, 1, new ResultObserver<SpeakingListBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishRefresh();
                mLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SpeakingListBean speakingListBean) {
                smartRefreshLayout.finishRefresh();
                mLoadingView.dismiss();
                // Clearing before adding makes page 1 replace the list rather than append to it;
                // the page counter is reset to match.
                mSpeakingBeanList.clear();
                mSpeakingBeanList.addAll(speakingListBean.getLists());
                refreshSpeakingList();
                mCurrentPage = 1;
            }
        });
    }

    private void loadMore() {
        if (mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在加载数据,请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishLoadmore();
            return;
        }
        mLoadingView.show(getWindow().getDecorView());
        // The counter is not advanced here, so a failed request leaves it unchanged and the same
        // page is tried next time.
        int nextPage = mCurrentPage + 1;
        String userId = BaseAppConfig.getInstance().getUserId();
        loadSpeakingData(mStarId, userId, nextPage, new ResultObserver<SpeakingListBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishLoadmore();
                mLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SpeakingListBean speakingListBean) {
                smartRefreshLayout.finishLoadmore();
                mLoadingView.dismiss();
                // An empty page appends nothing and does not advance mCurrentPage, so the next
                // load-more asks for the same page again.
                if (speakingListBean.getLists().size() > 0) {
                    mCurrentPage++;
                    mSpeakingBeanList.addAll(speakingListBean.getLists());
                    refreshSpeakingList();
                }
            }
        });
    }

    private void deleteSpeaking() {
        // Without a pending item, a star id or a non-empty user id, no request is sent and the
        // dialog simply closes.
        if ((mToDeleteSpeakingBean == null) || (mStarId == null)) {
            return;
        }
        String userId = BaseAppConfig.getInstance().getUserId();
        if ((userId == null) || (userId.equals(""))) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("say_id", mToDeleteSpeakingBean.getSay_id());
        String timestamp = ComUtil.getTimeStamp();
        // The signature covers user_id and say_id together with this timestamp, and the same
        // timestamp is sent with the request.
        String sign = ComUtil.getSignString(params, timestamp);
        // When busy, the request is dropped after signing, and mToDeleteSpeakingBean stays set.
        if (isLoading()) {
            Toast.makeText(mContext, "系统繁忙，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class).deleteSpeaking(
                userId, mToDeleteSpeakingBean.getSay_id(), timestamp, sign),
                new ResultObserver<Object>() {
                    @Override
                    public void error(ApiException e) {
                        dismissLoading();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        synchronized (SpeakListActivity.class) {
                            // Removes the first element equal to the pending bean, then clears the
                            // reference so a later confirmation cannot repeat the delete.
                            mSpeakingBeanList.remove(mToDeleteSpeakingBean);
                            mAdapter.notifyDataSetChanged();
                            mToDeleteSpeakingBean = null;
                        }
                    }
                });
    }

    /**
     * The title comes from the first item's owner name; an empty list leaves the title as it was
     * and only notifies the adapter.
     */
    private synchronized void refreshSpeakingList() {
        if (mSpeakingBeanList.size() > 0) {
            String name = mSpeakingBeanList.get(0).getOwner_name();
            titleView.setTitle(name);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Signs star_id, user_id and page, with page as a decimal string, then sends the same values
     * with the timestamp and signature; the caller's observer receives the result.
     */
    private void loadSpeakingData(String starId, String userId, int page, ResultObserver<SpeakingListBean> resultObserver) {
        HashMap<String, String> params = new HashMap<>();
        params.put("star_id", starId);
        params.put("user_id", userId);
        params.put("page", String.valueOf(page));

        String time = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, time);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getSpeakingList(starId, userId, String.valueOf(page), time, sign), resultObserver);
    }

    private static int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
        // 38dp at density 2.75 is 104.5, which becomes 105.
        return (int) (dpValue * dm.density + 0.5f);
    }
}
