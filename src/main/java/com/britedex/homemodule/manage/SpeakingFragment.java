/*
 * Shows the speaking page of the star management pager with two panels: one opens
 * TalkAboutActivity, the other opens SpeakListActivity, passing true through
 * switchActivityWithBoolean. Views are looked up in initView and listeners attached in initAction,
 * so BaseFragment must call initView first.
 */
package com.britedex.homemodule.manage;

import android.view.View;
import android.widget.FrameLayout;

import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.R;
import com.britedex.homemodule.SpeakListActivity;
import com.britedex.homemodule.manage.speak.TalkAboutActivity;

public class SpeakingFragment extends BaseFragment {

    private FrameLayout publishSpeakingLayout;
    private FrameLayout speakingManageLayout;
    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_management_speaking;
    }

    @Override
    protected void initView(View view) {
        // Both panels must exist in this layout; a missing id leaves a null field and makes
        // initAction throw.
        publishSpeakingLayout = (FrameLayout) view.findViewById(R.id.fl_publish_speaking);
        speakingManageLayout = (FrameLayout) view.findViewById(R.id.fl_speaking_manage);
    }

    @Override
    protected void initAction() {
        publishSpeakingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(TalkAboutActivity.class);


            }
        });

        speakingManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag reaches SpeakListActivity through the BaseFragment helper; the
                // publish panel opens its screen without any extra.
                switchActivityWithBoolean(true,SpeakListActivity.class);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
