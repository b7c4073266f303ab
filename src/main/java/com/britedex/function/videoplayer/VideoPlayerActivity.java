/*
 * Video screen that is opened with a say id, asks the server for that video's URL for the
 * logged-in user, then sets up and starts the GSY player with a shortened title and a preview
 * thumbnail. initView reads the extra and finds the views, and initAction and initData both depend
 * on those views being set. initAction wires the fullscreen and back buttons, and initData starts
 * the request. Lifecycle callbacks are forwarded to the player and the orientation helper, and
 * back first leaves landscape before closing the screen.
 */
package com.britedex.function.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britedex.function.R;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.BaseActivity;
import com.britedex.function.bean.VideoUrlBean;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.HttpResult;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import io.reactivex.Observable;

public class VideoPlayerActivity extends BaseActivity {

    private static final String SPEAKING_ID = "speakingId";

    private StandardGSYVideoPlayer videoPlayer;
    private OrientationUtils orientationUtils;
    private String mSpeakingId;
    private ProgressBar waitingProgressBar;

    /**
     * The id travels as a string extra that initView reads back under the same key.
     */
    public static void toVideoPlayerActivity(Context context, String speakingId) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(SPEAKING_ID, speakingId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.module_activity_video_player;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mSpeakingId = intent.getStringExtra(SPEAKING_ID);

        // Both the user id and the say id are needed for the request, so the screen closes at once
        // if either is missing.
        if (BaseAppConfig.getInstance().getUserId() == null || mSpeakingId == null) { finish(); return; }
        waitingProgressBar = (ProgressBar) findViewById(R.id.pb_waiting);
        videoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.sp_player);

        // The orientation helper ties rotation to this activity and player; the fullscreen button
        // and onBackPressed both rely on it.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initAction() {
        // Replaces the player's own fullscreen handling so that a tap rotates the screen through
        // orientationUtils.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
            }
        });

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        loadVideoUrlBean();
    }

    /**
     * Left empty because loading feedback here comes from waitingProgressBar in loadVideoUrlBean.
     */
    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void showLoading() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every player the GSY manager holds, not just this one; the orientation listener
        // is released only if initView got as far as creating it.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }


    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Clicking fullscreen again rotates back through the same listener, and back stops
            // there without closing.
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Clears the player callbacks before leaving so none fire on a finishing activity.
        videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();

    }

    private void loadVideoUrlBean() {
        // The spinner stays up until one of the two callbacks below hides it.
        waitingProgressBar.setVisibility(View.VISIBLE);
        String userId = BaseAppConfig.getInstance().getUserId();
        Observable<HttpResult<VideoUrlBean>> observable = RetrofitManager.getInstance().getRetrofitClient()
                .create(VideoService.class)
                .loadVideoUrl(userId, mSpeakingId);
        RxUtil.subscribe(observable, new ResultObserver<VideoUrlBean>() {
            @Override
            public void onSuccess(VideoUrlBean bean) {
                waitingProgressBar.setVisibility(View.GONE);
                // The player becomes visible only after a URL has arrived.
                videoPlayer.setVisibility(View.VISIBLE);
                refreshVideoPlayer(bean);
            }

            @Override
            public void error(ApiException ex) {
                waitingProgressBar.setVisibility(View.GONE);
                // On failure the player stays hidden and only the server's error message is shown.
                Toast.makeText(mContext, ex.message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void refreshVideoPlayer(VideoUrlBean bean) {
        String title = "";
        // Titles longer than ten characters keep only their first nine: a 12-character title keeps
        // characters 0 to 8, while a title of exactly ten stays whole.
        if (bean.getTitle() != null)
            title=(bean.getTitle().length()>10)?
                    bean.getTitle().substring(0,9):bean.getTitle();
        videoPlayer.setUp(bean.getUrl(), true, title);
        // The thumbnail shown before playback is a cropped ImageView that Glide fills
        // asynchronously from the preview image URL.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this)
                .load(bean.getPreview_img())
                .into(imageView);
        videoPlayer.setThumbImageView(imageView);
        // Playback starts straight after setup, without waiting for a tap.
        videoPlayer.startPlayLogic();
    }
}
