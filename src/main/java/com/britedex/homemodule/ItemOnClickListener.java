/*
 * Opens PhotoBrowserActivity for a clicked item in an image list, passing every path as imageUrls
 * and the clicked one as curImageUrl.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.britedex.homemodule.activity.PhotoBrowserActivity;

import java.util.List;

public class ItemOnClickListener implements AdapterView.OnItemClickListener {
    private String[] mImagePaths;

    private Context mContext;

    public ItemOnClickListener(Context context, List<String> imagePaths) {
        mContext = context;

        // The list is copied into an array once, so later changes to the list are not seen.
        // position in onItemClick must stay below the size the list had here.
        mImagePaths = new String[imagePaths.size()];
        mImagePaths = imagePaths.toArray(mImagePaths);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("imageUrls", mImagePaths);
        intent.putExtra("curImageUrl", mImagePaths[position]);
        intent.setClass(mContext, PhotoBrowserActivity.class);
        mContext.startActivity(intent);
    }
}
