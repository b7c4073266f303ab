/*
 * A small drop-down menu anchored under a view, offering a single delete action. Tapping it
 * reports "delete" to the BasePop listener, if one is set, and then closes the menu.
 */
package com.britedex.homemodule.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.britedex.function.widget.BasePop;
import com.britedex.homemodule.R;

public class SpeakingOperatePop extends BasePop {

    private LinearLayout deleteOperationLayout;

    public SpeakingOperatePop(Context context){
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.home_pop_message_menu, null);
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // PopupWindow needs a non-null background for setOutsideTouchable to dismiss it on outside
        // taps on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        deleteOperationLayout = view.findViewById(R.id.ll_delete);
        initAction();
    }

    private void initAction() {
        deleteOperationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap only closes the menu.
                if(mSelectListener!=null) mSelectListener.onPopSelected("delete");
                mPopupWindow.dismiss();
            }
        });

    }

    @Override
    public void show(View view){
        // Unlike the base show, this anchors the menu just below the given view, aligned to its
        // left edge.
        mPopupWindow.showAsDropDown(view);
    }
}
