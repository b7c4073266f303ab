/*
 * Lists goods for batch management, each row showing title, price, stock, sales, a thumbnail and a
 * checkbox that mirrors the item's check flag. notifyAdapter replaces or extends the inherited
 * list, and getMyLiveList hands out that same list. A tap on a row reports the item together with
 * the whole list to the registered listener, and the adapter itself never changes an item's check
 * flag.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.GoodsManageListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsManageBatchListAdapter extends SimpleAdapter<GoodsManageListBean.DataBean.ItemsBean> {
    private int mType;
    private OnItemClickListener mOnItemClickListener;
    public HashMap<Integer, Boolean> isSelected;

    public GoodsManageBatchListAdapter(Context context, List<GoodsManageListBean.DataBean.ItemsBean> datas,
                                       int type) {
        super(context, R.layout.home_adapter_goodsbatchmanagelist_item, datas);
        this.mType = type;
        isSelected = new HashMap<>();
    }

    /**
     * With isLoadMore false the adapter adopts the caller's list object itself; with true it
     * appends to the current list, which must then be non-null and modifiable. Example: 10 rows
     * plus a load-more of 10 gives 20 rows, while a refresh with 5 gives 5.
     */
    public void notifyAdapter(List<GoodsManageListBean.DataBean.ItemsBean> data, boolean isLoadMore) {
        if (!isLoadMore) {
            datas = data;
        } else {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, creating an empty one if none is set, so
     * callers never get null and their edits change what the adapter shows.
     */
    public List<GoodsManageListBean.DataBean.ItemsBean> getMyLiveList() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final GoodsManageListBean.DataBean.ItemsBean item) {

        TextView goodsbatchmanagelist_item_title = viewHolder.getTextView(R.id.goodsbatchmanagelist_item_title);
        TextView goodsbatchmanagelist_item_price = viewHolder.getTextView(R.id.goodsbatchmanagelist_item_price);
        TextView goodsbatchmanagelist_item_stock = viewHolder.getTextView(R.id.goodsbatchmanagelist_item_stock);
        TextView goodsbatchmanagelist_item_sales = viewHolder.getTextView(R.id.goodsbatchmanagelist_item_sales);

        CheckBox goodsbatchmanagelist_item_select = viewHolder.getCheckBox(R.id.goodsbatchmanagelist_item_select);
        ImageView goodsbatchmanagelist_item_imag = viewHolder.getImageView(R.id.goodsbatchmanagelist_item_imag); // 图片
        LinearLayout goodsbatchmanagelist_ll_item = viewHolder.getLinearLayout(
                R.id.goodsbatchmanagelist_ll_item);

        goodsbatchmanagelist_item_title.setText(item.getTitle());
        goodsbatchmanagelist_item_price.setText("￥" + item.getPrice());
        goodsbatchmanagelist_item_stock.setText("库存：" + item.getStock());
        goodsbatchmanagelist_item_sales.setText("销量：" + item.getSales());

        Glide.with(context).load(item.getThumbnail()).into(goodsbatchmanagelist_item_imag);
        // Both branches are needed because rows are recycled; setting only true would leave a
        // stale tick on a reused row.
        if (item.isCheck()) {
            goodsbatchmanagelist_item_select.setChecked(true);
        } else {
            goodsbatchmanagelist_item_select.setChecked(false);
        }

        Log.e("=getPosition=",getPosition()+"");
        goodsbatchmanagelist_ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnItemClickListener must be called before any row is tapped, since the
                // listener is invoked without a null check.
                mOnItemClickListener.onItemClickListener(item, datas);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(GoodsManageListBean.DataBean.ItemsBean item,
                                 List<GoodsManageListBean.DataBean.ItemsBean> datas);

    }
}
