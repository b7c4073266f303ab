/*
 * Hosts MeFragment as this module's whole screen by adding it to fl_me_container in initView; the
 * loading hooks are empty, so the activity shows no loading indicator of its own.
 */
package com.britedex.memodule;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.britedex.function.base.TransparentActivity;

/**
 * The ARouter path that opens this module's main screen.
 */
@Route(path = "/meModule/main")
public class MeModuleActivity extends TransparentActivity {
    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_me_module;
    }


    @Override
    protected void initView() {
        MeFragment meFragment = new MeFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // A recreated activity gets its fragment back from the saved state.
        if (supportFragmentManager.findFragmentById(R.id.fl_me_container) == null) {
            fragmentTransaction.add(R.id.fl_me_container,meFragment);
        }
        // The commit runs even when nothing was added, leaving an empty transaction.
        fragmentTransaction.commit();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }
}
