/*
 * Settings screen that links to profile, account security, notices and about pages. It also shows
 * and clears the Glide image cache, triggers a version check and handles logout. In initView it
 * configures the image selector library (ISNav) to load images with Glide. One onClick handles
 * both the setting rows and the buttons of the logout confirmation dialog.
 */
package com.britedex.memodule.seting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.AppManager;
import com.britedex.function.utils.GlideCatchUtil;
import com.britedex.loginlib.LoginActivity;
import com.britedex.memodule.R;
import com.britedex.memodule.account_safe.Account_SafeActivity;
import com.britedex.widget.dialog.BaseDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;

public class SetingsActivity extends ColoredStatusBarActivity implements View.OnClickListener {


    private TextView view_top_txt_center;
    private ImageView view_top_iv_left;

    private RelativeLayout setings_rl_name;
    private RelativeLayout setings_rl_account_safe;
    private RelativeLayout setings_rl_notes;
    private RelativeLayout setings_rl_version;
    private TextView setings_tv_version;
    private RelativeLayout setings_rl_about;
    private RelativeLayout setings_rl_exit;
    private RelativeLayout setings_rl_cache;
    private TextView setings_tv_cache;

    /**
     * Holds the logout confirmation dialog; the cancel and confirm branches of onClick dismiss it.
     */
    private BaseDialog dialog;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_setings;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_txt_center.setText("设置");
        view_top_iv_left.setVisibility(View.VISIBLE);
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setings_rl_name = (RelativeLayout) findViewById(R.id.setings_rl_name);
        setings_rl_account_safe = (RelativeLayout) findViewById(R.id.setings_rl_account_safe);
        setings_rl_notes = (RelativeLayout) findViewById(R.id.setings_rl_notes);
        setings_rl_version = (RelativeLayout) findViewById(R.id.setings_rl_version);
        setings_tv_version = (TextView) findViewById(R.id.setings_tv_version);
        setings_rl_about = (RelativeLayout) findViewById(R.id.setings_rl_about);
        setings_rl_exit = (RelativeLayout) findViewById(R.id.setings_rl_exit);
        setings_rl_cache = (RelativeLayout) findViewById(R.id.setings_rl_cache);
        setings_tv_cache = (TextView) findViewById(R.id.setings_tv_cache);


        // Registers a global image loader with ISNav so the library's image picker shows pictures
        // through Glide.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    @Override
    protected void initAction() {
        setings_rl_name.setOnClickListener(this);
        setings_rl_account_safe.setOnClickListener(this);
        setings_rl_notes.setOnClickListener(this);
        setings_rl_version.setOnClickListener(this);
        setings_rl_about.setOnClickListener(this);
        setings_rl_exit.setOnClickListener(this);
        setings_rl_cache.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The version label is a fixed string; the cache label is calculated by GlideCatchUtil
        // from the current cache contents.
        setings_tv_version.setText("v1.1.1");
        //计算缓存大小
        setings_tv_cache.setText(GlideCatchUtil.getInstance().getCacheSize(mContext));
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setings_rl_name) {
            startActivity(new Intent(mContext, PersonalCenterActivity.class));
        } else if (id == R.id.setings_rl_account_safe) {
            startActivity(new Intent(mContext, Account_SafeActivity.class));
        } else if (id == R.id.setings_rl_notes) {
            startActivity(new Intent(mContext, NoticeActivity.class));
        } else if (id == R.id.setings_rl_cache) {
            // The size is read again right after clearing, so the label reflects what remains in
            // the cache rather than the old figure.
            GlideCatchUtil.getInstance().clearImageAllCache(mContext);
            Toast.makeText(mContext, "清除缓存", Toast.LENGTH_SHORT).show();
            setings_tv_cache.setText(GlideCatchUtil.getInstance().getCacheSize(mContext));
        } else if (id == R.id.setings_rl_version) {//版本更新
            // The version check is delegated entirely to BaseMainControl, with this activity as
            // the context.
            BaseMainControl.getVersionUpdate(this, 1);
        } else if (id == R.id.setings_rl_about) {//关于
            startActivity(new Intent(mContext, AboutActivity.class));
        } else if (id == R.id.setings_rl_exit) {//退出
            // The dialog's confirm and cancel views get this same listener, so their taps return
            // to this onClick.
            dialog = new BaseDialog(this);
            dialog.config(R.layout.memodule_dialog_center_exit, true)
                    .show();
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        } else if (id == R.id.tv_cancel) {//取消
            dialog.dismiss();
        } else if (id == R.id.tv_confirm) {//确认
            // Logout clears the stored user id first, then closes every activity tracked by
            // AppManager before opening the login screen. After this, no screen from the signed-in
            // session stays on the back stack.
            BaseAppConfig.getInstance().removeUserId();
            AppManager.getInstance().killAllActivity();

            startActivity(new Intent(mContext, LoginActivity.class));
            finish();

            dialog.dismiss();
        }

    }

}
