/*
 * Lists shop background images in an AdapterView, one row per image. getView reuses rows through a
 * ViewHolder kept in the row's tag, loads the image with Glide and binds a tap on the options
 * area. A tap passes the image URL with the "bg" key to the static
 * ShopChangeBackdropActivity.activity. That static field must therefore be set before any row is
 * tapped.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ChangeBackdropBean;
import com.britedex.homemodule.manage.shop.ShopChangeBackdropActivity;

import java.util.List;

public class ShopChangeAdapter extends BaseAdapter {
    private List<ChangeBackdropBean.DataBean> datas;
    private Context mContext;
    private int lastPosition = -1;

    public ShopChangeAdapter(Context context, List<ChangeBackdropBean.DataBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public void setSelection(int position) {

        this.lastPosition = position;
    }




    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the bean, so callers look up datas on their own.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The ViewHolder is made once per inflated row and stored as its tag, so later binds skip
        // the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_shopchange_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.shopchange_item_img);
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.shopchange_item_options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChangeBackdropBean.DataBean dataBean = datas.get(position);
        Log.e("tag==", "数据=Img=" + dataBean);
        Glide.with(mContext).load(dataBean.getImg()).into(holder.imageView);
        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a tap always uses the bean bound last.
        holder.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopChangeBackdropActivity.activity.setModify(dataBean.getImg(),"bg");
            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private LinearLayout optionsLayout;
        private CheckBox checkbox;
    }


}
