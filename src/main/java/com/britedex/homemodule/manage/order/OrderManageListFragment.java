/*
 * Shows one tab of a paged order list, picked by the "type" argument, loading it through
 * HomeService and displaying it with OrderManageListAdapter. Pull-to-refresh reloads page 1 and
 * pull-up asks for the next page, and both go through loadOrderBeans. That method maps the tab to
 * the server's type code and signs the request. Row actions open other screens for a result, and
 * onActivityResult then either sends a close-order request or refreshes. refresh, loadMore and
 * closeOrder all use mLoadingView's showing state as a shared busy flag.
 */
package com.britedex.homemodule.manage.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.LazyLoadFragment;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.ScaleLoadingView;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.OrderManageListAdapter;
import com.britedex.homemodule.bean.OrderManageListBean;
import com.britedex.homemodule.service.HomeService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderManageListFragment extends LazyLoadFragment{

    /**
     * Request codes tell onActivityResult which launched screen is answering, so each value must
     * stay distinct from the others.
     */
    private static final int REQ_CODE_CLOSE_ORDER = 0x001;
    private static final int REQ_CODE_TRANSPORT_GOODS = 0x002;
    private static final int REQ_CODE_ITEM_DETAIL = 0x003;
    private static final int REQ_CODE_REFUND_ORDER = 0x004;
    private static final int REQ_CODE_REMARK = 0x005;
    private RecyclerView ordersRecyclerView;

    /**
     * Tab type read from the arguments. loadOrderBeans handles 1 to 5, the adapter and the
     * launched screens receive it too, and tab 3 also forwards the order status.
     */
    private int mType = 0;
    /**
     * Last page loaded successfully. A successful refresh resets it to 1, and it only grows when
     * loadMore receives a non-empty page, so after an empty page the next pull-up asks for the
     * same page again.
     */
    private int mCurrentPage = 1;

    private OrderManageListAdapter mAdapter;
    /**
     * Created up front so the adapter built in initView gets a non-null list. Afterwards it is
     * only cleared and appended in place, never replaced.
     */
    private List<OrderManageListBean> mOrderBeanList = new ArrayList<>();

    private ScaleLoadingView mLoadingView;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout emptyLayout;

    /**
     * The type goes into the arguments under the key "type", which initView reads back, so the
     * value survives the fragment being recreated.
     */
    public static OrderManageListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        OrderManageListFragment fragment = new OrderManageListFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isRefreshDateEveryTimeIn() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_frag_orderlist;
    }

    @Override
    protected void initView(View view) {

        // Requires the fragment to have been created through newInstance. Without arguments,
        // getArguments() returns null and this line throws.
        mType = getArguments().getInt("type");

        smartRefreshLayout = view.findViewById(R.id.srl_smart);

        ordersRecyclerView = view.findViewById(R.id.rv_orders);
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        emptyLayout = view.findViewById(R.id.ll_empty);

        // The adapter receives the same list object that refresh and loadMore later fill, plus the
        // tab type.
        mAdapter = new OrderManageListAdapter(getContext(), mOrderBeanList, mType);
        ordersRecyclerView.setAdapter(mAdapter);

        // The loading view must exist before refresh, loadMore or onStop run, because all of them
        // call it without a null check.
        mLoadingView = new ScaleLoadingView(getActivity());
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

        mAdapter.setOnItemClickListener((view, position) -> {

            // position indexes straight into mOrderBeanList, which stays valid because the adapter
            // is only ever notified after this list changes.
            OrderManageListBean opBean = mOrderBeanList.get(position);
            String whUserId = opBean.getWh_user_id();
            String orderId = opBean.getOrder_id();
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("whUserId", whUserId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", mType);
            // Only tab 3 passes the row's order status on to the detail screen.
            if(mType == 3){
                intent.putExtra("order_status", opBean.getOrder_status());
            }
            startActivityForResult(intent, REQ_CODE_ITEM_DETAIL);
        });

        mAdapter.setCloseOrderListener(new OrderManageListAdapter.CloseOrderClickListener() {
            @Override
            public void onCloseOrder(OrderManageListBean opBean) {
                Intent intent = new Intent(getContext(), CloseOrderActivity.class);
                intent.putExtra("whUserId", opBean.getWh_user_id());
                intent.putExtra("orderId", opBean.getOrder_id());
                intent.putExtra("type", mType);
                startActivityForResult(intent, REQ_CODE_CLOSE_ORDER);
            }
        });

        mAdapter.setTransportGoodsClickListener(new OrderManageListAdapter.TransportGoodsClickListener() {
            @Override
            public void onTransportGoods(OrderManageListBean opBean) {
                Intent intent = new Intent(getContext(), TransportGoodsActivity.class);
                intent.putExtra("whUserId", opBean.getWh_user_id());
                intent.putExtra("orderId", opBean.getOrder_id());
                intent.putExtra("type", mType);
                startActivityForResult(intent, REQ_CODE_TRANSPORT_GOODS);
            }
        });

        mAdapter.setRefundOperationClickListener(new OrderManageListAdapter.RefundOperationClickListener() {
            @Override
            public void onRefundOrder(OrderManageListBean opBean) {
                Intent intent = new Intent(getContext(), RefundOperationActivity.class);
                // The refund screen is given the refund id and status instead of the user and
                // order ids that the other actions send.
                intent.putExtra("refund_id", opBean.getRefund_id());
                intent.putExtra("refund_status", opBean.getRefund_status());
                startActivityForResult(intent, REQ_CODE_REFUND_ORDER);
            }
        });

        mAdapter.setOrderRemarkClickListener(new OrderManageListAdapter.RemarkClickListener() {
            @Override
            public void onRemarkListener(OrderManageListBean opBean) {
                String whUserId = opBean.getWh_user_id();
                String orderId = opBean.getOrder_id();
                Intent intent = new Intent(getContext(), RemarkEditActivity.class);
                intent.putExtra("whUserId", whUserId);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQ_CODE_REMARK);
            }
        });
    }

    @Override
    protected void lazyLoad() {

        // Handler() binds to the calling thread's looper, so refresh runs on that thread 500 ms
        // later, and only if the fragment is still attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left within these 500 ms.
                if (isAdded()) {
                    refresh();
                }
            }
        }, 500);

    }

    /**
     * Reloads page 1 and replaces the whole list. On failure the old rows and page number are
     * kept.
     */
    private void refresh(){
        // The loading view doubles as the busy flag. While it is showing, a second refresh is
        // refused with a toast instead of starting another request, and the pull is finished.
        if(mLoadingView.isLoading()){
            Toast.makeText(getContext(), "正在刷新，请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishRefresh();
            return;
        }

        // Both the user id and the shop id are required. If either is null or empty, the pull
        // indicator is finished and no request is sent.
        String whUserId = BaseAppConfig.getInstance().getUserId();
        String whShopId = BaseAppConfig.getInstance().getShopId();

        if(whUserId == null || whUserId.equals("")){
            smartRefreshLayout.finishRefresh();
            return;
        }

        if(whShopId == null || whShopId.equals("")){
            smartRefreshLayout.finishRefresh();
            return;
        }

        // Shown over the activity's decor view, whereas loadMore and closeOrder attach it to this
        // fragment's view.
        mLoadingView.show(getActivity().getWindow().getDecorView());

        loadOrderBeans(1, whUserId, whShopId, new ResultObserver<List<OrderManageListBean>>() {
            @Override
            public void error(ApiException e) {
                Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
                mLoadingView.dismiss();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<OrderManageListBean> orderManageListBeans) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishRefresh();
                // The page resets only here, on success, so a failed refresh leaves earlier paging
                // intact.
                mCurrentPage = 1;

                mOrderBeanList.clear();
                // A null body empties the list, and refreshView then shows the empty layout.
                if(orderManageListBeans != null){
                    mOrderBeanList.addAll(orderManageListBeans);
                }

                refreshView();
            }
        });

    }

    /**
     * Appends the next page. For example, after a refresh mCurrentPage is 1 and page 2 is
     * requested. Ten rows back make mCurrentPage 2, while zero rows leave it at 1.
     */
    private void loadMore(){

        if(mLoadingView.isLoading()){
            Toast.makeText(getContext(), "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishLoadmore();
            return;
        }

        String whUserId = BaseAppConfig.getInstance().getUserId();
        String whShopId = BaseAppConfig.getInstance().getShopId();

        if(whUserId == null || whUserId.equals("")){
            smartRefreshLayout.finishLoadmore();
            return;
        }

        if(whShopId == null || whShopId.equals("")){
            smartRefreshLayout.finishLoadmore();
            return;
        }

        mLoadingView.show(getView());

        // The page number is computed here, but mCurrentPage only moves once rows actually arrive.
        loadOrderBeans(mCurrentPage +1, whUserId, whShopId, new ResultObserver<List<OrderManageListBean>>() {
            @Override
            public void error(ApiException e) {
                Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(List<OrderManageListBean> orderManageListBeans) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();

                // A null or empty page adds nothing. refreshView is still called, so the empty
                // layout reflects the list as it stands.
                if(orderManageListBeans!=null&&orderManageListBeans.size()>0){
                    mCurrentPage++;
                    mOrderBeanList.addAll(orderManageListBeans);
                }
                refreshView();
            }
        });

    }

    /**
     * Builds the signed list request for one page and subscribes the given observer to it. The
     * caller's observer must finish the indicator and dismiss the loading view.
     */
    private void  loadOrderBeans(int page, String userId, String shopId, ResultObserver<List<OrderManageListBean>> observer){

        // Tab to server code: 1→0, 2→1, 3→4, 4→2, 5→3. Any other value keeps 0, the same code as
        // tab 1.
        int type = 0;
        switch (mType){
            case 1:
                type = 0;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 2;
                break;
            case 5:
                type = 3;
                break;
        }

        HomeService service = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);

        // The signature covers only wh_user_id, type and shop_id. The page is sent but not signed.
        HashMap<String, String> params = new HashMap<>();
        params.put("wh_user_id", userId);
        params.put("type", String.valueOf(type));
        params.put("shop_id", shopId);
        // The same timestamp feeds both the signature and the request, so it is read once and
        // reused.
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, timestamp);

        RxUtil.subscribe(service.getOrderList(userId, shopId, String.valueOf(type), String.valueOf(page), timestamp, sign),
                observer);
    }

    /**
     * The empty layout is shown only when there are no rows. The adapter is then notified of a
     * full data change, since rows may have been cleared, not just appended.
     */
    private synchronized void refreshView(){
        if(mOrderBeanList.size() <= 0){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 订单关闭
     */
    private void closeOrder(String whUserId, String orderId, String reason){
        // If any of the three values is null, the request is not sent and only a failure toast is
        // shown.
        boolean isInvalid = orderId == null | whUserId == null | reason == null;

        if(isInvalid){
            Toast.makeText(getContext(), "订单关闭失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading view marks the close as busy, so a refresh or load-more started meanwhile is
        // refused.
        mLoadingView.show(getView());

        HashMap<String, String> params = new HashMap<>();
        params.put("wh_user_id", whUserId);
        params.put("order_id", orderId);
        // The close reason is part of the signed parameters as well as the request itself.
        params.put("close_message", reason);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, timestamp);

        HomeService service = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);

        RxUtil.subscribe(service.doCloseOrder(whUserId, orderId, reason, timestamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                Toast.makeText(getContext(), e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(getContext(), "关闭成功", Toast.LENGTH_SHORT).show();
                // The dismiss must come before refresh, otherwise refresh would still see the view
                // loading and refuse with a toast instead of reloading.
                mLoadingView.dismiss();
                refresh();
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading view is hidden whenever the screen stops, even if a request is still
        // running.
        mLoadingView.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled screens cause neither a refresh nor a close request.
        if(resultCode != Activity.RESULT_OK){
            return;
        }

        switch (requestCode){
            case REQ_CODE_CLOSE_ORDER:
                // A close result without data is dropped, since the reason and ids are needed for
                // the request.
                if(data == null){
                    return;
                }
                String reason = data.getStringExtra("closeReason");
                String whUserId = data.getStringExtra("whUserId");
                String orderId = data.getStringExtra("orderId");
                Log.e("result", "start_close");
                closeOrder(whUserId, orderId, reason);
                break;
            case REQ_CODE_TRANSPORT_GOODS:
                // Shipping, refund and remark results all just reload page 1 to pick up the
                // changed state.
                refresh();
                break;
            case REQ_CODE_ITEM_DETAIL:
                // The detail screen hands back the close reason and ids when the order was closed
                // there; the close request is sent from here as for REQ_CODE_CLOSE_ORDER.
                if(data != null && data.getStringExtra("closeReason") != null){
                    closeOrder(data.getStringExtra("whUserId"), data.getStringExtra("orderId"), data.getStringExtra("closeReason"));
                } else {
                    refresh();
                }
                break;
            case REQ_CODE_REFUND_ORDER:
                refresh();
                break;
            case REQ_CODE_REMARK:
                refresh();
                break;
            default:
                // Request codes not launched here are passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
