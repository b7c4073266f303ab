/*
 * Shows a network tip as a window overlay pinned to the top of an activity while the connection is
 * down, and takes it away when the connection returns. The constructor inflates the view and
 * builds its layout params once. hasNetWork then adds or removes the view through the
 * WindowManager, and tipViewRemove detaches it unconditionally, for example when the screen goes
 * away.
 */
package com.britedex.function.utils.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.britedex.function.R;

/**
 * PS：
 * 自定义的网络提示的View
 */

public class ComTipView {
    private Activity mActivity;
    private View mTipView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * When false, hasNetWork ignores every change; it is protected so subclasses can turn the tip
     * off.
     */
    protected boolean mCheckNetWork = true;

    public ComTipView(Activity activity) {
        this.mActivity = activity;
        initTipView();
    }

    public void initTipView(){
        mTipView = mActivity.getLayoutInflater().inflate(R.layout.layout_network_tip, null);
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Full width and content height; not touchable and not focusable, so input still reaches
        // the activity underneath.
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    public void hasNetWork(boolean hasNet) {
        if (ismCheckNetWork()) {
            if (hasNet) {
                // Checking the parent stops the view from being removed when not attached or added
                // twice, which WindowManager refuses with an exception.
                if (mTipView != null && mTipView.getParent() != null) {
                    mWindowManager.removeView(mTipView);
                }
            } else {
                if (mTipView.getParent() == null) {
                    mWindowManager.addView(mTipView, mLayoutParams);
                }
            }
        }
    }

    public boolean ismCheckNetWork() {
        return mCheckNetWork;
    }

    public void tipViewRemove(){
        if (mTipView != null && mTipView.getParent() != null) {
            mWindowManager.removeView(mTipView);
        }
    }
}
