package com.britedex.homemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.britedex.homemodule.R;

import java.util.List;

/**
 * Grid of the picked goods images, then an 'add' tile while fewer than MAX_IMAGES are held.
 * Each image has a delete button that removes its path from the list. The list is the caller's
 * own (not copied), so paths it adds show after notifyDataSetChanged. Tapping a tile is left to
 * the GridView's item click (the screens open the image picker).
 */
public class GridViewAddImgesAdpter extends BaseAdapter {

    // the picker allows 8 images (maxNum(8))
    public static final int MAX_IMAGES = 8;

    private static final int ITEM_IMAGE = 0;
    private static final int ITEM_ADD = 1;

    private List<String> mData;
    private Context mContext;

    public GridViewAddImgesAdpter(List<String> data, Context context) {
        mData = data;
        mContext = context;
    }

    public List<String> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size() < MAX_IMAGES ? mData.size() + 1 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // the add tile has no path
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? ITEM_IMAGE : ITEM_ADD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_ADD) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.home_grid_item_publish_speaking_add_image, parent, false);
            }
            makeSquare(convertView.findViewById(R.id.iv_add), parent);
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.home_grid_item_publish_speaking_image, parent, false);
            holder = new ViewHolder();
            holder.imageImageView = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.deleteImageView = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        makeSquare(holder.imageImageView, parent);

        String path = mData.get(position);
        Glide.with(mContext).load(path).centerCrop().into(holder.imageImageView);

        // the tag is set on every bind, since views are reused across positions
        holder.deleteImageView.setTag(path);
        holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (tag != null) {
                    mData.remove(tag);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Sizes the tile's image to a square of the grid's column width, once the grid knows it.
     */
    private static void makeSquare(View view, ViewGroup parent) {
        if (view == null || !(parent instanceof GridView)) {
            return;
        }
        int width = ((GridView) parent).getColumnWidth();
        if (width <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && (params.width != width || params.height != width)) {
            params.width = width;
            params.height = width;
            view.setLayoutParams(params);
        }
    }

    private static class ViewHolder {
        ImageView imageImageView;
        ImageView deleteImageView;
    }
}
