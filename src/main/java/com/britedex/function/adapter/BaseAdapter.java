/*
 * Provides a generic RecyclerView adapter that binds a List<T> into rows inflated from a single
 * layout. onCreateViewHolder builds a BaseViewHolder carrying the current click listener.
 * onBindViewHolder looks up the item, records its position and passes both to the subclass's
 * convert, casting the holder to H. The helpers clear, removeItem, addData, refreshData and
 * loadMoreData change the backing list and send one notifyItemRemoved or notifyItemInserted per
 * element, so RecyclerView animates each change.
 */
package com.britedex.function.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseAdapter<T,H extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder>{
    protected static final String TAG = BaseAdapter.class.getSimpleName();

    protected  final Context context;
    protected int layoutResId;
    protected List<T> datas;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Holds the position of the most recent bind; it is reliable only inside convert, because
     * RecyclerView binds rows in no fixed order.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseAdapter(Context context, int layoutResId, List<T> datas) {
        // A null list becomes a new empty ArrayList, so later add and remove calls work. A
        // non-null list is kept by reference, so outside changes to it show up here without any
        // notify call.
        this.datas = (datas == null ? new ArrayList<T>() : datas);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The listener is fixed when the holder is created, so a listener set after holders exist
        // reaches only holders created later.
        return new BaseViewHolder(view,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        T item = getItem(position);
        setPosition(position);
        try {
            //noinspection unchecked
            convert((H)holder, item);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected abstract void convert(H helper, T item) throws ParseException;

    @Override
    public int getItemCount() {
        if (datas == null || datas.size() <= 0) {
            return  0;
        }
        return  datas.size();
    }

    public T getItem(int position) {
        // A position past the end returns null instead of throwing; a negative position still
        // throws.
        if(position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    /**
     * set listener
     *
     * **/
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void clear() {
        // Each pass removes the current front item, so indexOf finds it at 0 and every
        // notification is for position 0. Clearing [a, b, c] sends notifyItemRemoved(0) three
        // times.
        for(Iterator<T> iterator = datas.iterator();iterator.hasNext();) {
            T item = iterator.next();
            int position = datas.indexOf(item);
            iterator.remove();
            notifyItemRemoved(position);
        }
    }

    /**
     * remove item
     * **/
    public void removeItem(T item) {
        // An item not in the list gives index -1, and datas.remove(-1) throws
        // IndexOutOfBoundsException.
        int position = datas.indexOf(item);
        datas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * get data
     *
     * **/
    public List<T> getDatas() {
        return datas;
    }

    /**
     * add data set
     *
     * **/
    public void addData(List<T> data) {
        addData(0, data);
    }

    /**
     * add data set to [position] position
     *
     * **/
    public void addData(int position, List<T> data) {
        if(data != null && data.size() > 0) {
            for(T d:data) {
                // Each element goes in at the same index, so the batch ends up reversed: adding
                // [a, b] at 0 to [x] gives [b, a, x].
                datas.add(position, d);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * refresh data set
     *
     * **/
    public void refreshData(List<T> data) {
        if(data != null && data.size() > 0) {
            // A null or empty list leaves the current items in place. Otherwise clear empties the
            // list first, so start is 0 and the new items take indexes 0 to len - 1.
            clear();
            int start = datas.size();
            int len = data.size();
            for(int i=0; i<len; i++) {
                datas.add(i, data.get(i));
                notifyItemInserted(start + i);
            }
        }
    }

    /**
     * load more data set
     *
     * **/
    public void loadMoreData(List<T> data) {
        if(data != null && data.size() > 0) {
            // Appends after the current end. With 5 items, loading 3 more puts them at 5, 6 and 7
            // and notifies each position.
            int pos = data.size();
            int start = datas.size();

            for(int i=0; i<pos; ++i) {
                datas.add(data.get(i));
                notifyItemInserted(i + start);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
