/*
 * Binds each followed-user entry into one recycler row. convert takes the nickname, avatar URL and
 * sex code from the item's nested user info, and the follow time from the item itself. The row
 * layout is handed to the SimpleAdapter base, which supplies the holder whose views convert fills.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.MyAttentionListBean;

import java.util.List;

public class AttentionListAdapter extends SimpleAdapter<MyAttentionListBean.DataBean.ListsBean> {
    public AttentionListAdapter(Context context, List<MyAttentionListBean.DataBean.ListsBean> datas) {
        super(context, R.layout.home_recycler_item_my_attention, datas);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final MyAttentionListBean.DataBean.ListsBean item) {
        TextView item_my_attention_name = viewHolder.getTextView(R.id.item_my_attention_name);
        TextView item_my_attention_time = viewHolder.getTextView(R.id.item_my_attention_time);
        ImageView item_my_attention_img = viewHolder.getImageView(R.id.item_my_attention_img);
        ImageView item_my_sex = viewHolder.getImageView(R.id.item_my_sex);
        // Every item needs non-null user info, because it is dereferenced here and again for the
        // avatar and the sex code without checks.
        item_my_attention_name.setText(item.getUser_info().getNickname());
        Log.e("AttentionListAdapter==",item.getAttention_time());
        // The follow time is shown exactly as the server string, with no date formatting.
        item_my_attention_time.setText(item.getAttention_time());
        ImageLoader.loadImageWithUrl(context,item.getUser_info().getHeadimgurl(),item_my_attention_img );

        // Only "1" and "2" set an icon; any other value, including null, clears the one a
        // recycled row showed.
        if ("1".equals(item.getUser_info().getSex())){//男
            item_my_sex.setImageResource(R.drawable.ic_man);
        }else if ("2".equals(item.getUser_info().getSex())){
            item_my_sex.setImageResource(R.drawable.ic_women);
        }else {
            item_my_sex.setImageDrawable(null);
        }
    }
}
