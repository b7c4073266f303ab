/*
 * Defers a subclass's data load until the fragment both has a view and is visible, as signalled
 * through setUserVisibleHint. The view is inflated once per view lifetime, while initBeforeStart,
 * initView and initAction run on every onCreateView. lazyLoad fires from whichever comes second:
 * onViewCreated with the hint already true, or setUserVisibleHint(true) once the view exists.
 * mIsLoaded keeps it from firing twice until onDestroyView resets it or isRefreshDateEveryTimeIn
 * returns true.
 */
package com.britedex.function.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 显示时延迟加载的fragment
 */

public abstract class LazyLoadFragment extends Fragment {

    /**
     * Also used as the lock; being an interned string constant, it is one lock shared by every
     * instance.
     */
    private static final String TAG = "LazyLoadFragment";

    private boolean mIsLoaded = false;// 防止重复加载
    private View mView;

    protected abstract int getContentViewId();

    protected void initBeforeStart() {}

    protected abstract void initView(View view);

    protected abstract void initAction();

    protected abstract void lazyLoad();

    protected View getCurrentView() {
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLoaded = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // onDestroyView clears mView, so a fresh layout is inflated for each new view lifetime and
        // reused otherwise.
        if (mView == null) {
            mView = inflater.inflate(getContentViewId(), container, false);
        }
        initBeforeStart();
        initView(mView);
        initAction();

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        synchronized (TAG) {
            if (!mIsLoaded && getUserVisibleHint()) {
                lazyLoad();
                mIsLoaded = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the view exists, only the hint is recorded; onViewCreated checks it later.
        if (mView == null) {
            return;
        }

        synchronized (TAG) {
            if (isVisibleToUser) {
                // Returning true from isRefreshDateEveryTimeIn clears the flag, so lazyLoad runs
                // on every switch to visible.
                if (isRefreshDateEveryTimeIn()) {
                    mIsLoaded = false;
                }
                if (!mIsLoaded) {
                    lazyLoad();
                    mIsLoaded = true;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        mIsLoaded = false;
        mView = null;
        super.onDestroyView();
    }

    public boolean isRefreshDateEveryTimeIn() {
        return false;
    }
}
