// Replacement of the SmartRefreshLayout library (1.0.x API), written for this app over the support SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayDeque;

/**
 * Hosts one content child from the layout. Pulling down at the top refreshes (the support
 * spinner); scrolling or pulling the inner list to its end loads more, with a bar at the bottom
 * until finishLoadmore(). Each callback fires once until its finish call, and a load-more once
 * per touch (its drag and the scroll after it).
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // Fully qualified: inside this class the simple name means SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loading;
    /** A load-more has started since the finger last went down. */
    private boolean loadedSinceDown;

    /** SwipeRefreshLayout's own progress circle, added by its constructor. */
    private final View spinner;
    private final LinearLayout footer;
    private final int touchSlop;
    private float downY;
    /** The view that really scrolls: the content itself or the first list found inside it. */
    private View scroller;

    private final RecyclerView.OnScrollListener recyclerWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                checkEnd();
            }
        }
    };

    private final AbsListView.OnScrollListener listWatcher = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                checkEnd();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = getChildCount() > 0 ? getChildAt(0) : null;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(Color.parseColor("#E53935"));

        footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int pad = dp(10);
        footer.setPadding(pad, pad, pad, pad);
        footer.setBackgroundColor(Color.parseColor("#F0FFFFFF"));
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(bar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(dp(8), 0, 0, 0);
        footer.addView(text);
        footer.setVisibility(View.GONE);
    }

    public SmartRefreshLayout setOnRefreshListener(
            com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // The bar is hidden at once, with no closing animation, unlike SmartRefreshLayout, whose
        // footer slides back out of view.
        loading = false;
        footer.setVisibility(View.GONE);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /** Refresh is blocked while disabled or loading more; otherwise asks the real scroller. */
    @Override
    public boolean canChildScrollUp() {
        if (!enableRefresh || loading) {
            return true;
        }
        View content = content();
        if (scroller != null && scroller != content) {
            return scroller.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean wasRefreshing = isRefreshing();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                loadedSinceDown = false;
                watchScroller();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up with the list already at its end: a pull-up.
                if (downY - ev.getY() > touchSlop) {
                    checkEnd();
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // A released pull has just started the spinner: tell the listener now rather than when
        // the spinner's animation ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !wasRefreshing && isRefreshing()) {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                setRefreshing(false);
            }
        }
        return handled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (footer.getParent() == this) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            footer.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (footer.getParent() == this) {
            // The bar is drawn over the bottom edge of the content, and the content does not move.
            // In SmartRefreshLayout the content slides up to reveal the footer.
            int b = getMeasuredHeight() - getPaddingBottom();
            footer.layout(getPaddingLeft(), b - footer.getMeasuredHeight(),
                    getPaddingLeft() + footer.getMeasuredWidth(), b);
        }
        watchScroller();
    }

    private void checkEnd() {
        if (loadmoreListener == null || !enableLoadmore || loading || loadedSinceDown || isRefreshing()) {
            return;
        }
        watchScroller();
        if (scroller == null || scroller.canScrollVertically(1)) {
            return;
        }
        loading = true;
        loadedSinceDown = true;
        attachFooter();
        footer.setVisibility(View.VISIBLE);
        loadmoreListener.onLoadmore(this);
    }

    /** The footer goes after the content, so SwipeRefreshLayout keeps the content as its target. */
    private void attachFooter() {
        if (footer.getParent() == null && content() != null) {
            addView(footer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The first child that is neither the spinner nor the footer counts as the content, so a
     * header or footer view placed in the layout would be taken for content here.
     * SmartRefreshLayout accepts up to three children from the layout, as header, content and
     * footer.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void watchScroller() {
        View content = content();
        View found = findScroller(content);
        if (found == scroller) {
            return;
        }
        if (scroller instanceof RecyclerView) {
            ((RecyclerView) scroller).removeOnScrollListener(recyclerWatcher);
        }
        scroller = found;
        if (found instanceof RecyclerView) {
            ((RecyclerView) found).addOnScrollListener(recyclerWatcher);
        } else if (found instanceof AbsListView) {
            ((AbsListView) found).setOnScrollListener(listWatcher);
        }
    }

    /** Breadth-first: the outermost list or scroll view inside the content, else the content. */
    private static View findScroller(View content) {
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView || v instanceof AbsListView
                    || v instanceof ScrollView || v instanceof NestedScrollView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
