// Plain stand-in for the video player library's callback interface (the player is a renderer):
// what StandardGSYVideoPlayer reports about playback.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url);

    void onAutoComplete(String url);

    void onPlayError(String url);
}
