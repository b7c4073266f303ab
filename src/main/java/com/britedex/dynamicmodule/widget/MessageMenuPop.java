/*
 * Shows a small drop-down menu with two entries under an anchor view. The constructor inflates the
 * layout, sets up the inherited PopupWindow and wires both entries. A tap reports "enter" or
 * "silent" to the select listener inherited from BasePop, if one is set, and then closes the menu.
 */
package com.britedex.dynamicmodule.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.britedex.dynamicmodule.R;
import com.britedex.widget.BasePop;

public class MessageMenuPop extends BasePop {
    private LinearLayout enterPlantLayout;
    private LinearLayout silentPlantLayout;

    public MessageMenuPop(Context ctx) {
        super(ctx);

        View contentView = LayoutInflater.from(ctx).inflate(R.layout.dynamic_pop_message_menu, null);

        mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is needed for outside touches to dismiss the popup on older
        // Android versions, so setOutsideTouchable relies on it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        enterPlantLayout = (LinearLayout)contentView.findViewById(R.id.ll_enter_plant);
        silentPlantLayout = (LinearLayout)contentView.findViewById(R.id.ll_silent_plant);
        initAction();
    }

    private void initAction() {
        enterPlantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes whether or not a listener is set, so a tap always dismisses it.
                if (mSelectListener != null)
                    mSelectListener.onPopSelected("enter");
                mPopupWindow.dismiss();
            }
        });
        silentPlantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null)
                    mSelectListener.onPopSelected("silent");
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void show(View anchor) {
        // Places the menu directly below the anchor, aligned to its left edge.
        mPopupWindow.showAsDropDown(anchor);
    }
}
