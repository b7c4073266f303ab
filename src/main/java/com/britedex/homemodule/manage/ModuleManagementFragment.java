/*
 * Management tab that only inflates its layout, with no views bound, actions or data.
 */
package com.britedex.homemodule.manage;

import android.view.View;

import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.R;

public class ModuleManagementFragment extends BaseFragment {

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_management_module_management;
    }

    @Override
    protected void initView(View parentView) {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }
}
