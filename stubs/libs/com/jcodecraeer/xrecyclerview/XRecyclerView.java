// Replacement of the XRecyclerView library, written for this app over the support RecyclerView.
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. setAdapter wraps the given adapter in rows:
 * position 0 is always the refresh header (zero height unless pulled or refreshing, and present
 * even with pull refresh disabled), then the views from addHeaderView, then the adapter's items,
 * then the load-more footer. So item i of the given adapter sits at layout position
 * i + 1 + headerCount, which the app's click handlers rely on (they subtract 1).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;
    /** Added header i has view type TYPE_HEADER_BASE - i. */
    private static final int TYPE_HEADER_BASE = -20000;
    private static final float DRAG_RATE = 2f;

    private final StateRow refreshHeader;
    private final StateRow footer;
    private final List<View> headerViews = new ArrayList<>();
    private final int touchSlop;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    // Touch tracking, in raw screen coordinates.
    private float downY;
    private float lastY;
    private float pull;
    private float consumed;
    private boolean pulledUp;
    private boolean scrolledDown;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeader = new StateRow(context, true);
        footer = new StateRow(context, false);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled && !refreshing) {
            refreshHeader.animateTo(0);
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
            footer.setVisibleHeight(0);
        }
    }

    /** Kept for the callers; the indicators always use the platform spinner. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The arrow shown in the refresh header while pulling. */
    public void setArrowImageView(int resId) {
        refreshHeader.arrow.setImageResource(resId);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    /** Ends the refresh started by a pull, and a load-more too: the header and the footer close. */
    public void refreshComplete() {
        // The header closes at once here, whereas the library's header first shows a finished
        // state for a short delay and then closes.
        refreshing = false;
        refreshHeader.showPull(false);
        refreshHeader.animateTo(0);
        loadMoreComplete();
    }

    /** Ends the load started at the end of the list: the footer closes. */
    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibleHeight(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            lastY = downY;
            pull = refreshHeader.visibleHeight;
            consumed = 0;
            pulledUp = false;
            scrolledDown = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The list starts its drag from the move it takes the gesture at: a pull counts from there.
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            lastY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float y = e.getRawY();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = y - lastY;
            lastY = y;
            if (downY - y > touchSlop) {
                pulledUp = true;
            }
            if (canPull() && !refreshing && isAtTop() && (dy > 0 || refreshHeader.visibleHeight > 0)) {
                pull = Math.max(0, pull + dy / DRAG_RATE);
                refreshHeader.setVisibleHeight((int) pull);
                refreshHeader.showPull(pull >= refreshHeader.fullHeight);
                // The list itself must not move for this part of the gesture.
                consumed += dy;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!refreshing && refreshHeader.visibleHeight > 0) {
                if (action == MotionEvent.ACTION_UP && canPull()
                        && refreshHeader.visibleHeight >= refreshHeader.fullHeight) {
                    startRefresh();
                } else {
                    refreshHeader.animateTo(0);
                }
            }
        }
        e.offsetLocation(0, -consumed);
        boolean handled = super.onTouchEvent(e);
        e.offsetLocation(0, consumed);
        return handled;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            scrolledDown = true;
            checkLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // In the library, loading more is checked only when scrolling stops, and a list whose
        // items all fit on screen is skipped. This stub also checks while the list scrolls down,
        // and after an upward drag even when the list cannot scroll.
        if (state == SCROLL_STATE_IDLE && (scrolledDown || pulledUp)) {
            checkLoadMore();
        }
    }

    private boolean canPull() {
        return pullRefreshEnabled && loadingListener != null && !loadingMore
                && getLayoutManager() != null && getLayoutManager().canScrollVertically();
    }

    private boolean isAtTop() {
        return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
    }

    private void startRefresh() {
        refreshing = true;
        refreshHeader.showRefreshing();
        refreshHeader.animateTo(refreshHeader.fullHeight);
        loadingListener.onRefresh();
    }

    /** Loads more when the last item of the given adapter is on screen. */
    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingMore || refreshing
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // The footer (the last row) has no height yet, so the last real item is enough.
        if (last < 0 || last < wrapAdapter.getItemCount() - 2) {
            return;
        }
        loadingMore = true;
        footer.showRefreshing();
        footer.setVisibleHeight(footer.fullHeight);
        loadingListener.onLoadMore();
    }

    /** A header/footer row whose visible height is set from code; its content is clipped. */
    private static class StateRow extends LinearLayout {
        final boolean isHeader;
        final ImageView arrow;
        final ProgressBar progress;
        final TextView text;
        final int fullHeight;
        int visibleHeight;
        private ValueAnimator animator;

        StateRow(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            float density = context.getResources().getDisplayMetrics().density;
            fullHeight = (int) (56 * density + 0.5f);
            int icon = (int) (22 * density + 0.5f);
            arrow = new ImageView(context);
            addView(arrow, new LayoutParams(icon, icon));
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress, new LayoutParams(icon, icon));
            text = new TextView(context);
            text.setTextColor(Color.GRAY);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding((int) (8 * density), 0, 0, 0);
            addView(text);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            showPull(false);
        }

        void showPull(boolean release) {
            arrow.setVisibility(VISIBLE);
            arrow.setRotation(release ? 180 : 0);
            progress.setVisibility(GONE);
            text.setText(release ? "释放立即刷新" : "下拉刷新");
        }

        void showRefreshing() {
            arrow.setVisibility(GONE);
            progress.setVisibility(VISIBLE);
            text.setText(isHeader ? "正在刷新..." : "正在加载...");
        }

        void setVisibleHeight(int height) {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            applyHeight(height);
        }

        private void applyHeight(int height) {
            height = Math.max(0, height);
            if (height != visibleHeight) {
                visibleHeight = height;
                requestLayout();
            }
        }

        void animateTo(int height) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(visibleHeight, height);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Math.max(visibleHeight, 0), MeasureSpec.EXACTLY));
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /** Refresh header + added headers + the app's adapter + footer; forwards its changes. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        private final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + offset(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + offset(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + offset(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + offset(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) {
                    notifyItemMoved(from + offset(), to + offset());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = (Adapter<ViewHolder>) adapter;
            setHasStableIds(adapter.hasStableIds());
        }

        int offset() {
            return 1 + headerViews.size();
        }

        boolean isInner(int position) {
            return position >= offset() && position < offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE - (position - 1);
            }
            if (isInner(position)) {
                return inner.getItemViewType(position - offset());
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            if (isInner(position)) {
                return inner.getItemId(position - offset());
            }
            return position < offset() ? Long.MIN_VALUE + 1 + position : Long.MIN_VALUE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(footer);
            }
            int header = TYPE_HEADER_BASE - viewType;
            if (header >= 0 && header < headerViews.size()) {
                return new FixedHolder(headerViews.get(header));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isInner(position) && !(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInner(position) && !(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return holder instanceof FixedHolder || inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (!hasObservers()) {
                inner.registerAdapterDataObserver(forward);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (!hasObservers()) {
                inner.unregisterAdapterDataObserver(forward);
            }
        }
    }
}
