/*
 * Hosts the order management screen: a tab strip over a ViewPager with one list fragment for each
 * of the five order types, plus a back button and a search button. initView builds the pager and
 * tabs, and initAction wires the two buttons.
 */
package com.britedex.homemodule.manage.order;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gxz.PagerSlidingTabStrip;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderManageActivity extends ColoredStatusBarActivity {
    ImageView view_top_iv_left, searchImageView;
    ViewPager mViewPager;
    PagerSlidingTabStrip mPagerSlidingTabStrip;
    private List<String> tagList;
    private MyPagerAdapter adapter;
    public OrderManageListFragment fragment;


    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_ordermanage;
    }

    @Override
    protected void initView() {
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        searchImageView = (ImageView) findViewById(R.id.selectproduct_iv_right);
        mViewPager = (ViewPager) findViewById(R.id.ordermanage_viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.ordermanage_tabs);
        setupViewPager(mViewPager);

    }

    /**
     * The tabs follow the type numbers 1 to 5, and each fragment is created with its own type. The
     * offscreen limit of 6 exceeds the five pages, so every list fragment stays alive while the
     * user swipes between tabs. The tab strip is bound only after the adapter is set, and the
     * first tab, type 1, is selected.
     */
    private void setupViewPager(ViewPager viewPager) {
        tagList = new ArrayList<>();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        //订单类型(1：待付款，2：待发货，3：待退款，4：已发货，5：已完成)
        adapter.addFragment(OrderManageListFragment.newInstance(1), getString(R.string.order_pending));
        adapter.addFragment(OrderManageListFragment.newInstance(2), getString(R.string.order_ship));
        adapter.addFragment(OrderManageListFragment.newInstance(3), getString(R.string.order_refund));
        adapter.addFragment(OrderManageListFragment.newInstance(4), getString(R.string.order_shipped));
        adapter.addFragment(OrderManageListFragment.newInstance(5), getString(R.string.order_complete));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(6);
        mPagerSlidingTabStrip.setZoomMax(0.1f);
        mPagerSlidingTabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order search screen.
                switchActivity(OrderSearchActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }

}
