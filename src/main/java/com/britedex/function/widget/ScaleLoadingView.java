/*
 * Loading popup on top of BasePop: a non-focusable, wrap-content window with no background that
 * holds an AVLoadingIndicatorView. show records a start time and posts a check that dismisses the
 * popup after mMaxShowTime if it is still showing.
 */
package com.britedex.function.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.britedex.function.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;

public class ScaleLoadingView extends BasePop {


    private AVLoadingIndicatorView mLoadingView;

    // 超时自动关闭的时长（毫秒）
    private int mMaxShowTime = 5 * 1000;
    /**
     * Set on every show. Each delayed check compares against the latest value, so shown at 0 and
     * again at 3000 ms, the check at 5000 ms sees 2000 < 5000 and leaves it open, and the check at
     * 8000 ms closes it.
     */
    private long mStartShowTime;


    public ScaleLoadingView(Context context) {
        super(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.widget_lib_pop_view_loading, null);
        mLoadingView = (AVLoadingIndicatorView) popView.findViewById(R.id.av_loading);

        mPopupWindow = new PopupWindow(popView);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        //设置PopupWindow的背景(全透明)
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(View view) {
        mStartShowTime = getCurrentTime();
        // The Handler is bound to the calling thread's Looper, so show must be called from a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoading()) {
                    if (getCurrentTime() - mStartShowTime >= mMaxShowTime) {
                        dismiss();
                    }
                }
            }
        }, mMaxShowTime);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mLoadingView.show();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the indicator animation and closes the window; the timeout check calls this too, but
     * only while isLoading is true.
     */
    public void dismiss() {
        mLoadingView.hide();
        mPopupWindow.dismiss();
    }

    public boolean isLoading() {
        return mPopupWindow.isShowing();
    }

    private long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
