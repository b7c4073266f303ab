/*
 * Splash screen that plays a two-second zoom-out on the start image, then opens LoginActivity when
 * the stored user id is null or blank and MainActivity otherwise.
 */
package com.britedex.loginlib;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.TransparentActivity;

public class SplashActivity extends TransparentActivity {
    private ImageView startImageView;

    @Override
    protected int getContentViewId() {
        // The theme is set before the layout id is returned so it is in place when that layout is
        // inflated.
        setTheme(R.style.AppTheme);
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        startImageView = (ImageView) findViewById(R.id.iv_start);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // Scales from 1.2 to 1.0 on both axes about the image's centre (pivots 0.5 and 0.5,
        // relative to itself) over 2000 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String userId = BaseAppConfig.getInstance().getUserId();
                // Because of trim(), an id made only of spaces also counts as missing and leads to
                // login.
                if (userId == null || userId.trim().length() <= 0) {
                    switchActivity(LoginActivity.class);
                } else {
                   switchActivity(MainActivity.class);

                }
                // Finishing takes the splash off the back stack, so pressing back on the next
                // screen does not return here.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startImageView.startAnimation(scaleAnimation);
    }
}
