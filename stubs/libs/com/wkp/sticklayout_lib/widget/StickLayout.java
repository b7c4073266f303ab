// Replacement of the StickLayout library (com.wkp.sticklayout_lib), written for this app over the support NestedScrollView.
package com.wkp.sticklayout_lib.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical scroll container: the children from the layout are stacked top to bottom in one
 * inner column, which scrolls as a whole (nested scrolling lists inside keep working).
 */
public class StickLayout extends NestedScrollView {

    private final LinearLayout column;

    public StickLayout(Context context) {
        this(context, null);
    }

    public StickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        super.addView(column, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == column) {
            super.addView(child, index, params);
            return;
        }
        column.addView(child, index, toColumnParams(params));
    }

    private static LinearLayout.LayoutParams toColumnParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (params instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams) params;
        }
        LinearLayout.LayoutParams lp = params instanceof ViewGroup.MarginLayoutParams
                ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) params)
                : new LinearLayout.LayoutParams(params);
        if (params instanceof FrameLayout.LayoutParams) {
            lp.gravity = ((FrameLayout.LayoutParams) params).gravity;
        }
        return lp;
    }
}
