// Replacement of the recyclerview-animators library (adapters), written for this app over the support RecyclerView.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Wraps an adapter, hands every call to it, and animates each row the first time its position
 * is bound. Changes notified by the wrapped adapter reach the list at the same positions.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final Map<View, Animator> running = new WeakHashMap<>();
    private int lastPosition = -1;

    private final RecyclerView.AdapterDataObserver forward = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            notifyItemRangeChanged(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            if (count == 1) {
                notifyItemMoved(from, to);
            } else {
                notifyDataSetChanged();
            }
        }
    };

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        setHasStableIds(adapter.hasStableIds());
    }

    /** The animation that brings the row in; it must end in the row's normal look. */
    protected abstract Animator createAnimator(View view);

    /** Puts the row back in its normal look. */
    protected abstract void clear(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        animate(holder.itemView, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        adapter.onBindViewHolder(holder, position, payloads);
        animate(holder.itemView, position);
    }

    private void animate(View view, int position) {
        Animator old = running.remove(view);
        if (old != null) {
            old.cancel();
        }
        if (position > lastPosition) {
            lastPosition = position;
            Animator animator = createAnimator(view);
            // The duration is fixed at 300 ms in this stub. The library also defaults to 300 ms
            // but has setters for the duration, the interpolator and first-only mode, which this
            // stub does not provide.
            animator.setDuration(300);
            running.put(view, animator);
            animator.start();
        } else {
            clear(view);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        Animator old = running.remove(holder.itemView);
        if (old != null) {
            old.cancel();
        }
        clear(holder.itemView);
        adapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * The library passes each observer straight to the wrapped adapter. This stub instead
     * registers its single forwarding observer on the wrapped adapter while it has any observers
     * of its own. A move of several rows then reaches the list as a full data-set change.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (!hasObservers()) {
            adapter.registerAdapterDataObserver(forward);
        }
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (!hasObservers()) {
            adapter.unregisterAdapterDataObserver(forward);
        }
    }
}
