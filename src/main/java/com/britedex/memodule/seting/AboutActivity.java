/*
 * Shows a static about screen whose title bar gets its text and a visible back icon that finishes
 * the activity. The action and data hooks do nothing.
 */
package com.britedex.memodule.seting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.memodule.R;

public class AboutActivity extends ColoredStatusBarActivity {
    ImageView view_top_iv_left;
    TextView view_top_txt_center;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_about;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("关于");
        view_top_iv_left.setVisibility(View.VISIBLE);
        // The back handler is wired here in initView, which leaves initAction with nothing to set
        // up.
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
