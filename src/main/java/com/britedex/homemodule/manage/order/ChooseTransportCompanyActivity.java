/*
 * Lets the user pick a courier company from a server list filtered by name, and hands the choice
 * back to the caller. initView binds mExpressInofs to ExpressAdapter, initData fetches with an
 * empty filter, and the search box fetches again through loadExpressInfos once typing settles.
 * Each successful response replaces the list contents, and refreshResultWithComparator sorts it by
 * id before the redraw. Tapping a row puts the company code and name into the launching intent and
 * finishes with RESULT_OK.
 */
package com.britedex.homemodule.manage.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ExpressCompanyInfoBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 物流公司选择界面
 */
public class ChooseTransportCompanyActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private EditText searchConditionEditText;
    private RecyclerView transportCompanyNameRecyclerView;

    /**
     * Backing list shared with mExpressAdapter; the click handler indexes into it by row position,
     * so it must hold exactly the rows the adapter shows.
     */
    private List<ExpressCompanyInfoBean> mExpressInofs = new ArrayList<>();

    private ExpressAdapter mExpressAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_choose_transport_company;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        searchConditionEditText = findViewById(R.id.et_search_condition);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        // Refresh and load-more are both turned off, so the layout only wraps the list, and
        // results change only through the search box.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadmore(false);
        transportCompanyNameRecyclerView = findViewById(R.id.rv_transport_company_name);
        mExpressAdapter = new ExpressAdapter(this, mExpressInofs);
        transportCompanyNameRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        transportCompanyNameRecyclerView.setAdapter(mExpressAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchConditionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Debounces the search. The trimmed text is captured now and compared 500 ms later. A
            // request goes out only if the trimmed current text still equals the captured text, so
            // typing in bursts sends one query.
            @Override
            public void afterTextChanged(Editable s) {
                String condition = s.toString().trim();
                // The no-argument Handler binds to the looper of the thread running
                // afterTextChanged, the UI thread, so the delayed check can read the EditText
                // safely from there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String conditionNow = searchConditionEditText.getText().toString().trim();
                        if (conditionNow.equals(condition)) {
                            loadExpressInfos(condition);
                        }
                    }
                }, 500);
            }
        });
        mExpressAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpressCompanyInfoBean info = mExpressInofs.get(position);
                // The launching intent is reused as the result, so any extras it already carried
                // go back along with expressId, which holds the company code, and expressName.
                Intent intent = getIntent();
                intent.putExtra("expressId", info.getExpress_code());
                intent.putExtra("expressName", info.getExpress_name());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // An empty condition passes the null check in loadExpressInfos and is sent as an empty
        // express_name.
        loadExpressInfos("");
    }

    /**
     * Orders the companies by numeric id, ascending. Ids that cannot be parsed as an int come last,
     * in the order they came. The adapter is told to redraw once sorting is done.
     */
    private synchronized void refreshResultWithComparator() {
        Collections.sort(mExpressInofs, new Comparator<ExpressCompanyInfoBean>() {
            @Override
            public int compare(ExpressCompanyInfoBean o1, ExpressCompanyInfoBean o2) {
                int id1 = Integer.MAX_VALUE, id2 = Integer.MAX_VALUE;
                try {
                    id1 = Integer.parseInt(o1.getId());
                } catch (NumberFormatException e) {
                }
                try {
                    id2 = Integer.parseInt(o2.getId());
                } catch (NumberFormatException e) {
                }
                return Integer.compare(id1, id2);

            }
        });
        mExpressAdapter.notifyDataSetChanged();
    }

    private void loadExpressInfos(String condition) {
        // While a request is in flight a new one is refused with a toast and the condition is not
        // kept; for example, a debounced search that fires during the initial load sends nothing.
        if (isLoading()) {
            Toast.makeText(mContext, "正在加载中，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if (condition == null) {
            return;
        }
        showLoading();
        HomeService service = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        HashMap<String, String> map = new HashMap<>();
        // The map is used only to build the signature; it holds express_name with the same value
        // passed as condition, and the sign goes out paired with this same timestamp.
        map.put("express_name", condition);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timestamp);

        RxUtil.subscribe(service.getExpressCompanyInfos(condition, timestamp, sign), new ResultObserver<List<ExpressCompanyInfoBean>>() {
            @Override
            public void error(ApiException e) {
                // Loading is dismissed on both paths so that isLoading() lets the next search
                // through; on error the previous list stays on screen.
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<ExpressCompanyInfoBean> expressCompanyInfoBeans) {
                dismissLoading();
                // Old rows are cleared before the adapter adds the new ones, so results replace
                // the list rather than append to it; sorting runs afterwards and also triggers the
                // redraw.
                mExpressInofs.clear();
                mExpressAdapter.addData(expressCompanyInfoBeans);
                refreshResultWithComparator();
            }
        });
    }


    /**
     * Static, so it keeps no reference to the activity; it reuses the close-reason row layout and
     * writes express_name into that layout's tv_reason text view.
     */
    private static class ExpressAdapter extends SimpleAdapter<ExpressCompanyInfoBean> {

        public ExpressAdapter(Context context, List<ExpressCompanyInfoBean> datas) {
            super(context, R.layout.home_recycler_item_order_close_reason, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, ExpressCompanyInfoBean bean) throws ParseException {
            TextView reasonTx = holder.getTextView(R.id.tv_reason);
            reasonTx.setText(bean.getExpress_name());
        }
    }
}
