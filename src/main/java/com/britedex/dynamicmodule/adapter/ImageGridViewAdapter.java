/*
 * Grid adapter that shows one square image per path. Each cell's ConnorImageView is sized to
 * itemWidth on both sides and loaded by URL. Recycled cells reuse a holder kept in the view tag.
 */
package com.britedex.dynamicmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britedex.dynamicmodule.R;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.widget.ConnorImageView;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImagePath;
    private int mItemWidth;

    public ImageGridViewAdapter(Context context, List<String> imagePath, int itemWidth) {
        mContext = context;
        mImagePath = imagePath;
        mItemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return mImagePath.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same constant for every position, so getItemId gives every cell the same id.
        // getView reads the path from mImagePath directly.
        return "IMAGE";
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_grid_item_image_list, null);
            viewHolder = new ViewHolder();
            viewHolder.connorImageView = convertView.findViewById(R.id.civ_image);
            // The holder is stored in the tag so recycled views skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Width and height are set on every call, so a recycled cell is also square at mItemWidth.
        ViewGroup.LayoutParams layoutParams = viewHolder.connorImageView.getLayoutParams();
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemWidth;
        viewHolder.connorImageView.setLayoutParams(layoutParams);

        ImageLoader.loadImageWithUrl(mContext, mImagePath.get(position), viewHolder.connorImageView);
        return convertView;
    }

    private class ViewHolder {
        private ConnorImageView connorImageView;
    }
}
