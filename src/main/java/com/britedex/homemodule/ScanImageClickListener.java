/*
 * Opens PhotoBrowserActivity on click with every image URL and the first one as the current image;
 * both constructors end with the same array.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.britedex.homemodule.activity.PhotoBrowserActivity;

import java.util.List;

public class ScanImageClickListener implements View.OnClickListener {

    private Context mContext;
    private String[] images;

    public ScanImageClickListener(Context context, List<String> imageUrst){
        this.mContext = context;
        images = new String[imageUrst.size()];
        images = imageUrst.toArray(images);
    }

    public ScanImageClickListener(Context context, String[] imageUrst){
        this.mContext = context;
        images = imageUrst;
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent();
        intent.putExtra("imageUrls", images);
        // Expects at least one URL, because the first element is always sent as the current image.
        intent.putExtra("curImageUrl", images[0]);
        intent.setClass(mContext, PhotoBrowserActivity.class);
        mContext.startActivity(intent);
    }
}
