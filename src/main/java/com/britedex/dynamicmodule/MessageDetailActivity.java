/*
 * Shows a paged list of messages from one sender, loaded from the server into a RecyclerView.
 * initView reads the sender id and send type from the launching intent and binds the adapter to
 * the shared messagesList. initData and pull-to-refresh call refresh; pulling up calls loadMore.
 * Both go through loadMessageInfos, which builds a signed request and hands the result to their
 * observer. refresh replaces the list and resets the page counter, while loadMore appends and
 * moves the counter forward. After the first successful refresh, leaving through either back path
 * reports RESULT_OK to the caller.
 */
package com.britedex.dynamicmodule;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.dynamicmodule.bean.MessageBean;
import com.britedex.dynamicmodule.bean.MessageItem;
import com.britedex.dynamicmodule.service.DynamicService;
import com.britedex.dynamicmodule.widget.MessageMenuPop;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.widget.BasePop;
import com.britedex.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDetailActivity extends ColoredStatusBarActivity {

    private LinearLayout backLayout;
    private ImageView menuImageView;
    private SmartRefreshLayout smartRefreshLayout;

    private RecyclerView messageRecyclerView;
    /**
     * The adapter holds this same list instance, so refresh and loadMore change it in place and
     * then notify the adapter. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<MessageItem> messagesList = new ArrayList<>();
    private MessageAdapter mMessageAdapter;

    private MessageMenuPop messageMenuPop;

    private String mMessageSenderId = null;
    private String mSendType = null; //消息类型
    /**
     * Last page loaded. It moves forward only when loadMore receives a non-empty page. Example:
     * after refresh it is 1 and loadMore asks for page 2. If page 2 returns items it becomes 2; if
     * it returns none or fails, it stays 1 and the next pull asks for page 2 again.
     */
    private int mCurrentPage = 1;

    /**
     * Set only by a successful refresh. The back button and the system back key both read it to
     * decide whether to call setResult(RESULT_OK) before finishing.
     */
    private boolean isLoaded = false;

    @Override
    protected void initBeforeStart() {
        // The menu click handler set in initAction calls show on messageMenuPop, so the pop-up
        // must exist before any click can arrive.
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dynamic_activity_message_detail;
    }

    @Override
    protected void initView() {
        backLayout = findViewById(R.id.ll_back);
        menuImageView = findViewById(R.id.iv_menu);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        messageRecyclerView = findViewById(R.id.rv_message);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Either extra may be absent. loadMessageInfos then returns early on every call, so the
        // list stays empty.
        mMessageSenderId = getIntent().getStringExtra("messageSenderId");
        mSendType = getIntent().getStringExtra("sendType");

        mMessageAdapter = new MessageAdapter(this, messagesList);
        messageRecyclerView.setAdapter(mMessageAdapter);
    }

    @Override
    protected void initAction() {
        backLayout.setOnClickListener(v -> {
            if (isLoaded) {
                setResult(RESULT_OK);
            }
            finish();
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

        // The icon is hidden, so the click listener below has no visible target until the view is
        // shown again.
        menuImageView.setVisibility(View.GONE);
        menuImageView.setOnClickListener(v -> messageMenuPop.show(v));
    }

    @Override
    protected void initData() {
        refresh();
    }

    private void initPop() {
        messageMenuPop = new MessageMenuPop(this);
        messageMenuPop.setListener(new BasePop.PopSelectListener() {
            @Override
            public void onPopSelected(String... values) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void refresh() {
        loadMessageInfos(1, new ResultObserver<MessageBean>() {
            @Override
            public void error(ApiException error) {
                smartRefreshLayout.finishRefresh();
                dismissLoading();
                Toast.makeText(mContext, error.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MessageBean messageBean) {
                smartRefreshLayout.finishRefresh();
                dismissLoading();
                // The list now holds only page 1, so the next loadMore must ask for page 2.
                mCurrentPage = 1;
                // Clearing before addAll makes a refresh replace the contents rather than append a
                // duplicate first page.
                messagesList.clear();
                messagesList.addAll(messageBean.getItems());
                mMessageAdapter.notifyDataSetChanged();
                isLoaded = true;
            }
        });
    }

    private void loadMore() {
        loadMessageInfos(mCurrentPage + 1, new ResultObserver<MessageBean>() {
            @Override
            public void error(ApiException error) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                Toast.makeText(mContext, error.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MessageBean messageBean) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                // An empty page leaves mCurrentPage and the list unchanged and only shows a toast.
                if (messageBean.getItems().size() > 0) {
                    mCurrentPage = mCurrentPage + 1;
                    messagesList.addAll(messageBean.getItems());
                    mMessageAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadMessageInfos(int currentPage, ResultObserver<MessageBean> observer) {
        // While the loading indicator is shown, a second request is refused with a toast and the
        // observer is never called, so the pull indicators are ended here.
        if (isLoading()) {
            smartRefreshLayout.finishRefresh().finishLoadmore();
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        String user_id = BaseAppConfig.getInstance().getUserId();
        // These early returns send nothing, show no loading indicator and call no observer
        // callback; they only end the pull indicators.
        if (user_id == null || user_id.equals("")) { smartRefreshLayout.finishRefresh().finishLoadmore(); return; }

        if (mMessageSenderId == null) { smartRefreshLayout.finishRefresh().finishLoadmore(); return; }

        if (mSendType == null) { smartRefreshLayout.finishRefresh().finishLoadmore(); return; }

        HashMap<String, String> params = new HashMap<>();
        // params is used only to compute sign. It holds the same four values that are passed to
        // getMessageInfos, and the same timestamp goes into both the signature and the request.
        String timestamp = ComUtil.getTimeStamp();
        params.put("user_id", user_id);
        params.put("send_user_id", mMessageSenderId);
        params.put("send_type", mSendType);
        params.put("page", String.valueOf(currentPage));
        String sign = ComUtil.getSignString(params, timestamp);
        // The indicator is shown before subscribing, so the isLoading guard above turns away
        // overlapping requests until the observer's dismissLoading runs.
        showLoading();
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(DynamicService.class)
                .getMessageInfos(user_id, mMessageSenderId, mSendType, String.valueOf(currentPage), timestamp, sign), observer);
    }

    @Override
    public void onBackPressed() {
        if (isLoaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Static nested class, so it reaches the activity only through the Context passed in. It
     * renders rows from the shared messagesList.
     */
    private static class MessageAdapter extends SimpleAdapter<MessageItem> {

        public MessageAdapter(Context context, List<MessageItem> dataSource) {
            super(context, R.layout.dynamic_recycler_item_message_detail, dataSource);
        }


        @Override
        protected void convert(BaseViewHolder viewHolder, MessageItem item) throws ParseException {
            TextView dateTextView = viewHolder.getTextView(R.id.tv_date);
            RoundImageView avatarImageView = (RoundImageView) viewHolder.getImageView(R.id.riv_avatar);
            TextView messageTextView = viewHolder.getTextView(R.id.tv_message);

            dateTextView.setText(item.getMsg_ctime());
            ImageLoader.loadImageWithUrl(context, item.getMsg_owner_logo(), avatarImageView);
            // msg_content is parsed as HTML, so markup in the text is shown as styled text rather
            // than literal tags.
            messageTextView.setText(Html.fromHtml(item.getMsg_content()));
        }
    }


}
