/*
 * Shows a grid of images loaded from a list of URLs, each cell sized to a square of the given
 * width. Tapping a cell opens the photo browser with the whole URL list and the tapped URL. Cells
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.activity.PhotoBrowserActivity;
import com.britedex.widget.ConnorImageView;

import java.util.List;

public class ImageGridViewAdapter extends BaseAdapter {
    private List<String> mImagePath;
    private Context mContext;
    private int mItemWidth;

    public ImageGridViewAdapter(Context context, List<String> imagePathList, int itemWidth) {
        mContext = context;
        mImagePath = imagePathList;
        mItemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return mImagePath.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same constant for every position, so getItemId gives one id for all items;
        // image data is read straight from mImagePath instead.
        return "IMAGE";
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item_speaking_image_list, null);
            viewHolder.connorImageView = (ConnorImageView) convertView.findViewById(R.id.civ_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = viewHolder.connorImageView.getLayoutParams();
        // Width and height both use mItemWidth, so every cell is square, e.g. 200 px gives
        // 200×200.
        params.width = mItemWidth;
        params.height = mItemWidth;
        viewHolder.connorImageView.setLayoutParams(params);
        ImageLoader.loadImageWithUrl(mContext, mImagePath.get(position), viewHolder.connorImageView);
        // A new listener is set on each bind so a recycled view opens the position it now shows.
        viewHolder.connorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is rebuilt from the current list on each tap, so it reflects later
                // list changes; position must still be within it.
                String[] imageUrls = ComUtil.getLisToString(mImagePath);
                Intent intent = new Intent();
                intent.putExtra("imageUrls", imageUrls);
                intent.putExtra("curImageUrl", imageUrls[position]);
                intent.setClass(mContext, PhotoBrowserActivity.class);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ConnorImageView connorImageView;
    }
}
