// Replacement of the PagerSlidingTabStrip library (com.gxz), written for this app over the support ViewPager.
package com.gxz;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles. A tap selects the
 * page; a line under the tabs follows the pager's scrolling, and the selected title is drawn
 * larger by the zoom factor (setZoomMax).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#E53935");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private PagerAdapter adapter;
    private float zoomMax;
    private int currentPosition;
    private float currentOffset;
    private int selectedPosition;

    private final DataSetObserver adapterWatcher = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener pageWatcher = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            updateZoom();
            scrollToTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateColors();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        // The attributes go only to HorizontalScrollView, so the colors, text sizes and indicator
        // height are fixed here, while the library reads them from its own styled attributes.
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density + 0.5f);
        indicatorPaint.setColor(SELECTED_COLOR);
        dividerPaint.setColor(Color.parseColor("#1A000000"));
    }

    /** How much larger the selected title is drawn: 0.1f means 110 %. */
    public void setZoomMax(float zoomMax) {
        this.zoomMax = zoomMax;
        updateZoom();
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageWatcher);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(adapterWatcher);
        }
        pager = viewPager;
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have an adapter instance.");
        }
        adapter.registerDataSetObserver(adapterWatcher);
        viewPager.addOnPageChangeListener(pageWatcher);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        if (pager == null || adapter == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density + 0.5f);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentOffset = 0;
        updateColors();
        updateZoom();
        invalidate();
    }

    private void updateColors() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    /** The tab being left shrinks and the next one grows as the page scrolls. */
    private void updateZoom() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            float scale = 1f;
            if (i == currentPosition) {
                scale = 1f + zoomMax * (1f - currentOffset);
            } else if (i == currentPosition + 1) {
                scale = 1f + zoomMax * currentOffset;
            }
            View tab = tabs.getChildAt(i);
            tab.setScaleX(scale);
            tab.setScaleY(scale);
        }
    }

    private void scrollToTab() {
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + (int) (currentOffset * tab.getWidth());
        scrollTo(Math.max(0, target - (getWidth() - tab.getWidth()) / 2), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        canvas.drawRect(0, height - 1, tabs.getWidth(), height, dividerPaint);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
