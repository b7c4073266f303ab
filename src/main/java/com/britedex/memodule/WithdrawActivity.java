/*
 * Shows the withdraw screen. initView titles the header and turns on a back arrow whose click
 * finishes the activity. initAction and initData are empty, so every other part of the screen
 * comes from its layout alone.
 */
package com.britedex.memodule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.base.ColoredStatusBarActivity;

/**
 * 提现
 *
 */
public class WithdrawActivity extends ColoredStatusBarActivity {

    ImageView view_top_iv_left;
    TextView view_top_txt_center;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_withdraw;
    }

    @Override
    protected void initView() {
        //头部
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);

        //头部返回
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_txt_center.setText("提现");

        //头部
        view_top_iv_left.setVisibility(View.VISIBLE);
        // The back arrow only finishes this activity, returning to whichever screen started it.
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
