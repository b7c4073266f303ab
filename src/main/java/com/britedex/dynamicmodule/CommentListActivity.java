/*
 * Shows the comment list for the user id from BaseAppConfig in a pull-to-refresh RecyclerView,
 * with paging and deletion of one nested comment. refresh and loadMore both go through
 * loadCommentInfo, which signs the user id and page with a timestamp and subscribes the caller's
 * ResultObserver; the observers fill mCommentItems and call refreshView to choose between the list
 * and the empty layout. Deletion takes two steps: the adapter's DeleteCommentListener records the
 * outer item position, the inner ListView and the inner comment position, then shows the
 * confirmation dialog built by initPop. Confirming runs deleteComment, and on success
 * refreshDeleteView removes that comment from the local data and notifies only the inner
 * ListView's adapter.
 */
package com.britedex.dynamicmodule;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.britedex.dynamicmodule.adapter.CommentsAdapter;
import com.britedex.dynamicmodule.bean.CommentDataBean;
import com.britedex.dynamicmodule.bean.CommentItem;
import com.britedex.dynamicmodule.service.DynamicService;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论列表页面
 */
public class CommentListActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout emptyLayout;
    private ListView mCommentListView;
    /**
     * Index into mCommentItems of the item that owns the comment chosen for deletion.
     */
    private int mDeleteSpeakingPosition;
    /**
     * Index of the chosen comment inside that item's getComment() list.
     */
    private int mCommentPosition;
    /**
     * Confirmation dialog; it must exist before the delete listener set in initAction can call
     * show() on it.
     */
    private AlertDialog mAlertDialog;

    private RecyclerView commentsRecyclerView;
    /**
     * The same list instance goes to CommentsAdapter in initView, and the load callbacks change it
     * in place with clear and addAll before notifying the adapter.
     */
    private List<CommentItem> mCommentItems = new ArrayList<>();
    private CommentsAdapter mCommentAdapter;
    /**
     * Last page loaded successfully: set back to 1 by a successful refresh and raised only when a
     * load-more returns items. After page 1, loadMore asks for page 2; if page 2 comes back empty
     * this stays 1, so the next load-more asks for page 2 again.
     */
    private int mCurrentPage = 1;

    @Override
    protected void initBeforeStart() {
        super.initBeforeStart();
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dynamic_activity_comment_list;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.tv_title);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_smart);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        commentsRecyclerView = (RecyclerView) findViewById(R.id.rv_comments_list);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //获取宽度信息
        int width = this.getResources().getDisplayMetrics().widthPixels;
        //计算九宫格view宽度
        int itemWidth = (width - ComUtil.dip2px(this,38))/3;
        mCommentAdapter = new CommentsAdapter(this, mCommentItems,itemWidth);
        commentsRecyclerView.setAdapter(mCommentAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListActivity.this.finish();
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

        mCommentAdapter.setDeleteCommentListener(new CommentsAdapter.DeleteCommentListener() {
            @Override
            public void deleteComment(int speakingPosition, ListView commentListView, int commentPosition) {
                // Stores the selection before the dialog opens, because the dialog's confirm
                // button calls deleteComment with no arguments and reads these fields.
                recordSelectInfo(speakingPosition, commentListView, commentPosition);
                mAlertDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }

    //初始化删除pop
    private void initPop() {
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("评论删除")
                .setMessage("你确定要删除这条评论吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the inner ListView marks the selection as cancelled;
                        // deleteComment and refreshDeleteView both return early while it is null.
                        mCommentListView = null;
                    }
                })
                .create();
    }

    //记录选择位置信息
    private void recordSelectInfo(int speakingPosition,ListView commentListView,int selectComment){
        mDeleteSpeakingPosition = speakingPosition;
        mCommentListView = commentListView;
        mCommentPosition = selectComment;
    }

    private void refresh(){
        // Always asks for page 1, but mCurrentPage is reset only in onSuccess, so a failed refresh
        // keeps the current paging position.
        loadCommentInfo(1, new ResultObserver<CommentDataBean>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                smartRefreshLayout.finishRefresh();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommentDataBean commentDataBean) {
                mCurrentPage = 1;
                dismissLoading();
                smartRefreshLayout.finishRefresh();
                // Clear and addAll replace the whole contents, dropping every page loaded earlier.
                mCommentItems.clear();
                mCommentItems.addAll(commentDataBean.getItems());
                refreshView();
            }
        });
    }

    private synchronized void refreshView(){
        if(mCommentItems.size()>0){
            smartRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            smartRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        mCommentAdapter.notifyDataSetChanged();
    }

    private void loadMore(){
        // Asks for the page after the last successful one without changing mCurrentPage yet, so a
        // failed request can be retried with the same number.
        int more = mCurrentPage+1;
        loadCommentInfo(more, new ResultObserver<CommentDataBean>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                smartRefreshLayout.finishLoadmore();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommentDataBean commentDataBean) {
                dismissLoading();
                smartRefreshLayout.finishLoadmore();
                // An empty page leaves both the counter and the list unchanged, but refreshView
                // still runs to end with a consistent view.
                if(commentDataBean.getItems().size()>0){
                    mCurrentPage++;
                    mCommentItems.addAll(commentDataBean.getItems());
                }
                refreshView();
            }
        });
    }

    private void loadCommentInfo(int page, ResultObserver<CommentDataBean> resultObserver){
        // While a load is running this returns without calling resultObserver, so the pull
        // indicators are ended here.
        if(isLoading()){
            smartRefreshLayout.finishRefresh().finishLoadmore();
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        String userId = BaseAppConfig.getInstance().getUserId();
        // The map only feeds getSignString; the request itself sends the same user id and page
        // with the timestamp and sign, so any key or value change here must match the arguments
        // passed to getCommentInfos.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id",userId);
        map.put("page", String.valueOf(page));
        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().
                create(DynamicService.class).getCommentInfos(
                userId, String.valueOf(page), timeStamp,sign),resultObserver);
    }

    private void deleteComment(){
        //请求删除
        if(isLoading()){
            Toast.makeText(mContext, "正在删除，请等候", Toast.LENGTH_SHORT).show();
            return;
        }

        if(mCommentListView==null){
            return;
        }
        String userId = BaseAppConfig.getInstance().getUserId();
        // Two-level lookup: mDeleteSpeakingPosition picks the item in mCommentItems,
        // mCommentPosition picks the comment in that item's nested list.
        String commentId = mCommentItems.get(mDeleteSpeakingPosition).getComment().get(mCommentPosition).getComment_id();
        // A null or empty id stops the flow before any loading state is set or any request is
        // sent.
        if(commentId==null||commentId.equals("")){
            Toast.makeText(mContext, "系统出错，请重新加载", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id",userId);
        map.put("comment_id", commentId);
        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);
        Log.e("result",commentId);
        // showLoading comes after every early return, so none of those exits leaves the loading
        // state on.
        showLoading();
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().
                create(DynamicService.class).deleteComment(userId,
                commentId,timeStamp,sign),new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                refreshDeleteView();
            }
        });
    }

    private synchronized void refreshDeleteView(){
        if(mCommentListView == null){
            return;
        }
        // Removes the comment from the local data instead of reloading the page. Only the inner
        // ListView's adapter is notified, and the cast requires that adapter to be a BaseAdapter.
        mCommentItems.get(mDeleteSpeakingPosition).getComment().remove(mCommentPosition);
        BaseAdapter adapter = (BaseAdapter)mCommentListView.getAdapter();
        adapter.notifyDataSetChanged();
    }
}
