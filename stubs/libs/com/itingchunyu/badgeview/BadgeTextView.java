// Replacement of the BadgeView library (com.itingchunyu.badgeview), written for this app.
package com.itingchunyu.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small round badge with a count, laid over the top-right corner of a target view: aligned to
 * it in a RelativeLayout or FrameLayout parent, otherwise the target is wrapped in a FrameLayout
 * in its place. Targeting a view again replaces the badge already on it. A count of 0 shows a
 * plain dot.
 */
public class BadgeTextView extends TextView {

    private final float density;
    private final GradientDrawable background = new GradientDrawable();
    private View target;
    private boolean badgeShown = true;
    private int count;
    private int mDefaultRightPadding;
    private int mDefaultTopPadding;

    public BadgeTextView(Context context) {
        this(context, null);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine();
        background.setColor(Color.RED);
        background.setCornerRadius(100 * density);
        setBackground(background);
        update();
    }

    public BadgeTextView setBadgeShown(boolean shown) {
        badgeShown = shown;
        update();
        return this;
    }

    public BadgeTextView setBadgeColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    public BadgeTextView setBadgeCount(int count) {
        this.count = count;
        update();
        return this;
    }

    /** Distance in pixels from the target's right edge. */
    public BadgeTextView setmDefaultRightPadding(int padding) {
        mDefaultRightPadding = padding;
        updateMargins();
        return this;
    }

    /** Distance in pixels from the target's top edge. */
    public BadgeTextView setmDefaultTopPadding(int padding) {
        mDefaultTopPadding = padding;
        updateMargins();
        return this;
    }

    public BadgeTextView setTargetView(View view) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target = view;
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams badgeParams;
        if (parent instanceof RelativeLayout) {
            // Aligned to the target inside the same RelativeLayout, so sibling rules keep working.
            if (view.getId() == View.NO_ID) {
                view.setId(ViewCompat.generateViewId());
            }
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_TOP, view.getId());
            rlp.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
            badgeParams = rlp;
        } else {
            if (!(parent instanceof FrameLayout)) {
                int index = parent.indexOfChild(view);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                parent.removeView(view);
                FrameLayout frame = new FrameLayout(getContext());
                parent.addView(frame, index, lp);
                frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                parent = frame;
            }
            badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        }
        // An earlier badge on the same target goes away.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof BadgeTextView && ((BadgeTextView) child).target == view) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, badgeParams);
        updateMargins();
        return this;
    }

    private void update() {
        int size;
        if (count > 0) {
            setText(count > 99 ? "99+" : String.valueOf(count));
            int pad = (int) (4 * density + 0.5f);
            setPadding(pad, 0, pad, 0);
            size = (int) (16 * density + 0.5f);
        } else {
            setText("");
            setPadding(0, 0, 0, 0);
            size = (int) (8 * density + 0.5f);
        }
        setMinWidth(size);
        setMinHeight(size);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setHeight(size);
        setVisibility(badgeShown ? VISIBLE : GONE);
    }

    private void updateMargins() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = mDefaultTopPadding;
            mlp.rightMargin = mDefaultRightPadding;
            setLayoutParams(mlp);
        }
    }
}
