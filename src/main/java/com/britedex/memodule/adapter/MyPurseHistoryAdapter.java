/*
 * Binds withdrawal history rows. Each TimeListBean fills one item layout, whose title view shows
 * the bean's title with a fixed suffix appended.
 */
package com.britedex.memodule.adapter;

import android.content.Context;

import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.retrofit_rxjava.monitor.TimeListBean;
import com.britedex.memodule.R;

import java.util.List;

public class MyPurseHistoryAdapter extends SimpleAdapter<TimeListBean> {

    public MyPurseHistoryAdapter(Context context, List<TimeListBean> data) {
        super(context, R.layout.memodule_mypursehistory_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TimeListBean bean) {
        // By Java string concatenation, a null title shows as the text null before the suffix.
        holder.getTextView(R.id.mypursehistory_item_title).setText(bean.getTitle()+"已提现");
    }
}
