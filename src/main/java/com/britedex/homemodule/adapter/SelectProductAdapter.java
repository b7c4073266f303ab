/*
 * Binds selectable product items to list rows, showing each item's thumbnail, title and price.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.SelectProductBean;

import java.util.List;

public class SelectProductAdapter extends SimpleAdapter<SelectProductBean.DataBean.ItemsBean> {

    /**
     * The same list that is passed to the superclass, also kept here.
     */
    List<SelectProductBean.DataBean.ItemsBean> datas;

    public SelectProductAdapter(Context context, List<SelectProductBean.DataBean.ItemsBean> dataList) {
        super(context, R.layout.home_adapter_selectproduct_item, dataList);
        this.datas = dataList;
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectProductBean.DataBean.ItemsBean data) {
        TextView title = holder.getTextView(R.id.selectproduct_item_title);
        TextView price = holder.getTextView(R.id.selectproduct_item_price);
        holder.getTextView(R.id.selectproduct_item_stock);
        holder.getTextView(R.id.selectproduct_item_sales);
        ImageView img = holder.getImageView(R.id.selectproduct_item_imag);
        // Glide loads the thumbnail URL into the row's image, replacing the previous item's image
        // when a row is reused.
        Glide.with(context).load(data.getThumbnail()).into(img);
        title.setText(data.getTitle());
        // The price gets a yen sign in front; for example, "12.50" shows as "￥12.50".
        price.setText("￥" + data.getPrice());

    }

}
