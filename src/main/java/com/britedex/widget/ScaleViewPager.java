/*
 * ViewPager that shrinks pages as they move away from the centre, and can start on the second
 * position for a looping adapter. Setting an adapter first installs the scaling transformer. Then,
 * if the recycle flag is on and the adapter has more than one page, it jumps without animation to
 * position 1, the first real page after the leading copy. The flag must be set before the adapter
 * is set and before a RecyclerViewPagerAdapter is built for this pager.
 */
package com.britedex.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现缩小滑动的ViewPager
 */

public class ScaleViewPager extends ViewPager {

    /**
     * Public because RecyclerViewPagerAdapter's constructor reads it directly.
     */
    public boolean isNeedRecycle = false;

    public ScaleViewPager(@NonNull Context context) {
        super(context);
    }

    public ScaleViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        setPageTransformer(true, new ScalePageTransformer());
        super.setAdapter(adapter);
        // 需要实现循环滑动，设置第一个时调到第二个
        if (isNeedRecycle && adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * 是否需要循环滑动
     */
    public void setIsNeedRecycle(boolean isNeedRecycle) {
        this.isNeedRecycle = isNeedRecycle;
    }

    /**
     * 根据页面相对居中位置的偏移缩放页面
     */
    public static class ScalePageTransformer implements ViewPager.PageTransformer {

        public static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            // The position argument is not used; the offset is worked out from layout as the
            // page's left edge, minus the scroll, minus the margin that would centre it, divided
            // by the page width inside the padding.
            ViewPager parent = (ViewPager) view.getParent();
            int scrollX = parent.getScrollX();
            int pageW = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            float offset = view.getLeft() - scrollX - (parent.getMeasuredWidth() - view.getWidth()) / 2f;
            float multi = offset / pageW;

            // More than one page width to either side, the page stays at the minimum scale, which
            // matches the formula's value at plus or minus 1.
            if (multi < -1F) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (multi <= 1F) {
                // Example: multi of -0.5 gives 0.75 + 0.5 × 0.25 = 0.875, multi of 0 gives full
                // size, and multi of plus or minus 1 gives 0.75.
                float scaleFactor = MIN_SCALE + (1 - Math.abs(multi)) * (1 - MIN_SCALE);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }
}
