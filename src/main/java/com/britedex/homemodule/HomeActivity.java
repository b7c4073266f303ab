/*
 * Hosts HomeFragment: initData adds a new instance to fl_home_container, and the loading hooks are
 * overridden with empty bodies, so the activity shows no loading indicator of its own.
 */
package com.britedex.homemodule;

import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.base.ColoredStatusBarActivity;

@Route (path = "/homeModule/homeMain")
public class HomeActivity extends ColoredStatusBarActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_home_container, fragment);
        transaction.commit();
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }
}
