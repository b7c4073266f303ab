// Replacement of the image selector library's ISNav, written for this app: keeps the thumbnail
// loader and starts the selector activity (ui.ISListActivity) for a result.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        imageLoader = loader;
    }

    /** The loader given to init, or null when none was given. */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Picked paths come back to onActivityResult as getStringArrayListExtra("result"). */
    public void toListActivity(Activity activity, ISListConfig config, int requestCode) {
        activity.startActivityForResult(intent(activity, config), requestCode);
    }

    public void toListActivity(Fragment fragment, ISListConfig config, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), config), requestCode);
    }

    private static Intent intent(Context context, ISListConfig config) {
        Intent intent = new Intent(context, ISListActivity.class);
        intent.putExtra(ISListActivity.INTENT_CONFIG, config);
        return intent;
    }
}
