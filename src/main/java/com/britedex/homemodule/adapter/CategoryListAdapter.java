/*
 * Shows each shop category as one row whose title is the category's ht_name, using the
 * home_category_item layout passed to the SimpleAdapter base; convert binds only that text, and
 * nothing in it reacts to clicks or keeps selection state.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ShopInfoBean;

import java.util.List;

public class CategoryListAdapter extends SimpleAdapter<ShopInfoBean.DataBean.ArrCategoryBean> {
    public CategoryListAdapter(Context context, List<ShopInfoBean.DataBean.ArrCategoryBean> datas) {
        super(context, R.layout.home_category_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final ShopInfoBean.DataBean.ArrCategoryBean item) {
        TextView category_item_title = viewHolder.getTextView(R.id.category_item_title);
        LinearLayout category_item = viewHolder.getLinearLayout(R.id.category_item);
        category_item_title.setText(item.getHt_name());
    }
}
