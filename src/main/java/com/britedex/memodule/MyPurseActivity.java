/*
 * Shows the wallet screen: initView titles the shared top bar, makes its back arrow close the
 * activity and looks up the balance text and two action rows. initAction then sends the withdraw
 * row to WithdrawActivity and the history row to MyPurseHistoryActivity. No data is loaded, and
 * the balance view is bound but given no text in this class.
 */
package com.britedex.memodule;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britedex.function.base.ColoredStatusBarActivity;

public class MyPurseActivity extends ColoredStatusBarActivity {

    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    TextView my_purse_tv_balance;
    RelativeLayout my_purse_rl_withdraw;
    RelativeLayout my_purse_rl_withdraw_history;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_my_purse;
    }
    @Override
    protected void initView() {
        view_top_txt_center = (TextView)findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView)findViewById(R.id.view_top_iv_left);
        view_top_txt_center.setText("我的钱包");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_purse_rl_withdraw_history = (RelativeLayout) findViewById(R.id.my_purse_rl_withdraw_history);
        my_purse_rl_withdraw = (RelativeLayout) findViewById(R.id.my_purse_rl_withdraw);
        my_purse_tv_balance = (TextView) findViewById(R.id.my_purse_tv_balance);

    }

    /**
     * Relies on initView having run first, since both listeners go on views it looked up.
     */
    @Override
    protected void initAction() {
        my_purse_rl_withdraw_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext comes from the base activity and serves as the intent's context.
                startActivity(new Intent(mContext,MyPurseHistoryActivity.class));
            }
        });
        my_purse_rl_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,WithdrawActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

}
