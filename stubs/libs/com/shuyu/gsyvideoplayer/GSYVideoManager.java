// Plain stand-in for the video player library's manager (the player is a renderer): knows the
// player that played last and pauses, resumes or releases it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /** Called by the player when it starts playing. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        current = player;
    }

    public static void onPause() {
        if (current != null) {
            current.onVideoPause();
        }
    }

    public static void onResume() {
        if (current != null) {
            current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
