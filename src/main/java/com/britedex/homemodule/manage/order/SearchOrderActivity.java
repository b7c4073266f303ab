/*
 * Sets up an order search screen with a title bar, a search input, a refresh layout and a result
 * list. initView looks up the four views, and initAction relies on that having already run. The
 * only behaviour attached is the back button, and initData loads nothing.
 */
package com.britedex.homemodule.manage.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.R;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchOrderActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private EditText searchResultEditText;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView searchResultRecycler;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_search_order_activity;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        searchResultEditText = findViewById(R.id.et_search_condition);
        smartRefreshLayout = findViewById(R.id.srl_smart);
        searchResultRecycler = findViewById(R.id.rv_search_result);
    }

    @Override
    protected void initAction() {

        // The title view's back button closes the screen with finish(), and nothing is returned to
        // the caller.
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }
}
