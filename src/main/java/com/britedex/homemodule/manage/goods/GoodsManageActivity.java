/*
 * Hosts the goods management tabs: three list fragments, one per goods status type, in a tabbed
 * ViewPager, plus buttons that open the create, batch and search screens. Other classes can reach
 * the live screen through the static instance and call setOnResume to rebuild the tabs and jump to
 * one of them.
 */
package com.britedex.homemodule.manage.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gxz.PagerSlidingTabStrip;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods management screen with three GoodsManageListFrament tabs in a ViewPager. A static field
 * exposes this instance to other classes until it is destroyed.
 */
public class GoodsManageActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private List<String> tagList;
    private MyPagerAdapter adapter;
    private ImageView view_top_iv_left;
    public ViewPager mViewPager;
    /**
     * Set in initView, so it always points at the most recently initialised instance; cleared
     * when that instance is destroyed.
     */
    public static GoodsManageActivity instance;
    /**
     * Tab type values passed to newInstance, in tab order: the goods status of the tab.
     */
    public static final int Goods_TYPE_orders = 1;
    public static final int Goods_TYPE_pickup = 2;
    public static final int Goods_TYPE_peisong = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_goodsmanage;
    }

    @Override
    protected void initView() {
        instance = this;
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        mViewPager = (ViewPager) findViewById(R.id.goodsmanage_viewpager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.goodsmanage_tabs);
        findViewById(R.id.goodsmanage_btn_add).setOnClickListener(this);
        findViewById(R.id.goodscreatedit_btn_batch).setOnClickListener(this);
        findViewById(R.id.view_iv_right).setOnClickListener(this);

        setupViewPager(mViewPager);
    }

    /**
     * Tabs are added in type order 1, 2, 3 with their titles. An offscreen limit of 6 is above the
     * three pages, so every page stays loaded while switching.
     */
    private void setupViewPager(ViewPager viewPager) {
        tagList = new ArrayList<>();
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(GoodsManageListFrament.newInstance(Goods_TYPE_orders), getString(R.string.goods_orders));
        adapter.addFragment(GoodsManageListFrament.newInstance(Goods_TYPE_pickup), getString(R.string.goods_pickup));
        adapter.addFragment(GoodsManageListFrament.newInstance(Goods_TYPE_peisong), getString(R.string.goods_cargo));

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

    /**
     * Re-runs initView, which re-binds the views and listeners and builds a new adapter with fresh
     * fragments. It then shows the tab at index posiotn, counted from 0; for example, 2 shows the
     * third tab.
     */
    public void setOnResume(int posiotn) {
        initView();
        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(posiotn);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.goodsmanage_btn_add) {
            startActivity(new Intent(mContext, GoodsCreatActivity.class));

        } else if (i == R.id.goodscreatedit_btn_batch) {
            startActivity(new Intent(mContext, GoodsManageBatchActivity.class));

        } else if (i == R.id.view_iv_right) {
            // The search screen receives BaseAppConfig.get_my_location as its url extra.
            startActivity(new Intent(mContext, GoodsSearchActivity.class).putExtra("url", BaseAppConfig.get_my_location));

        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points here, so a newer instance that set itself in initView
        // is not wiped when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
