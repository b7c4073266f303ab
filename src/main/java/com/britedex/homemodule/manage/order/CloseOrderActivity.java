/*
 * Shows a list of order-closing reasons fetched from the server and returns the one the user taps.
 * initView reads whUserId and orderId from the launching intent, and initData loads the reasons
 * into reasonsList. A row click sends the reason text back with RESULT_OK, together with both ids
 * when both were supplied. The title bar's back button finishes without setting a result.
 */
package com.britedex.homemodule.manage.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.MessageBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 关闭订单
 */
public class CloseOrderActivity extends ColoredStatusBarActivity {

    private RecyclerView reasonsRecyclerView;
    private List<MessageBean> reasonsList = new ArrayList<>();
    private ReasonRecyclerViewAdapter mAdapter;

    private TitleView titleView;

    /**
     * Both come from the launching intent and may be null; the click handler echoes them back only
     * as a pair.
     */
    private String whUserId, orderId;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_close_order;
    }

    @Override
    protected void initView() {
        whUserId = getIntent().getStringExtra("whUserId");
        orderId = getIntent().getStringExtra("orderId");
        titleView = findViewById(R.id.tv_title);
        reasonsRecyclerView = findViewById(R.id.rv_reason);
        reasonsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReasonRecyclerViewAdapter(this, reasonsList);
        reasonsRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The result is the launching intent with closeReason added, taken from the msg of
                // the tapped row in reasonsList.
                Intent intent = getIntent();
                intent.putExtra("closeReason", reasonsList.get(position).getMsg());
                if (whUserId != null && orderId != null) {
                    intent.putExtra("whUserId", whUserId);
                    intent.putExtra("orderId", orderId);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        loadReasonList();
    }

    private void loadReasonList() {
        // The loading view is attached to the window's decor view and dismissed in both callbacks,
        // so a failed load leaves an empty list on a screen that still responds.
        mLoadingView.show(getWindow().getDecorView());
        HomeService service = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        RxUtil.subscribe(service.getCloseOrderMessage("reason"), new ResultObserver<List<MessageBean>>() {
            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<MessageBean> messageBeans) {
                mLoadingView.dismiss();
                // reasonsList is cleared before refreshData hands the adapter the new messages,
                // and notifyDataSetChanged then forces a redraw; the click handler reads
                // reasonsList by position, so it must match the rows shown.
                reasonsList.clear();
                mAdapter.refreshData(messageBeans);

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inner adapter that reuses the shared reason row layout; each row shows the bean's msg.
     */
    private class ReasonRecyclerViewAdapter extends SimpleAdapter<MessageBean> {

        public ReasonRecyclerViewAdapter(Context context, List<MessageBean> datas) {
            super(context, R.layout.home_recycler_item_order_close_reason, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, MessageBean bean) throws ParseException {
            TextView reasonTx = holder.getTextView(R.id.tv_reason);
            reasonTx.setText(bean.getMsg());
        }
    }

}
