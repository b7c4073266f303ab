/*
 * Serves as the holder for BaseAdapter rows. It caches child views by id so each is looked up only
 * once, and it reports clicks on the whole row to BaseAdapter's OnItemClickListener. The typed
 * getters all go through retrieveView and differ only in the type they return.
 */
package com.britedex.function.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    //item click listener instance
    private BaseAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Maps view ids to child views already found; it lives as long as the holder, so recycled rows
     * reuse the lookups.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View itemView,  BaseAdapter.OnItemClickListener onItemClickListener) {
        super(itemView);
        // The whole row is the click target; child views with their own listeners take their
        // clicks first.
        itemView.setOnClickListener(this);
        this.mOnItemClickListener = onItemClickListener;
        views = new SparseArray<>();
    }

    public TextView getTextView(int viewId) {
        return retrieveView(viewId);
    }

    public RecyclerView getRecyclerView(int viewId){
        return  retrieveView(viewId);
    }

    public LinearLayout getLinearLayout(int viewId){
        return  retrieveView(viewId);
    }

    public RelativeLayout getRelativeLayout(int viewId) {
        return retrieveView(viewId);
    }

    public FrameLayout getFrameLayout(int viewId) {
        return retrieveView(viewId);
    }

    public Button getButton(int viewId) {
        return retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return retrieveView(viewId);
    }

    public View getView(int viewId) {
        return retrieveView(viewId);
    }

    public CheckBox getCheckBox(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * The first request for an id calls findViewById and caches the result. An id missing from the
     * row caches null, so the lookup runs again next time. The cast is unchecked, so asking for
     * the wrong type throws ClassCastException at the caller's assignment.
     */
    protected <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if(view == null) {
            view = this.itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T)view;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null) {
            // Reports the row's current layout position, which is the one a user sees when
            // tapping, even if adapter data has changed since the last bind.
            mOnItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

}
