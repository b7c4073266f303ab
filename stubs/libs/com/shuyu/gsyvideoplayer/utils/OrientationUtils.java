// Plain stand-in for the video player library's OrientationUtils (the player is a renderer):
// resolveByClick toggles the activity between portrait and landscape (full screen).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void resolveByClick() {
        if (screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.setRequestedOrientation(screenType);
    }

    /** SCREEN_ORIENTATION_LANDSCAPE after a click into full screen, else SCREEN_ORIENTATION_PORTRAIT. */
    public int getScreenType() {
        return screenType;
    }

    /** No orientation sensor is listened to; nothing to release. */
    public void releaseListener() {
    }
}
