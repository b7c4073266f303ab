/*
 * Fills in BaseActivity's loading hooks and tints the status bar right after the base onCreate has
 * set the layout. From Lollipop on it uses the window's status-bar colour; on KitKat it makes the
 * bar translucent, pushes the content down and paints a strip view behind the bar. From
 * Marshmallow the colour stays white with the light-status-bar flag; below that it is switched to
 * grey before being applied. Each creation also initialises ShareSDK and clears its cache.
 */
package com.britedex.function.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.sharesdk.framework.ShareSDK;

public abstract class ColoredStatusBarActivity extends BaseActivity {

    /**
     * Starts white; setStatusBar may swap it for grey before applying it, and getColor returns
     * whatever it holds at that moment.
     */
    private int mColor = Color.parseColor("#FFFFFF");

    @Override
    protected void showLoading() {
        mLoadingView.show(getWindow().getDecorView());
    }

    @Override
    protected void dismissLoading() {
        mLoadingView.dismiss();
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * 获取设置的颜色
     *
     * @return
     */
    protected int getColor() {
        return mColor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before any content is added, so it precedes super.onCreate,
        // which calls setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the content view exists for the KitKat margin change.
        setStatusBar();
        ShareSDK.initSDK(this);
        ShareSDK.deleteCache();
    }

    public void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set with just the light-status-bar
            // flag, which draws dark icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Below Marshmallow the white is replaced with grey, and that grey is what either
            // branch below applies.
            mColor = Color.parseColor("#999999");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getColor());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A translucent bar lets the content draw beneath it, which is why the content is then
            // moved down by the bar height and a strip is painted in the gap.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 内容布局下移状态栏的高度
            ViewGroup contentLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            int statusBarHeight = getStatusBarHeight(this);
            View contentView = contentLayout.getChildAt(0);
            if (contentView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                ViewCompat.setFitsSystemWindows(contentView, false);
                lp.topMargin += statusBarHeight;
                Log.e("topMargin", "" + lp.topMargin);
                contentView.setLayoutParams(lp);
            }

            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            View mStatusBarTintView = decorView.getChildAt(0);
            // A first child whose height differs from the bar height means no strip yet, so one is
            // added at index 0; otherwise the existing strip is only recoloured.
            if (mStatusBarTintView != null && mStatusBarTintView.getLayoutParams().height != statusBarHeight) {
                mStatusBarTintView = new View(this);
                // 设置状态栏颜色
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        statusBarHeight);
                mStatusBarTintView.setBackgroundColor(getColor());
                mStatusBarTintView.setLayoutParams(layoutParams);
                decorView.addView(mStatusBarTintView, 0);
            } else {
                mStatusBarTintView.setBackgroundColor(getColor());
            }

        }
    }

    /**
     * Same lookup as BaseFragment.getStatusBarHeight: the platform status_bar_height in pixels, or
     * 0 when not found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
