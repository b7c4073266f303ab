/*
 * Hosts the batch goods management tabs: three GoodsManageBatchListFragment pages in a tabbed
 * ViewPager under a fixed title, with a back arrow that closes the screen. Unlike the management
 * screen, its tabs run in type order 1, 3, 2.
 */
package com.britedex.homemodule.manage.goods;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gxz.PagerSlidingTabStrip;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量管理界面
 */
public class GoodsManageBatchActivity extends ColoredStatusBarActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private List<String> tagList;
    private MyPagerAdapter adapter;
    private ImageView view_top_iv_left;
    public ViewPager mViewPager;
    /**
     * Set in initView to this instance.
     */
    public GoodsManageBatchActivity instance;
    /**
     * Type values given to newInstance; they are the same numbers as in GoodsManageActivity.
     */
    public static final int Goods_TYPE_orders = 1;
    public static final int Goods_TYPE_pickup = 2;
    public static final int Goods_TYPE_peisong = 3;
    private TextView view_top_txt_center;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_managebatch;
    }

    @Override
    protected void initView() {
        // Shows the back arrow and sets the title text before the pager is built.
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("商品批量管理");

        instance = this;
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        mViewPager = (ViewPager) findViewById(R.id.goodbatch_viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.batchmanage_tabs);
        setupViewPager(mViewPager);
    }

    /**
     * Each tab's title string matches its type: orders for 1, cargo for 3 and pickup for 2. The
     * offscreen limit of 6 keeps all three pages loaded.
     */
    private void setupViewPager(ViewPager viewPager) {
        tagList = new ArrayList<>();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(GoodsManageBatchListFragment.newInstance(Goods_TYPE_orders), getString(R.string.goods_orders));
        adapter.addFragment(GoodsManageBatchListFragment.newInstance(Goods_TYPE_peisong), getString(R.string.goods_cargo));
        adapter.addFragment(GoodsManageBatchListFragment.newInstance(Goods_TYPE_pickup), getString(R.string.goods_pickup));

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
    }

    @Override
    protected void initData() {

    }

}
