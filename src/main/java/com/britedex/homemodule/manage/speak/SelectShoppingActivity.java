/*
 * Lists the current shop's goods with no keyword so the user can pick one, returning it to the
 * caller as the result. The title's right button opens the search screen for a result; a pick
 * there is passed straight on, so both screens close. refresh loads page 1 and loadMore the page
 * after mCurrentPage; each starts only when the loading view is not showing and the user, shop and
 * star ids are all non-empty. A pick in either list sets the goods id, name, price and thumbnail
 * link as extras.
 */
package com.britedex.homemodule.manage.speak;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.ShoppingRecycleViewAdapter;
import com.britedex.homemodule.bean.ShoppingBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectShoppingActivity extends ColoredStatusBarActivity {

    /**
     * Tags the search screen's result so onActivityResult can tell it apart.
     */
    private static final int REQUEST_CODE_SEARCH_SHOPPING = 1;
    /**
     * Last page loaded; the load-more listener passes it in and the request asks for the page
     * after it.
     */
    private int mCurrentPage = 1;
    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView shoppingRecycleView;
    private ShoppingRecycleViewAdapter recycleViewAdapter;
    private List<ShoppingBean.ItemsBean> mItemBeanList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_select_shopping;
    }

    @Override
    protected void initView() {
        // initView must run before initAction, which sets listeners on these views.
        titleView = (TitleView) findViewById(R.id.tv_title);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_smart);
        shoppingRecycleView = (RecyclerView) findViewById(R.id.rv_shopping);
        shoppingRecycleView.setLayoutManager(new LinearLayoutManager(this));

        recycleViewAdapter = new ShoppingRecycleViewAdapter(this);
        shoppingRecycleView.setAdapter(recycleViewAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen hands back its pick with this code; onActivityResult forwards
                // it.
                switchActivityForResult(REQUEST_CODE_SEARCH_SHOPPING, SearchShoppingActivity.class);
            }
        });

        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore(mCurrentPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });

        recycleViewAdapter.setOnShoppingSelectedListener(new ShoppingRecycleViewAdapter.ShoppingSelectedListener() {
            @Override
            public void onSelected(ShoppingBean.ItemsBean itemsBean) {
                String goodsId = itemsBean.getId(); //商品Id
                String shoppingName = itemsBean.getTitle(); // 商品名
                String shoppingPrice = itemsBean.getPrice(); //商品价格
                String thumbnailLink = itemsBean.getThumbnail(); // 缩略图链接
                // The pick goes on this activity's own launch intent, which is returned as the
                // result under the four keys.
                Intent intent = getIntent();
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("shoppingName", shoppingName);
                intent.putExtra("shoppingPrice", shoppingPrice);
                intent.putExtra("thumbnailLink", thumbnailLink);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The first load is a refresh; it does nothing if any id is empty, leaving the list empty.
        refresh();
    }

    private void loadMore(int page) {
        // While the loading view is shown, no second request starts. This keeps refresh and
        // load-more from overlapping. A load-more not started ends at once, so paging goes on.
        if (mLoadingView.isLoading()) {
            smartRefreshLayout.finishLoadmore();
            return;
        }

        final String userId = BaseAppConfig.getInstance().getUserId();
        final String shopId = BaseAppConfig.getInstance().getShopId();
        final String starId = BaseAppConfig.getInstance().getStarId();

        // Any empty id ends load-more with no request. The single | still evaluates all three
        // calls, unlike ||, but the outcome is the same.
        if (userId.equals("") | shopId.equals("") | starId.equals("")) {
            smartRefreshLayout.finishLoadmore();
            return;
        }

        // From here until a callback dismisses it, the loading view blocks both refresh and
        // loadMore.
        mLoadingView.show(getWindow().getDecorView());
        // Example: with mCurrentPage 1 the request asks for page 2.
        int nextPage = page + 1;

        HomeService service = RetrofitManager
                .getInstance()
                .getRetrofitClient()
                .create(HomeService.class);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("shop_id", shopId);
        paramsMap.put("user_id", userId);
        paramsMap.put("star_id", starId);
        // The keyword is empty in both the signed map and the call, so the signature covers the
        // values actually sent.
        paramsMap.put("keyword", "");
        paramsMap.put("page", String.valueOf(nextPage));

        String timeStamp = ComUtil.getTimeStamp();

        String sign = ComUtil.getSignString(paramsMap, timeStamp);
        RxUtil.subscribe(service.getShoppingBeanList(shopId, userId,
                starId, "", String.valueOf(nextPage), timeStamp, sign), new ResultObserver<ShoppingBean>() {
            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(ShoppingBean value) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();
                List<ShoppingBean.ItemsBean> beanList = value.getItems();
                // An empty page changes neither the counter nor the list, so the next pull asks
                // for the same page again; the adapter is refreshed only when rows are added.
                boolean hasMore = beanList.size() > 0;
                if (hasMore) {
                    mCurrentPage++;
                    mItemBeanList.addAll(beanList);
                    recycleViewAdapter.refreshAdapter(mItemBeanList);
                }
            }
        });
    }

    private void refresh() {
        // A refresh not started ends at once, as loadMore does.
        if (mLoadingView.isLoading()) {
            smartRefreshLayout.finishRefresh();
            return;
        }

        final String userId = BaseAppConfig.getInstance().getUserId();
        final String shopId = BaseAppConfig.getInstance().getShopId();
        final String starId = BaseAppConfig.getInstance().getStarId();

        // As in loadMore, all three ids must be non-empty; otherwise the refresh ends with no
        // request.
        if (userId.equals("") | shopId.equals("") | starId.equals("")) {
            smartRefreshLayout.finishRefresh();
            return;
        }

        // The loading view shows before the request, so a load-more pulled during a refresh is
        // turned away by the check in loadMore.
        mLoadingView.show(getWindow().getDecorView());
        HomeService service = RetrofitManager
                .getInstance()
                .getRetrofitClient()
                .create(HomeService.class);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("shop_id", shopId);
        paramsMap.put("user_id", userId);
        paramsMap.put("star_id", starId);
        paramsMap.put("keyword", "");
        // A refresh always asks for page 1, and the signed map uses the same value as the call.
        paramsMap.put("page", String.valueOf(1));

        String timeStamp = ComUtil.getTimeStamp();

        String sign = ComUtil.getSignString(paramsMap, timeStamp);
        RxUtil.subscribe(service.getShoppingBeanList(shopId, userId,
                starId, "", String.valueOf(1), timeStamp, sign), new ResultObserver<ShoppingBean>() {
            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(ShoppingBean value) {
                mLoadingView.dismiss();
                smartRefreshLayout.finishRefresh();
                // On success the page counter returns to 1 and the list is replaced wholesale, not
                // merged; on error both are left as they were.
                mCurrentPage = 1;
                List<ShoppingBean.ItemsBean> beanList = value.getItems();
                mItemBeanList.clear();
                mItemBeanList.addAll(beanList);
                recycleViewAdapter.refreshAdapter(mItemBeanList);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored before the request code is looked at, so the
        // default branch only sees OK results.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SEARCH_SHOPPING:
                // An OK result without data has nothing to pass on.
                if (data == null) {
                    return;
                }
                // pass the item picked in the search screen back to the caller
                String goodsId = data.getStringExtra("goodsId");
                String shoppingName = data.getStringExtra("shoppingName");
                String shoppingPrice = data.getStringExtra("shoppingPrice");
                String thumbnailLink = data.getStringExtra("thumbnailLink");
                Intent intent = getIntent();
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("shoppingName", shoppingName);
                intent.putExtra("shoppingPrice", shoppingPrice);
                intent.putExtra("thumbnailLink", thumbnailLink);
                setResult(RESULT_OK, intent);
                // Finishing right after the search screen returns closes this screen too, so one
                // pick in the search goes back to whoever opened this list.
                finish();
                return;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }
}
