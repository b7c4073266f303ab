/*
 * Hosts DynamicFragment as the screen at route "/dynamicModule/main": initData adds a new instance
 * into fl_dynamic_container and commits the transaction. showLoading and dismissLoading are
 * overridden with empty bodies, so calling them on this activity shows nothing.
 */
package com.britedex.dynamicmodule;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.base.ColoredStatusBarActivity;

@Route(path = "/dynamicModule/main")
public class DynamicActivity extends ColoredStatusBarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_dynimic_module;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        DynamicFragment dynamicFragment = new DynamicFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_dynamic_container,dynamicFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void showLoading() {

    }
}
