/*
 * Shows a static help-and-feedback screen: the shared top bar gets its title and a visible back
 * arrow that closes the activity, and nothing is loaded.
 */
package com.britedex.memodule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.base.ColoredStatusBarActivity;

public class HelpActivity extends ColoredStatusBarActivity{

    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_help;
    }
    @Override
    protected void initView() {
        // Top-bar views come from the layout given by getContentViewId; the arrow is made visible
        // here, and tapping it only finishes this activity.
        view_top_txt_center = (TextView)findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView)findViewById(R.id.view_top_iv_left);
        view_top_txt_center.setText("帮助与反馈");
        view_top_iv_left.setVisibility(View.VISIBLE);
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
