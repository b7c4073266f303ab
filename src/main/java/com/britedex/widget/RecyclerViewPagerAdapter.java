/*
 * Pager adapter that shows a fixed number of real pages and, when looping is allowed, adds one
 * copy at each end, so swiping past the last page reaches the first and the reverse. Each pager
 * position is mapped back to a real index before the subclass builds its view. The adapter also
 * listens to its own pager: when scrolling stops on an end copy, it jumps without animation to the
 * matching real page and resets the child scales. Looping needs at least two real pages, and the
 * pager's recycle flag must be set before this constructor runs.
 */
package com.britedex.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * 是否允许循环滑动
     */
    private boolean isCanRecycle = false;

    /**
     * 当前ViewPager的实际显示size
     */
    private int mRealSize;

    private ViewPager mViewPager;

    /**
     * 当前的位置
     */
    private int mCurrentPosition;

    public RecyclerViewPagerAdapter(ScaleViewPager viewPager, int realSize) {
        this.mRealSize = realSize;
        // Looping is decided once here, so later changes to the pager flag are not seen by this
        // adapter.
        this.isCanRecycle = realSize >= 2 && viewPager.isNeedRecycle;
        this.mViewPager = viewPager;
        this.mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 获得item的view
     *
     * @param realPosition 当前的position
     */
    public abstract View getItemView(final int realPosition);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // The subclass is asked for a new view on each call, so an end copy gets its own view for
        // the same real index.
        final View view = getItemView(getRealPosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key object returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public int getCount() {
        // For example, with 3 real pages and looping, the count is 5 and positions run from 0 to
        // 4.
        return isCanRecycle ? mRealSize + 2 : mRealSize;
    }

    /**
     * Example with mRealSize 3 and looping: position 0 maps to 2 as the copy of the last page, 4
     * maps to 0 as the copy of the first, and 1 to 3 map to 0 to 2.
     */
    private int getRealPosition(int position) {
        if (isCanRecycle) {
            if (position == 0) {
                return mRealSize - 1;
            } else if (mRealSize + 1 == position) {
                return 0;
            } else {
                return position - 1;
            }
        } else {
            return position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is only stored here; the idle handler below acts on it once the swipe has
        // fully stopped.
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                //非循环滑动的跳转
                if (!isCanRecycle) {
                    // Without looping there are no end copies to leave.
                    return;
                }
                //是否滑到第一个view
                if (mCurrentPosition == 0) {
                    //跳到倒数第二个view，也就是lastRealViewPosition，完成循环
                    mViewPager.setCurrentItem(mRealSize, false);
                    refreshViewPager(mViewPager);
                    //是否滑到最后一个view
                } else if (mCurrentPosition == mRealSize + 1) {
                    //跳到第一个真实view，完成循环
                    mViewPager.setCurrentItem(1, false);
                    refreshViewPager(mViewPager);
                } else {
                    mViewPager.setCurrentItem(mCurrentPosition);
                }
                break;
        }
    }

    /**
     * 手动刷新ViewPager中各子view的缩放
     */
    private void refreshViewPager(ViewPager viewPager) {
        // The child at index 1 gets full size and every other child gets the transformer's minimum
        // scale, replacing the scales left after the jump.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View nowView = viewPager.getChildAt(i);

            if (nowView != null) {
                if (i == 1) {
                    nowView.setScaleX(1f);
                    nowView.setScaleY(1f);
                } else {
                    nowView.setScaleX(ScaleViewPager.ScalePageTransformer.MIN_SCALE);
                    nowView.setScaleY(ScaleViewPager.ScalePageTransformer.MIN_SCALE);
                }
            }
        }
    }
}
