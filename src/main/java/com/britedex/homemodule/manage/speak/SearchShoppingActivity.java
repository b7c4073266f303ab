/*
 * Lets the user search the shop's goods by keyword and pick one, which is returned to the caller
 * as the result. Typing in the box triggers a search after the text has settled, pull to refresh
 * reloads page 1 and pull up loads the next page, all with the box's current text. Every request
 * goes through loadResult, which shows the loading view and signs the parameters; each callback
 * dismisses it. The three loaders share mItemBeanList and mCurrentPage, and refreshView shows that
 * list or the empty view.
 */
package com.britedex.homemodule.manage.speak;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchShoppingActivity extends ColoredStatusBarActivity {

    private LinearLayout backLinearLayout;
    private EditText searchContentEditText;
    private ImageView clearImageView;
    private LinearLayout cancelLayout;
    private LinearLayout emptyLinearLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView shoppingRecyclerView;

    /**
     * The one list behind the adapter: refresh replaces it, loadMore appends to it, doSearch
     * clears it and then appends, and refreshView hands it to the adapter.
     */
    private List<ShoppingBean.ItemsBean> mItemBeanList = new ArrayList<>();
    private ShoppingRecycleViewAdapter mRecycleViewAdapter;
    /**
     * Last page loaded; loadMore asks for the page after it and moves it on only when that page
     * brings items.
     */
    private int mCurrentPage = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_search_shopping;
    }

    @Override
    protected void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back);
        searchContentEditText = (EditText) findViewById(R.id.et_search_content);
        clearImageView = (ImageView) findViewById(R.id.iv_clear);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
        emptyLinearLayout = (LinearLayout) findViewById(R.id.ll_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_smart);
        shoppingRecyclerView = (RecyclerView) findViewById(R.id.rv_shopping);
        shoppingRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecycleViewAdapter = new ShoppingRecycleViewAdapter(this);
        shoppingRecyclerView.setAdapter(mRecycleViewAdapter);
    }

    @Override
    protected void initAction() {
        backLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires the text watcher below like any edit, so the clear icon
                // hides and, 500 ms later, a search with an empty keyword runs.
                searchContentEditText.setText("");
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        mRecycleViewAdapter.setOnShoppingSelectedListener(new ShoppingRecycleViewAdapter.ShoppingSelectedListener() {
            @Override
            public void onSelected(ShoppingBean.ItemsBean itemsBean) {
                String goodsId = itemsBean.getId(); //商品Id
                String shoppingName = itemsBean.getTitle(); // 商品名
                String shoppingPrice = itemsBean.getPrice(); //商品价格
                String thumbnailLink = itemsBean.getThumbnail(); // 缩略图链接
                // The four values go on this activity's own launch intent, which is returned as
                // the result under the keys the caller reads.
                Intent intent = getIntent();
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("shoppingName", shoppingName);
                intent.putExtra("shoppingPrice", shoppingPrice);
                intent.putExtra("thumbnailLink", thumbnailLink);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                {
                    final String content = s.toString().trim();
                    if (content.length() > 0) {
                        clearImageView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space in the layout.
                        clearImageView.setVisibility(View.INVISIBLE);
                    }
                    // search only once the text has stayed unchanged for 500 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String c = searchContentEditText.getText().toString().trim();
                            // Each edit posts its own check. Example: typing ab, then abc within
                            // 500 ms, the runnable for ab finds abc in the box and does nothing;
                            // only the one for abc searches.
                            if (content.equals(c)) {
                                doSearch(content);
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load uses the box's text at that moment, normally empty, so it lists page 1
        // with an empty keyword.
        refresh();
    }

    private synchronized void doSearch(final String content) {
        // The page resets and the shown list empties before the request goes out, so old results
        // vanish while the new search loads; a failed search leaves the list empty.
        mCurrentPage = 1;
        mItemBeanList.clear();
        mRecycleViewAdapter.refreshAdapter(mItemBeanList);

        loadResult(content, mCurrentPage, new ResultObserver<ShoppingBean>() {
            @Override
            public void error(ApiException e) {
                //去掉加载框
                mLoadingView.dismiss();
            }

            @Override
            public void onSuccess(ShoppingBean value) {
                //去掉加载框
                mLoadingView.dismiss();
                // An answer to a keyword no longer in the box is dropped, so two searches never mix.
                if (!content.equals(searchContentEditText.getText().toString().trim())) {
                    return;
                }

                List<ShoppingBean.ItemsBean> beanList = value.getItems();
                // No items, or a null list, leaves the list empty, and refreshView then shows the
                // empty view.
                if (beanList != null && beanList.size() > 0) {
                    mItemBeanList.addAll(beanList);
                }
                refreshView();
            }
        });
    }

    private void refresh() {

        // The keyword is read when the refresh starts. The list is cleared only on success, so a
        // failed refresh keeps the rows already shown.
        loadResult(searchContentEditText.getText().toString().trim(), 1, new ResultObserver<ShoppingBean>() {
            @Override
            public void error(ApiException e) {
                //去掉加载框
                mLoadingView.dismiss();
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(ShoppingBean value) {
                //去掉加载框
                mLoadingView.dismiss();
                mCurrentPage = 1;
                smartRefreshLayout.finishRefresh();
                List<ShoppingBean.ItemsBean> beanList = value.getItems();

                mItemBeanList.clear();
                if (beanList != null) {
                    mItemBeanList.addAll(beanList);
                }
                refreshView();
            }
        });
    }

    /**
     * Which view shows depends only on the list size; with no items the refresh layout is hidden
     * as well, so pulling to refresh is not possible until a search brings rows.
     */
    private void refreshView() {
        mRecycleViewAdapter.refreshAdapter(mItemBeanList);
        if (mItemBeanList.size() > 0) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            emptyLinearLayout.setVisibility(View.GONE);
        } else {
            smartRefreshLayout.setVisibility(View.GONE);
            emptyLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadMore() {

        // Example: after a refresh mCurrentPage is 1, so page 2 is asked for; if it has items the
        // counter becomes 2, and if it is empty the counter stays 1, so the next pull asks for
        // page 2 again.
        int nextPage = mCurrentPage + 1;
        loadResult(searchContentEditText.getText().toString().trim(), nextPage, new ResultObserver<ShoppingBean>() {
            @Override
            public void error(ApiException e) {
                //去掉加载框
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(ShoppingBean value) {
                //去掉加载框
                mLoadingView.dismiss();
                smartRefreshLayout.finishLoadmore();
                List<ShoppingBean.ItemsBean> beanList = value.getItems();
                if (beanList != null && beanList.size() > 0) {
                    mCurrentPage++;
                    mItemBeanList.addAll(beanList);
                }

                refreshView();
            }
        });
    }

    /**
     * Shows the loading view before anything else, so every caller's observer must dismiss it on
     * both success and error. A null keyword is sent as an empty one.
     */
    private void loadResult(String content, int page, Observer observer) {
        mLoadingView.show(getWindow().getDecorView());
        if (content == null) {
            content = "";
        }

        HomeService service = RetrofitManager
                .getInstance()
                .getRetrofitClient()
                .create(HomeService.class);

        // The map holds the same five values passed to getShoppingBeanList and is used here only
        // to compute the signature together with the timestamp; the call gets that same timestamp.
        HashMap<String, String> paramsMap = new HashMap<>();
        final String userId = BaseAppConfig.getInstance().getUserId();
        final String shopId = BaseAppConfig.getInstance().getShopId();
        final String starId = BaseAppConfig.getInstance().getStarId();
        paramsMap.put("shop_id", shopId);
        paramsMap.put("user_id", userId);
        paramsMap.put("star_id", starId);
        paramsMap.put("keyword", content);
        paramsMap.put("page", String.valueOf(page));

        String timeStamp = ComUtil.getTimeStamp();

        String sign = ComUtil.getSignString(paramsMap, timeStamp);
        RxUtil.subscribe(service.getShoppingBeanList(shopId, userId,
                starId, content, String.valueOf(page), timeStamp, sign), observer);
    }

}
