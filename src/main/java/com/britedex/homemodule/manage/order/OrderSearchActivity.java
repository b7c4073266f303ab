/*
 * Searches a shop's orders by the text typed into a field and pages the results into a list, from
 * which each order can open detail, close, shipping or refund screens. Both refresh and loadMore
 * go through loadSearchResult, which signs and sends the request and hands the reply to an
 * observer that either replaces or appends to orderManageListBeans, the same list the adapter
 * reads. mCurrentPage and mCondition tie a load-more to the last search that passed its checks.
 * Results from the opened screens come back through onActivityResult, which either closes an order
 * through closeOrder or reloads page one.
 */
package com.britedex.homemodule.manage.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.OrderManageListAdapter;
import com.britedex.homemodule.adapter.OrderSearchResultAdapter;
import com.britedex.homemodule.bean.OrderManageListBean;
import com.britedex.homemodule.service.HomeService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSearchActivity extends ColoredStatusBarActivity {

    private ImageView backImageView;
    private EditText searchConditionEditText;
    private TextView searchTextView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView searchRecyclerView;
    private OrderSearchResultAdapter mAdapter;
    private LinearLayout emptyLayout;

    /**
     * The adapter is built over this same instance, so the list is cleared and refilled in place
     * and never replaced. The adapter only shows the changes after notifyDataSetChanged in
     * refreshRecyclerView.
     */
    private List<OrderManageListBean> orderManageListBeans = new ArrayList<>();

    /**
     * Last page appended to the list. refresh resets it to 1, and loadMore asks for the page after
     * it but advances it only when that page had rows.
     */
    private int mCurrentPage       = 1;
    /** The text of the last search, whose next pages a load-more asks for. */
    private String mCondition = "";

    /**
     * Request codes for the screens started from list items; onActivityResult switches on them to
     * decide between closing an order and reloading.
     */
    private static final int REQ_CODE_CLOSE_ORDER = 0x01;
    private static final int REQ_CODE_TRANSPORT_GOODS = 0x02;
    private static final int REQ_CODE_ITEM_DETAIL = 0x03;
    private static final int REQ_CODE_REFUND_ORDER = 0x04;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_order_search;
    }
    @Override
    protected void initView() {
        backImageView = findViewById(R.id.iv_back);
        searchConditionEditText = findViewById(R.id.et_search_condition);
        searchTextView = findViewById(R.id.tv_search);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        searchRecyclerView = findViewById(R.id.rv_search);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderSearchResultAdapter(this, orderManageListBeans);
        searchRecyclerView.setAdapter(mAdapter);
        emptyLayout = findViewById(R.id.ll_empty);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A pull-down reloads page one using the text now in the field; a pull-up appends the next
        // page of the last search.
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
        // The search button starts a fresh page-one search, the same as a pull-down.
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderManageListBean bean = orderManageListBeans.get(position);
                String wh_user_id = bean.getWh_user_id();
                String order_id = bean.getOrder_id();
                Intent intent = new Intent(OrderSearchActivity.this, OrderDetailActivity.class);
                intent.putExtra("whUserId", wh_user_id );
                intent.putExtra("orderId", order_id);
                // The detail screen gets the converted type, not the server's; only type 3 (server
                // type 4) also carries the order status.
                int type = convertType(bean.getType());
                intent.putExtra("type", type);
                if (type == 3) {
                    intent.putExtra("order_status", bean.getOrder_status());
                }
                startActivityForResult(intent, REQ_CODE_ITEM_DETAIL);
            }
        });

        // The close request is not sent here: onActivityResult passes the reason and ids the close
        // screen returns to closeOrder.
        mAdapter.setCloseOrderListener(new OrderManageListAdapter.CloseOrderClickListener() {
            @Override
            public void onCloseOrder(OrderManageListBean orderManageListBean) {
                Intent intent = new Intent(OrderSearchActivity.this, CloseOrderActivity.class);
                intent.putExtra("whUserId", orderManageListBean.getWh_user_id());
                intent.putExtra("orderId", orderManageListBean.getOrder_id());
                intent.putExtra("type", convertType(orderManageListBean.getType()));
                startActivityForResult(intent, REQ_CODE_CLOSE_ORDER);
            }
        });
        mAdapter.setTransportGoodsClickListener(new OrderManageListAdapter.TransportGoodsClickListener() {
            @Override
            public void onTransportGoods(OrderManageListBean orderManageListBean) {
                Intent intent = new Intent(OrderSearchActivity.this, TransportGoodsActivity.class);
                intent.putExtra("whUserId", orderManageListBean.getWh_user_id());
                intent.putExtra("orderId", orderManageListBean.getOrder_id());
                intent.putExtra("type", convertType(orderManageListBean.getType()));
                startActivityForResult(intent, REQ_CODE_TRANSPORT_GOODS);
            }
        });
        mAdapter.setRefundOperationClickListener(new OrderManageListAdapter.RefundOperationClickListener() {
            @Override
            public void onRefundOrder(OrderManageListBean orderManageListBean) {
                // The refund screen is keyed by the refund id and status only, without the order
                // or user ids.
                Intent intent = new Intent(OrderSearchActivity.this, RefundOperationActivity.class);
                intent.putExtra("refund_id",orderManageListBean.getRefund_id());
                intent.putExtra("refund_status",orderManageListBean.getRefund_status());
                startActivityForResult(intent, REQ_CODE_REFUND_ORDER);
            }
        });
    }
    /**
     * Neither observer callback runs when a request is already loading or there is no shop id. The
     * search then does nothing but finish the pull.
     */
    private void loadSearchResult(final int page, final ResultObserver<List<OrderManageListBean>> observer){
        // Both pull indicators are finished because the caller may be either a refresh or a
        // load-more.
        if (isLoading()) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            return;
        }
        // A search (page 1) takes the text in the field; a load-more keeps the text of that search.
        String condition = page == 1 ? searchConditionEditText.getText().toString() : mCondition;
        String shopId = BaseAppConfig.getInstance().getShopId();
        if (shopId == null || shopId.equals("")) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            return;
        }
        // The condition is stored only after both checks pass, so a blocked search leaves later
        // load-mores on the previous text.
        mCondition = condition;
        showLoading();

        // The map is only the input to the signature; the request sends the same three values as
        // separate arguments, so the keys and values here must match what is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("search_name", condition);
        params.put("page", String.valueOf(page));
        // The same timestamp is both signed and sent with the request.
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class).searchOrder(shopId, condition, String.valueOf(page), timestamp, sign), observer);
    }

    /**
     * Maps the server's order type to the code the order screens take: 0→1, 1→2, 2→4, 3→5, 4→3. A
     * null or non-numeric value stays 0 and so becomes 1, and any other number, such as 7, keeps
     * the default 1.
     */
    private int convertType(String type) {
        int serverType = 0;
        try {
            serverType = Integer.parseInt(type);
        } catch (NumberFormatException e) {

        }
        int orderType = 1;
        switch (serverType) {
            case 0:
                orderType = 1;
                break;
            case 1:
                orderType = 2;
                break;
            case 2:
                orderType = 4;
                break;
            case 3:
                orderType = 5;
                break;
            case 4:
                orderType = 3;
                break;
        }
        return orderType;
    }


    /**
     * On success the whole list is replaced and mCurrentPage goes back to 1; on error the old rows
     * stay and only a toast is shown.
     */
    private void refresh() {
        loadSearchResult(1, new ResultObserver<List<OrderManageListBean>>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                smartRefreshLayout.finishRefresh();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onSuccess(List<OrderManageListBean> beans) {
                dismissLoading();
                smartRefreshLayout.finishRefresh();
                mCurrentPage = 1;
                orderManageListBeans.clear();
                if (beans.size() > 0) {
                    orderManageListBeans.addAll(beans);
                }
                refreshRecyclerView();
            }

        });
    }

    /**
     * Asks for mCurrentPage + 1. For example, with two pages shown it requests 3; if page 3 comes
     * back empty, mCurrentPage stays 2 and the next pull asks for 3 again.
     */
    private void loadMore() {
        loadSearchResult(mCurrentPage + 1, new ResultObserver<List<OrderManageListBean>>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                smartRefreshLayout.finishLoadmore();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<OrderManageListBean> beans) {
                dismissLoading();
                smartRefreshLayout.finishLoadmore();
                if (beans.size() > 0) {
                    mCurrentPage++;
                    orderManageListBeans.addAll(beans);
                }
                refreshRecyclerView();
            }

        });
    }


    /**
     * Shows the list or the empty view depending on whether any rows are held, then tells the
     * adapter to redraw.
     */
    private void refreshRecyclerView() {
        //刷新数据
        if (orderManageListBeans.size() > 0) {
            searchRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            searchRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Sends the close for one order and reloads page one on success. A null id or reason stops
     * with a failure toast before the loading dialog opens. The reload reads the search field
     * again, so it uses whatever text is there now.
     */
    private void closeOrder(String wh_user_id, String order_id, String closeMessage) {
        boolean missingId = false;
        missingId |= (wh_user_id == null);
        missingId |= (order_id == null);
        if (missingId || closeMessage == null) {
            Toast.makeText(this, "订单关闭失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        HashMap<String, String> param = new HashMap<>();
        param.put("wh_user_id", wh_user_id);
        param.put("order_id", order_id);
        param.put("close_message", closeMessage);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(param, timestamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class).doCloseOrder(wh_user_id, order_id, closeMessage, timestamp, sign), new ResultObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(OrderSearchActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                dismissLoading();
                refresh();
            }

            @Override
            public void error(ApiException e) {
                dismissLoading();
                Toast.makeText(OrderSearchActivity.this, e.message, Toast.LENGTH_SHORT).show();
            }


        });

    }


    /**
     * 回传结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回传内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that returns without RESULT_OK changes nothing and returns before the super
        // call.
        if (resultCode != RESULT_OK) {
            return;
        }


        switch (requestCode) {
            //关闭原因
            case REQ_CODE_CLOSE_ORDER:
                if (data == null) {
                    return;
                }
                String close_reason = data.getStringExtra("closeReason");
                String wh_user_id = data.getStringExtra("whUserId");
                String order_id = data.getStringExtra("orderId");
                Log.e("result", "start_close");
                // The ids come from the close screen's result, not from the row that was clicked.
                closeOrder(wh_user_id, order_id, close_reason);
                break;
            case REQ_CODE_TRANSPORT_GOODS:
                refresh();
                break;
            case REQ_CODE_ITEM_DETAIL:
                // A close on the detail screen comes back with the close reason and ids.
                if (data != null && data.getStringExtra("closeReason") != null) {
                    closeOrder(data.getStringExtra("whUserId"), data.getStringExtra("orderId"), data.getStringExtra("closeReason"));
                    break;
                }
            // A detail result without a close reason falls through from the case above into this
            // refresh.
            case REQ_CODE_REFUND_ORDER:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
