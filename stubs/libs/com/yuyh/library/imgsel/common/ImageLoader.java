// Replacement of the image selector library's ImageLoader, written for this app: how the
// selector's grid draws a thumbnail (the app passes Glide-based loaders to ISNav.init).
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
