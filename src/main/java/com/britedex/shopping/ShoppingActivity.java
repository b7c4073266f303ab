/*
 * ARouter-routed host activity at "/shoppingModule/main" whose initData places a new
 * ShoppingFragment into fl_shopping_container. The other BaseActivity hooks are left empty.
 */
package com.britedex.shopping;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.base.BaseActivity;

@Route(path = "/shoppingModule/main")
public class ShoppingActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_shopping_main;
    }

    @Override
    protected void initData() {
        ShoppingFragment fragment = new ShoppingFragment();
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added, not replaced; commit() schedules the transaction to run later
        // rather than immediately.
        ft.add(R.id.fl_shopping_container,fragment);
        ft.commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }
}
