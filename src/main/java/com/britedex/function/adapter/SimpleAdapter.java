/*
 * Fixes BaseAdapter's holder type to BaseViewHolder, so subclasses only implement
 * convert(BaseViewHolder, T); both constructors pass straight through.
 */
package com.britedex.function.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter<T,BaseViewHolder> {
    public SimpleAdapter(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }

    public SimpleAdapter(final Context context, final int layoutResId, final List<T> datas) {
        super(context, layoutResId, datas);
    }

}
