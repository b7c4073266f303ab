package com.britedex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A tab: an icon over a label, laid out by its layout. The icon marks the selected tab through
 * its alpha.
 */
public class TabMessageView extends LinearLayout {

    public TabMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconAlpha(float alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                child.setAlpha(alpha);
            }
        }
    }
}
