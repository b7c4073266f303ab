/*
 * Lists shop templates, each with a thumbnail and a checkbox that shows whether the template is in
 * use. getView reuses rows through a ViewHolder and restyles the checkbox from is_choose. "0"
 * shows "样式" plus the key in grey with the layout's own box; "1" shows "正在使用" in red with the
 * ic_selected drawable. Tapping a row's options area opens ShopTemplatEnableActivity with the
 * template's key, is_choose and detailed_img.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CompoundButtonCompat;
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
import com.britedex.homemodule.bean.ShopTemPlateBean;
import com.britedex.homemodule.manage.shop.ShopTemplatEnableActivity;

import java.util.List;

public class ShopTemPlateAdapter extends BaseAdapter {
    private List<ShopTemPlateBean.DataBean.ListBean> datas;
    private Context mContext;
    private int lastPosition = -1;

    public ShopTemPlateAdapter(Context context, List<ShopTemPlateBean.DataBean.ListBean> datas) {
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
        // Returns the index itself rather than the template bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_template_item, null);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.template_item_checkbox);
            // This is read right after inflation, before any restyling, so it is the layout's own
            // box. Once the "1" branch has replaced the drawable, only this saved copy can restore
            // the box on a reused row.
            holder.button = CompoundButtonCompat.getButtonDrawable(holder.checkbox);
            holder.imageView = (ImageView) convertView.findViewById(R.id.template_item_img);
            holder.optionsLayout = (LinearLayout) convertView.findViewById(R.id.template_item_options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopTemPlateBean.DataBean.ListBean dataBean = datas.get(position);
        Log.e("tag==", "数据=Img=" + dataBean.getThumbnail());
        Glide.with(mContext).load(dataBean.getThumbnail()).into(holder.imageView);
        // Only "0" and "1" are handled; any other value, null included, leaves the checkbox as the
        // reused row last set it.
        if ("0".equals(dataBean.getIs_choose())) {
            holder.checkbox.setChecked(false);
            holder.checkbox.setButtonDrawable(holder.button);
            holder.checkbox.setText("样式" + dataBean.getKey());
            holder.checkbox.setTextColor(Color.parseColor("#666666"));
        } else if ("1".equals(dataBean.getIs_choose())) {
            holder.checkbox.setChecked(true);
            holder.checkbox.setText("正在使用");
            holder.checkbox.setTextColor(Color.parseColor("#ff5750"));
            holder.checkbox.setButtonDrawable(R.drawable.ic_selected);
        }
        //跳转编辑
        holder.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an Activity. The
                // template is passed as the "value", "is_choose" and "detailed_img" extras.
                mContext.startActivity(new Intent(mContext, ShopTemplatEnableActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("value", dataBean.getKey()).putExtra("is_choose",dataBean.getIs_choose()).putExtra("detailed_img",dataBean.getDetailed_img()));
            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
        private LinearLayout optionsLayout;
        private CheckBox checkbox;
        /** The box the layout gave, which a row of a template not in use shows again. */
        private Drawable button;
    }


}
