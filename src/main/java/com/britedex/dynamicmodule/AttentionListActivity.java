/*
 * Shows the current user's followed posts as a paged list with pull-to-refresh and load-more.
 * initView binds the RecyclerView to an adapter over the shared datas list. initAction wires the
 * back button, the pull gestures and item taps, and initData starts the first refresh. Refresh and
 * load-more both go through loadAttentionInfos, which sends a signed request. Their callbacks then
 * update datas and mCurrentPage and call refreshView, which chooses between the list and the empty
 * layout.
 */
package com.britedex.dynamicmodule;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.arouter.ARouterCenter;
import com.britedex.dynamicmodule.bean.AttentionBean;
import com.britedex.dynamicmodule.bean.AttentionListBean;
import com.britedex.dynamicmodule.service.DynamicService;
import com.britedex.function.adapter.BaseAdapter;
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
import com.britedex.widget.RoundImageView;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注列表
 */
public class AttentionListActivity extends ColoredStatusBarActivity {
    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView attentionListRecyclerView;
    private LinearLayout emptyLayout;
    private AttentionListAdapter mAttentionAdapter;
    /**
     * The adapter holds this same list instance, so in-place changes become visible once
     * notifyDataSetChanged runs.
     */
    private List<AttentionBean> datas = new ArrayList<>();
    /**
     * Highest page loaded so far; load-more asks for the page after it.
     */
    private int mCurrentPage = 1;


    @Override
    protected int getContentViewId() {
        return R.layout.dynamic_activity_attention_list;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        attentionListRecyclerView = findViewById(R.id.rv_attention_list);
        emptyLayout = findViewById(R.id.ll_attention_empty);
        attentionListRecyclerView .setLayoutManager(new LinearLayoutManager(this));
        // Passing datas by reference is what lets the item click handler index datas with the
        // adapter's position.
        mAttentionAdapter = new AttentionListAdapter(this,datas);
        attentionListRecyclerView.setAdapter(mAttentionAdapter);
    }


    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        mAttentionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view , int position) {
                AttentionBean attentionBean = datas.get(position);
                // A tap opens the detail page using the tapped item's say id and say type.
                ARouterCenter.toSpeakingDetailActivity(attentionBean.getSay_id() , attentionBean.getSay_type());
            }
        });
    }

    @Override
    protected void initData() {
        // The first screen load is a page-1 refresh, which replaces datas.
        refresh();
    }



    /**
     * 加载关注列表 信息
     *
     * @param page     页码
     * @param observer 网络请求所需要的观察者
     */
    private void loadAttentionInfos(int page, ResultObserver<AttentionListBean> observer) {
        String userId = BaseAppConfig.getInstance().getUserId();
        // With no user id, nothing is requested and no loading dialog is shown. Neither observer
        // callback runs, so the pull indicators are ended here.
        if (userId == null || userId.equals("")) {
            smartRefreshLayout.finishRefresh().finishLoadmore();
            return;
        }
        // Only one request may be in flight. A second call is dropped with a toast, and its
        // observer is never called, so the pull indicators are ended here.
        if (isLoading()) {
            smartRefreshLayout.finishRefresh().finishLoadmore();
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("page", String.valueOf(page));
        // The signature covers user_id, page and this timestamp; the same user id, page and
        // timestamp are passed to getAttentionList, so the map has to mirror those arguments.
        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);
        // The loading state starts before the request; both observers in this class call
        // dismissLoading in success and error.
        showLoading();
        // 初始化服务
        DynamicService service = RetrofitManager.getInstance().getRetrofitClient().create(DynamicService.class);
        // The Retrofit service is created again on every call.
        RxUtil.subscribe(service.getAttentionList(userId, String.valueOf(page), timeStamp, sign), observer);
    }

    /**
     * 加载更多操作
     */
    private void loadMore() {
        // mCurrentPage grows only when the next page returns items. For example, at page 2 an
        // empty page 3 leaves it at 2, and the next pull asks for page 3 again. A failure also
        // leaves it unchanged.
        loadAttentionInfos(mCurrentPage + 1, new ResultObserver<AttentionListBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AttentionListBean entity) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                if (entity.getItems().size() > 0) {
                    mCurrentPage++;
                    datas.addAll(entity.getItems());
                }
                // Runs even for an empty page, so the list-or-empty view is re-evaluated after
                // every successful load.
                refreshView();

            }
        });
    }

    /**
     * 刷新操作
     */
    private void refresh() {
        loadAttentionInfos(1, new ResultObserver<AttentionListBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishRefresh();
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AttentionListBean entity) {
                // A refresh restarts paging: the page counter returns to 1 and the list is
                // replaced rather than appended to.
                mCurrentPage = 1;
                smartRefreshLayout.finishRefresh();
                dismissLoading();
                datas.clear();
                datas.addAll(entity.getItems());
                refreshView();
            }
        });
    }

    /**
     * 刷新放回样式
     */
    private synchronized void refreshView() {
        // With no items, the whole refresh layout is hidden and the empty layout is shown instead.
        if (datas.size() == 0) {
            smartRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        mAttentionAdapter.notifyDataSetChanged();
    }


    /**
     * Binds one AttentionBean to each row; the context passed in is kept for image loading.
     */
    private static class AttentionListAdapter extends SimpleAdapter<AttentionBean> {
        private Context context;
        public AttentionListAdapter(Context context, List<AttentionBean> datas) {
            super(context, R.layout.dynamic_recycler_item_attention_list, datas);
            this.context = context;
        }


        @Override
        protected void convert(BaseViewHolder holder, AttentionBean data) throws ParseException {
            RoundImageView avatar = (RoundImageView) holder.getImageView(R.id.riv_avatar);//头像
            TextView nickname = holder.getTextView(R.id.tv_nickname);//昵称
            TextView date = holder.getTextView(R.id.tv_date);//日期
            ImageView plantImage = holder.getImageView(R.id.iv_plant_image);//动植物图片
            TextView plantIntroduction = holder.getTextView(R.id.tv_plant_introduction);//动植物介绍
            ImageLoader.loadImageWithUrl(context,data.getSay_owner_logo() , avatar);
            nickname.setText(data.getSay_owner_name());
            // The like time string is shown exactly as received, without formatting.
            date.setText(data.getLike_ctime());

            String say_picture = data.getSay_picture();
            // Visibility is set in both branches because RecyclerView reuses rows; a row that last
            // showed a picture would otherwise keep it visible.
            if(say_picture == null || say_picture.equals("")) {
                plantImage.setVisibility(View.GONE);
            } else {
                plantImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImageWithUrl(context , data.getSay_picture() , plantImage);
            }
            plantIntroduction.setText(data.getSay_content());
        }
    }
}
