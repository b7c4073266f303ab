package com.britedex.function.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

/**
 * Full-screen base without a title; the loading view is shown over the whole window, as in
 * ColoredStatusBarActivity.
 */
public abstract class TransparentActivity extends BaseActivity {

    @Override
    protected void showLoading() {
        mLoadingView.show(getWindow().getDecorView());
    }

    @Override
    protected void dismissLoading() {
        mLoadingView.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before BaseActivity.onCreate adds the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
