/*
 * Management tab whose layout has a single tappable area. Tapping it opens AlbumActivity through
 * BaseFragment's switchActivity. Its action and data hooks do nothing.
 */
package com.britedex.homemodule.manage;

import android.view.View;

import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.AlbumActivity;
import com.britedex.homemodule.R;

public class AlbumFragment extends BaseFragment {

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_management_album;
    }

    @Override
    protected void initView(View parentView) {
        // The listener is set on each initView call, so it follows the freshly inflated layout.
        parentView.findViewById(R.id.fl_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(AlbumActivity.class);
            }
        });
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }
}
