/*
 * Hosts the two shop-certification forms, personal and company, as pages of a ViewPager under a
 * two-segment tab bar. initView builds the pager's fragments and the tab labels. initAction links
 * the tab bar and the pager in both directions and opens on the first page.
 */
package com.britedex.homemodule.manage.shop.attest;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.MyPagerAdapter;

/**
 * 认证店铺
 */
public class AttestActivity extends ColoredStatusBarActivity {

    /**
     * Passed to each fragment's newInstance as its type argument.
     */
    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_COMPANY = 2;

    /**
     * Tab labels by position. Their order must match the order in which setupViewPager adds the
     * fragments: personal at 0, company at 1.
     */
    private String[] mTitles = {"个人认证", "企业认证"};

    TextView view_top_txt_center;
    ImageView view_top_iv_left;

    SegmentTabLayout tabLayout;
    ViewPager mViewPager;


    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_attest;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("认证店铺");

        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        tabLayout = (SegmentTabLayout) findViewById(R.id.attest_tabLayout_1);
        mViewPager = (ViewPager) findViewById(R.id.attest_viewpager);

        setupViewPager(mViewPager);
        tabLayout.setTabData(mTitles);

    }

    @Override
    protected void initAction() {

        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tab tap moves the pager and a swipe moves the tab, so both show the same index.
        // Reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on page 0, the personal form.
        mViewPager.setCurrentItem(0);
    }


    @Override
    protected void initData() {

    }


    private void setupViewPager(ViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // The adapter gets its own page titles from string resources, separate from mTitles, which
        // is what the tab bar shows.
        adapter.addFragment(PersonalFragment.newInstance(TYPE_PERSONAL), getString(R.string.attest_personal));
        adapter.addFragment(CompanyFragment.newInstance(TYPE_COMPANY), getString(R.string.attest_company));
        viewPager.setAdapter(adapter);
    }

}
