// Plain stand-in for the video player library's StandardGSYVideoPlayer (the player is a renderer):
// a view over android.widget.VideoView (with the platform MediaController for seek bar and time),
// a cover view shown until the video is prepared, a play / pause button, and a title, back and
// full-screen button on top of it as plain child views.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final FrameLayout thumbContainer;
    private final ImageView playButton;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final MediaController controller;
    private String url;
    private VideoAllCallBack callBack;
    /** True from startPlayLogic until a pause, the end, an error or release. */
    private boolean playing;
    private boolean resumeOnReturn;
    private int pausedPosition;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controller = new MediaController(context);
        videoView.setMediaController(controller);

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription("play");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        });
        addView(playButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setContentDescription("back");
        backButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        backButton.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setVisibility(GONE);
        top.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        fullscreenButton.setContentDescription("fullscreen");
        fullscreenButton.setPadding(dp(8), dp(8), dp(8), dp(8));
        addView(fullscreenButton, new LayoutParams(dp(44), dp(44), Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbContainer.setVisibility(GONE);
                if (callBack != null) {
                    callBack.onPrepared(url);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlaying(false);
                if (callBack != null) {
                    callBack.onAutoComplete(url);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlaying(false);
                if (callBack != null) {
                    callBack.onPlayError(url);
                }
                return false;
            }
        });
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Whether touching the video shows the seek bar and time controls. */
    public void setIsTouchWiget(boolean touch) {
        videoView.setMediaController(touch ? controller : null);
    }

    /** Sets the video to play and its title; cacheWithPlay is not acted on (no cache). */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title == null ? "" : title);
        if (url == null || url.isEmpty()) {
            return false;
        }
        videoView.setVideoURI(Uri.parse(url));
        return true;
    }

    /** The cover shown until the video is prepared. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void startPlayLogic() {
        if (url == null || url.isEmpty()) {
            return;
        }
        GSYVideoManager.setCurrentPlayer(this);
        videoView.start();
        setPlaying(true);
    }

    public void onVideoPause() {
        resumeOnReturn = playing;
        pausedPosition = videoView.getCurrentPosition();
        videoView.pause();
        setPlaying(false);
    }

    public void onVideoResume() {
        if (resumeOnReturn) {
            resumeOnReturn = false;
            videoView.seekTo(pausedPosition);
            videoView.start();
            setPlaying(true);
        }
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** Stops playback and frees the media player; the cover shows again. */
    public void release() {
        videoView.stopPlayback();
        resumeOnReturn = false;
        thumbContainer.setVisibility(VISIBLE);
        setPlaying(false);
    }

    /** The play button shows whenever the video is not meant to be playing. */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setVisibility(playing ? GONE : VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
