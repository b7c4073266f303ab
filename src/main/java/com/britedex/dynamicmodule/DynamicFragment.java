/*
 * Main message screen: loads the user's paged message list into a RecyclerView with unread-count
 * badges and opens the comment list, attention list and message-detail screens. refresh and
 * loadMore call loadDynamicInfos, which signs the user id and page with a timestamp and subscribes
 * the given ResultObserver. The callbacks update mMessagesList and call refreshDynamicRecyclerView
 * to choose between the list and the empty layout. mScaleLoadingView acts as the busy flag:
 * loadDynamicInfos shows it before a request, and the callbacks dismiss it. When the detail screen
 * returns RESULT_OK, page 1 is reloaded.
 */
package com.britedex.dynamicmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.dynamicmodule.bean.DynamicMessageBean;
import com.britedex.dynamicmodule.service.DynamicService;
import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.widget.ConnorImageView;
import com.britedex.widget.TabMessageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/dynamicModule/dynamicFragment")
public class DynamicFragment extends BaseFragment {

    /**
     * The same list instance is passed to MessageAdapter, and the item click listener indexes it
     * by adapter position, so both must see the same order.
     */
    private List<DynamicMessageBean.MessageListBean.ItemsBean> mMessagesList = new ArrayList<>();
    /**
     * Last page loaded successfully: reset to 1 by a successful refresh and raised only when a
     * load-more returns items.
     */
    private int mCurrentPage = 1;

    //界面控件
    private SmartRefreshLayout smartRefreshLayout;
    private TabMessageView commentMessageView;
    private TabMessageView attentionMessageView;
    private RecyclerView messageRecyclerView;
    private LinearLayout emptyLayout;

    //recycleView适配器
    private MessageAdapter mMessageAdapter;
    /**
     * Request code that onActivityResult matches to decide when returning from the detail screen
     * should reload the list.
     */
    private static final int REQ_CODE_MESSAGE_DETAIL = 0x01;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.module_fragment_dynamic_main;
    }

    @Override
    protected void initView(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_smart);
        commentMessageView = (TabMessageView) view.findViewById(R.id.tmv_comment);
        attentionMessageView = (TabMessageView) view.findViewById(R.id.tmv_attention);
        messageRecyclerView = (RecyclerView) view.findViewById(R.id.rv_message);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        mMessageAdapter = new MessageAdapter(getContext(),mMessagesList);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        messageRecyclerView.setAdapter(mMessageAdapter);
    }

    @Override
    protected void initAction() {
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

        attentionMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(AttentionListActivity.class);
            }
        });

        commentMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(CommentListActivity.class);
            }
        });

        mMessageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes mMessagesList directly, and the owner id and owner
                // type go to the detail screen as extras.
                DynamicMessageBean.MessageListBean.ItemsBean item = mMessagesList.get(position);
                Intent intent = new Intent(getContext(),MessageDetailActivity.class);
                intent.putExtra("messageSenderId",item.getMsg_owner_id());
                intent.putExtra("sendType",item.getMsg_owner_type());
                // Started for a result so that onActivityResult can refresh the list once the
                // detail screen finishes with RESULT_OK.
                startActivityForResult(intent,REQ_CODE_MESSAGE_DETAIL);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is posted to run 500 ms after initData, on the looper of the thread that
        // created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 500);

    }

    private void refresh(){
        // Checked here as well as in loadDynamicInfos because that method returns without calling
        // the observer, which would leave the refresh indicator running; this early exit ends it
        // first.
        if(mScaleLoadingView.isLoading()){
            smartRefreshLayout.finishRefresh();
            Toast.makeText(mContext, "正在加载", Toast.LENGTH_SHORT).show();
            return;
        }
        loadDynamicInfos(1, new ResultObserver<DynamicMessageBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishRefresh();
                mScaleLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(DynamicMessageBean dynamicMessageBean) {
                smartRefreshLayout.finishRefresh();
                mScaleLoadingView.dismiss();
                mCurrentPage = 1;
                mMessagesList.clear();
                mMessagesList.addAll(dynamicMessageBean.getMessageList().getItems());
                refreshDynamicRecyclerView();
            }
        });
    }

    private void loadMore(){
        int currentPage = mCurrentPage + 1;
        // Same pre-check for load-more, so the load-more indicator is ended before
        // loadDynamicInfos could return silently.
        if(isLoading()){
            smartRefreshLayout.finishLoadmore();
            Toast.makeText(mContext, "正在加载", Toast.LENGTH_SHORT).show();
            return;
        }
        loadDynamicInfos(currentPage, new ResultObserver<DynamicMessageBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishLoadmore();
                mScaleLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(DynamicMessageBean dynamicMessageBean) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                // An empty page leaves the counter and the list unchanged; after page 3, an empty
                // page 4 keeps mCurrentPage at 3, so the next load-more asks for page 4 again.
                if(dynamicMessageBean.getMessageList().getItems().size()>0){
                    mCurrentPage++;
                    mMessagesList.addAll(dynamicMessageBean.getMessageList().getItems());
                }
                refreshDynamicRecyclerView();
            }
        });
    }

    private void loadDynamicInfos(int currentPage, ResultObserver<DynamicMessageBean> resultObserver){
        String userId = BaseAppConfig.getInstance().getUserId();
        // When busy, this returns without calling resultObserver, so the caller is responsible for
        // ending its own refresh or load-more indicator.
        if(mScaleLoadingView.isLoading()){
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        // Showing the loading view before the request marks the fragment busy until a callback
        // dismisses it.
        mScaleLoadingView.show(getCurrentView());
        String time = ComUtil.getTimeStamp();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", userId);
        map.put("page",String.valueOf(currentPage));
        // The map exists only to compute the signature; the same user id and page go to
        // getDynamicMessageList with the timestamp and sign.
        String sign = ComUtil.getSignString(map,time);
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient()
                .create(DynamicService.class).getDynamicMessageList(userId,String.valueOf(currentPage),time,sign), resultObserver);
    }

    private synchronized void refreshDynamicRecyclerView(){
        if(mMessagesList.size()>0){
            messageRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            messageRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return at once, for every request code, so the default
        // branch passes only RESULT_OK results to super.
        if(resultCode !=  Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQ_CODE_MESSAGE_DETAIL:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 消息列表适配器
     */
    private static class MessageAdapter extends SimpleAdapter<DynamicMessageBean.MessageListBean.ItemsBean>{

        private List<DynamicMessageBean.MessageListBean.ItemsBean> mContentList;

        public MessageAdapter(Context context,List<DynamicMessageBean.MessageListBean.ItemsBean> contentList) {
            super(context, R.layout.dynamic_recycler_item_message, contentList);
            mContentList = contentList;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, DynamicMessageBean.MessageListBean.ItemsBean item) throws ParseException {
            ConnorImageView avatarImageView = (ConnorImageView) viewHolder.getImageView(R.id.civ_avatar);
            TextView tvAlertNumber = viewHolder.getTextView(R.id.tv_alert_number);
            // A null, empty or "0" unread count hides the badge, so a recycled row does not keep a
            // badge from an earlier item.
            if(item.getMsg_noread_num()==null||item.getMsg_noread_num().equals("")||item.getMsg_noread_num().equals("0")){
                tvAlertNumber.setVisibility(View.GONE);
            }else{
                tvAlertNumber.setVisibility(View.VISIBLE);
                String num = item.getMsg_noread_num().trim();
                int roundedTopPadding = ComUtil.dip2px(context,1);
                int circleSidePadding = ComUtil.dip2px(context,4);
                int roundedSidePadding = ComUtil.dip2px(context,5);
                // Shape depends on the trimmed string's length: "7" gets the circle with 4 dp side
                // padding, "12" gets the rounded pill with 5 dp sides and 1 dp top and bottom.
                if(num.length()>1){
                    tvAlertNumber.setPadding(roundedSidePadding,roundedTopPadding,roundedSidePadding,roundedTopPadding);
                    tvAlertNumber.setBackgroundResource(R.drawable.dynamic_shape_rround_17dp_red_solid);
                }else{
                    tvAlertNumber.setPadding(circleSidePadding,0,circleSidePadding,0);
                    tvAlertNumber.setBackgroundResource(R.drawable.dynamic_shape_circle_red_solid);
                }
                // Counts characters, not value: "100" and longer strings show "99+", while "99" is
                // shown as is.
                if(num.length()>2){
                    tvAlertNumber.setText("99+");
                }else{
                    tvAlertNumber.setText(num);
                }
            }
            TextView titleText = viewHolder.getTextView(R.id.tv_title);
            TextView contentText = viewHolder.getTextView(R.id.tv_content);
            TextView timeText = viewHolder.getTextView(R.id.tv_time);

            titleText.setText(item.getMsg_owner());
            contentText.setText(item.getMsg_content());
            timeText.setText(item.getMsg_time());

            // The avatar is loaded from the owner's logo URL into the row's image view on every
            // bind.
            ImageLoader.loadImageWithUrl(context, item.getMsg_owner_logo(), avatarImageView);
        }
    }
}
