/*
 * Page for the question module in the management pager; it only supplies its layout and has no
 * views, actions or data to set up.
 */
package com.britedex.homemodule.manage;

import android.view.View;

import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.R;

public class QuestionFragment extends BaseFragment {
    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_management_question;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }
}
