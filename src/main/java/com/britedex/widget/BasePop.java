/*
 * Shared base for a centered popup: show does nothing until mPopupWindow is assigned, and callers
 * register a listener for selections or cancellation.
 */
package com.britedex.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 选择弹窗
 */

public class BasePop {
    public PopupWindow mPopupWindow;
    public Context mContext;
    public PopSelectListener mSelectListener;

    public BasePop(Context context) {
        mContext = context;
    }

    public void setListener(PopSelectListener listener) {
        mSelectListener = listener;
    }

    public void show(View view) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Selections arrive as varargs strings, so one callback serves any number of picked values.
     */
    public interface PopSelectListener {
        void onPopSelected(String... value);

        void onCancel();
    }
}
