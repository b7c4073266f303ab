/*
 * Base for popup widgets: a subclass builds mPopupWindow, callers may register a
 * PopSelectListener, and show centres the window over the given view.
 */
package com.britedex.function.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class BasePop {

    public Context mContext;
    public PopupWindow mPopupWindow;
    public PopSelectListener mSelectListener;

    public interface PopSelectListener {
        void onPopSelected(String... args);

        void onCancel();
    }

    public BasePop(Context context){
        this.mContext = context;
    }

    public void setListener(PopSelectListener listener){
        this.mSelectListener = listener;
    }

    /**
     * Does nothing until a subclass has assigned mPopupWindow; CENTER with offsets 0,0 places it
     * in the middle of the view's window.
     */
    public void show(View view){
        if (mPopupWindow != null){
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
