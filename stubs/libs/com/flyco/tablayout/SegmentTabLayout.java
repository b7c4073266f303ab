// Replacement of the FlycoTabLayout library (SegmentTabLayout), written for this app.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A row of segments in a rounded outline; the current segment is filled. A tap selects it and
 * tells the listener; setCurrentTab only changes the look.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR = Color.parseColor("#E53935");

    private final float density;
    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout, so the color, corner radius and text size are
        // fixed here, while the library reads its own styled attributes for them from the layout.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        int stroke = (int) density;
        setPadding(stroke, stroke, stroke, stroke);
        setBackground(shape(Color.TRANSPARENT, new float[8]));
        ((GradientDrawable) getBackground()).setStroke(stroke, COLOR);
        ((GradientDrawable) getBackground()).setCornerRadius(radius());
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        // A null array leaves the row empty in this stub, and an empty one gives no tabs, unlike
        // the library, whose setTabData throws an IllegalStateException for a null or empty array.
        if (titles == null) {
            return;
        }
        int pad = (int) (12 * density + 0.5f);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(index);
                        }
                    } else {
                        setCurrentTab(index);
                        if (listener != null) {
                            listener.onTabSelect(index);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    private void updateTabs() {
        int count = getChildCount();
        float r = radius();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : COLOR);
            float left = i == 0 ? r : 0;
            float right = i == count - 1 ? r : 0;
            tab.setBackground(selected
                    ? shape(COLOR, new float[]{left, left, right, right, right, right, left, left})
                    : null);
        }
    }

    private float radius() {
        return 4 * density;
    }

    private static GradientDrawable shape(int color, float[] radii) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(radii);
        return d;
    }
}
