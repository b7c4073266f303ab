/*
 * Shows one say and its comments. initView reads the id and type extras and binds the views,
 * initAction hooks up back, pull-to-refresh, load-more and send, and initData runs the first
 * refresh. refresh and loadMore both go through loadDetail, which signs the id and page and
 * subscribes the caller's observer to getSpeakingDetailInfo. refresh builds or resets the adapter
 * from page 1, and loadMore hands a later page's comments to the adapter. A comment that is sent
 * successfully clears the box and triggers a refresh.
 */
package com.britedex.homemodule;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.adapter.SpeakingDetailRecycleViewAdapter;
import com.britedex.homemodule.bean.EmptyBean;
import com.britedex.homemodule.bean.SpeakingDetailBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;

/**
 * 说说详情: the say of the "speakingId" extra, laid out by its "speakingType", with its comments
 * page by page, and a box to comment on it.
 */
@Route(path = "/homeModule/SpeakingDetail")
public class SpeakingDetailActivity extends ColoredStatusBarActivity {

    private String mSpeakingId;
    private int mSpeakingType;
    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView detailRecyclerView;
    private EditText commentEditText;
    private SpeakingDetailRecycleViewAdapter mAdapter;
    /**
     * This is the last comment page shown. It is reset to 1 by each successful refresh and
     * advanced only when load-more returns items, so a failed or empty page is asked for again
     * next time.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_speaking_detail;
    }

    @Override
    protected void initView() {
        mSpeakingId = getIntent().getStringExtra("speakingId");
        // parseInt throws NumberFormatException when the speakingType extra is missing or not an
        // integer, so the launcher must pass it as a numeric string.
        mSpeakingType = Integer.parseInt(getIntent().getStringExtra("speakingType"));
        titleView = findViewById(R.id.v_title);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        detailRecyclerView = findViewById(R.id.rv_detail);
        commentEditText = findViewById(R.id.et_comment);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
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
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void refresh() {
        // Page 1 brings the say together with its first page of comments. The adapter is built
        // from the first result that succeeds, and later refreshes only hand it new data.
        loadDetail(1, new ResultObserver<SpeakingDetailBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishRefresh();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SpeakingDetailBean speakingDetailBean) {
                smartRefreshLayout.finishRefresh();
                // The page is reset only on success, so a failed refresh leaves load-more's next
                // page in step with what is still shown.
                mCurrentPage = 1;
                if (mAdapter == null) {
                    // The width is split into three columns after 38 dp of margins. On a 1080 px
                    // screen at density 3, 38 dp is 114 px, so each item is (1080 - 114) / 3 = 322
                    // px.
                    int itemWidth = (getResources().getDisplayMetrics().widthPixels - ComUtil.dip2px(mContext, 38.0F)) / 3;
                    mAdapter = new SpeakingDetailRecycleViewAdapter(SpeakingDetailActivity.this, itemWidth,
                            speakingDetailBean, mSpeakingType);
                    detailRecyclerView.setAdapter(mAdapter);
                } else {
                    // This overload gets the whole bean, while loadMore passes only the comment
                    // list.
                    mAdapter.refreshAdapter(speakingDetailBean);
                }
            }
        });
    }

    private void loadMore() {
        // Asks for the page after the last one shown. A failure keeps mCurrentPage as it is, so
        // the same page is asked for again.
        loadDetail(mCurrentPage + 1, new ResultObserver<SpeakingDetailBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishLoadmore();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SpeakingDetailBean speakingDetailBean) {
                smartRefreshLayout.finishLoadmore();
                // An empty page does not advance mCurrentPage, so the next pull asks for the same
                // page again.
                if (speakingDetailBean.getComments().getItems().size() > 0) {
                    mCurrentPage++;
                    // Only this page's comments go to the adapter, through the list overload of
                    // refreshAdapter.
                    mAdapter.refreshAdapter(speakingDetailBean.getComments().getItems());
                }
            }
        });
    }

    private void loadDetail(int page, ResultObserver<SpeakingDetailBean> observer) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", mSpeakingId);
        params.put("page", String.valueOf(page));
        String timestamp = ComUtil.getTimeStamp();
        // The sign covers exactly the id and page that the request sends, together with the same
        // timestamp, so the three values must stay in step with the call below.
        String sign = ComUtil.getSignString(params, timestamp);

        // The observer comes from the caller, so each caller stops its own refresh or load-more
        // indicator in both outcomes.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getSpeakingDetailInfo(mSpeakingId, String.valueOf(page), timestamp, sign), observer);
    }

    /**
     * A comment on the say itself: no comment answered (pid) and no user named (at_user_id).
     */
    private void sendComment() {
        // The trimmed text is sent as it is. Nothing here stops an empty comment.
        String content = commentEditText.getText().toString().trim();
        String userId = BaseAppConfig.getInstance().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("say_id", mSpeakingId);
        params.put("user_id", userId);
        params.put("content", content);
        // The empty pid and at_user_id are put into the signed params and also passed to
        // remarkComment, so the sign covers the same five fields the request carries.
        params.put("pid", "");
        params.put("at_user_id", "");
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                        .remarkComment(mSpeakingId, userId, content, "", "", timestamp, sign),
                new ResultObserver<List<EmptyBean>>() {
                    @Override
                    public void error(ApiException e) {
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<EmptyBean> emptyBeans) {
                        commentEditText.setText("");
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                        // Reloads from page 1 so the new comment appears and paging starts over.
                        refresh();
                    }
                });
    }
}
