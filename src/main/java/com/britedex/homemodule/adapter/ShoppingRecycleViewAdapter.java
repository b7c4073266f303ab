/*
 * Shows goods in a RecyclerView, with image, title, yuan price, stock and sales on each row, and
 * reports which goods the user taps. refreshAdapter replaces the internal list and redraws all
 * rows. onBindViewHolder stores each row's goods object as the view tag. A single shared click
 * listener reads that tag back and passes it to the listener set through
 * setOnShoppingSelectedListener.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedex.function.imageloader.ImageLoader;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ShoppingBean;
import com.britedex.widget.ConnorImageView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingRecycleViewAdapter extends RecyclerView.Adapter<ShoppingRecycleViewAdapter.ShoppingViewHolder>{

    /**
     * The adapter owns this list and copies callers' entries into it, so later changes to a
     * caller's list do not show until refreshAdapter runs again.
     */
    private List<ShoppingBean.ItemsBean> mItemBeans = new ArrayList<>();
    private Context mContext;
    private ShoppingSelectedListener mListener;

    public interface ShoppingSelectedListener{
        void onSelected(ShoppingBean.ItemsBean bean);
    }

    public ShoppingRecycleViewAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ShoppingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_recycler_item_select_shopping,parent,false);
        return new ShoppingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShoppingViewHolder holder, int position) {
        ShoppingBean.ItemsBean itemsBean = mItemBeans.get(position);
        holder.priceTextView.setText("￥" + itemsBean.getPrice());
        ImageLoader.loadImageWithUrl(mContext, itemsBean.getThumbnail(), holder.shoppingConnorImageView);
        holder.shoppingNameTextView.setText(itemsBean.getTitle());
        holder.storageTextView.setText("库存:  " + itemsBean.getStock());
        holder.saleTextView.setText("销量:  " + itemsBean.getSales());

        // The tag carries the bound goods to the shared click listener; it is rewritten on each
        // bind, so a recycled row reports its current goods.
        holder.itemView.setTag(itemsBean);
        holder.itemView.setOnClickListener(mItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mItemBeans.size();
    }

    public static class ShoppingViewHolder extends RecyclerView.ViewHolder{
        private ConnorImageView shoppingConnorImageView;
        private TextView shoppingNameTextView;
        private TextView priceTextView;
        private TextView storageTextView;
        private TextView saleTextView;

        public ShoppingViewHolder(View view) {
            super(view);
            shoppingConnorImageView = (ConnorImageView)view.findViewById(R.id.civ_image);
            shoppingNameTextView = (TextView)view.findViewById(R.id.tv_name);
            priceTextView = (TextView)view.findViewById(R.id.tv_price);
            storageTextView = (TextView)view.findViewById(R.id.tv_storage);
            saleTextView = (TextView)view.findViewById(R.id.tv_sale);
        }
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them all. Every
     * refresh redraws the whole list, not only the rows that changed.
     */
    public synchronized void  refreshAdapter(List<ShoppingBean.ItemsBean> itemBeans) {
        if (itemBeans == null) {
            return;
        }

        mItemBeans.clear();
        mItemBeans.addAll(itemBeans);
        notifyDataSetChanged();
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because only onBindViewHolder attaches this listener, and it tags the
            // view with an ItemsBean first.
            ShoppingBean.ItemsBean itemsBean = (ShoppingBean.ItemsBean)v.getTag();

            // Taps that happen before a listener is set are dropped.
            if (mListener != null){
                mListener.onSelected(itemsBean);
            }
        }
    };

    public void setOnShoppingSelectedListener(ShoppingSelectedListener listener) {
        mListener = listener;
    }
}
