/*
 * Gives fragment subclasses a fixed view-creation sequence, an optional coloured status-bar strip,
 * and the same typed-extra launch helpers as BaseActivity. onCreateView first adds or removes a
 * strip view at index 0 of the host activity's decor view. It then inflates the layout, builds the
 * loading view, runs initBeforeStart, initView, initAction and initData in order, and notifies an
 * optional listener. The add and remove paths recognise the strip by its height matching the
 * status-bar height, and shift the content's top margin by that height in opposite directions, so
 * they cancel out. Extras use the same five keys as BaseActivity, whose getTranslate methods read
 * them.
 */
package com.britedex.function.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.britedex.function.widget.ScaleLoadingView;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    /**
     * Same strings as BaseActivity's keys; they must stay equal so that an activity started from
     * here can read the values.
     */
    private static final String CONSTANT_TYPE_BUNDLE = "constant_bundle";
    private static final String CONSTANT_TYPE_INTEGER = "constant_integer";
    private static final String CONSTANT_TYPE_STRING = "constant_string";
    private static final String CONSTANT_TYPE_BOOLEAN = "constant_boolean";
    private static final String CONSTANT_TYPE_ARRAYLIST = "constant_arraylist";

    /**
     * Lets a host learn when this fragment's view is built; it must be set with
     * setFragmentSwitchListener before onCreateView runs, or that call is missed.
     */
    public interface FragmentSwitchListener {
        /**
         * 初始化视图完成
         *
         * @param isFinished
         */
        void viewInflatedFinished(boolean isFinished);
    }

    private FragmentSwitchListener mListener;
    /**
     * Built in onCreateView with the host activity as context and null before that, so
     * showLoading, dismissLoading and isLoading must not run earlier.
     */
    public ScaleLoadingView mScaleLoadingView;
    /**
     * Set to the host activity in onCreateView, not the application context.
     */
    public Context mContext;
    /**
     * The inflated root, replaced on each onCreateView call and returned by getCurrentView.
     */
    private View mView;

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initView(View parent);

    /**
     * 展示loading对话框
     */
    protected void showLoading() {
        // Skips showing when the fragment has no host activity, because the loading view attaches
        // to that activity's decor view.
        if (null != this.getActivity())
            mScaleLoadingView.show(this.getActivity().getWindow().getDecorView());
    }

    /**
     * 隐藏loading对话框
     */
    protected void dismissLoading() {
        mScaleLoadingView.dismiss();
    }

    /**
     * 是否显示加载对话框
     *
     * @return
     */
    protected boolean isLoading() {
        return mScaleLoadingView.isLoading();
    }

    /**
     * 默认为当前布局文件id
     *
     * @return
     */
    protected abstract int getInflaterLayoutId();

    /**
     * 初始化监听器和事件
     */
    protected abstract void initAction();

    /**
     * 子类需要在生成立即之前完成一些初始化操作写在此
     */
    protected void initBeforeStart() {
    }

    /**
     * 获取状态栏颜色，默认白色
     *
     * @return
     */
    protected int setStatusBarColor() {
        // Only used when isNeedInflaterStatusBar returns true.
        return Color.parseColor("#FFFFFF");
    }

    /**
     * 是否需要向父类注入状态栏，默认不需要，如果有需要子类应该重写此方法返回true
     *
     * @return
     */
    protected boolean isNeedInflaterStatusBar() {
        return false;
    }

    /**
     * 是否需要去掉状态栏
     *
     * @return
     */
    protected boolean isNeedRemoveStatusBar() {
        return false;
    }

    /**
     * 获取当前页面布局
     *
     * @return
     */
    protected View getCurrentView() {
        return mView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Runs before inflation because it edits the host activity's window, not this layout; the
        // activity's content view must already be set, as its first child is read.
        if (isNeedInflaterStatusBar()) {
            addStatusView(setStatusBarColor());
        }

        // If both flags return true, the strip just added has the status-bar height, so it is
        // removed again at once and the margin restored; the net effect is no strip.
        if (isNeedRemoveStatusBar()) {
            removeStatusView();
        }

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        mView = inflater.inflate(getInflaterLayoutId(), container, false);
        mContext = getActivity();
        mScaleLoadingView = new ScaleLoadingView(mContext);
        initBeforeStart();
        initView(mView);
        initAction();
        // initData runs immediately here, unlike BaseActivity, which posts it 500 ms later.
        initData();

        // Called once the layout is inflated and the init hooks have run, and always with true.
        if (null != mListener)
            mListener.viewInflatedFinished(true);

        return mView;
    }

    @Override
    public void onDestroy() {
        // onDestroy comes after onDestroyView, so any loading view still up is dismissed at the
        // very end.
        mScaleLoadingView.dismiss();
        super.onDestroy();
    }

    /**
     * 向根布局注入一个view作为状态栏，设置状态栏颜色
     *
     * @param color
     */
    private void addStatusView(int color) {
        // If the decor view's first child already has the status-bar height, it is taken as an
        // existing strip and only recoloured, so repeated calls neither stack strips nor add the
        // margin twice.
        int mStatusHeight = getStatusBarHeight(getActivity());
        Window window = getActivity().getWindow();
        FrameLayout decorView = (FrameLayout) window.getDecorView();
        View currStatusBarView = decorView.getChildAt(0);
        if (currStatusBarView.getLayoutParams().height == mStatusHeight) {
            currStatusBarView.setBackgroundColor(color);
            return;
        }

        // Otherwise the content's first child is pushed down by the bar height; for a 72 px bar, a
        // top margin of 0 becomes 72, and a new 72 px strip fills the gap.
        ViewGroup contentLayout = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View contentView = contentLayout.getChildAt(0);
        FrameLayout.LayoutParams contentlayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentlayoutParams.topMargin = contentlayoutParams.topMargin + mStatusHeight;
        contentView.setLayoutParams(contentlayoutParams);

        View statusView = new View(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mStatusHeight);
        statusView.setBackgroundColor(color);
        statusView.setLayoutParams(layoutParams);
        // Index 0 makes the strip the decor view's first child, which is where this method and
        // removeStatusView look for it.
        decorView.addView(statusView, 0);
    }

    /**
     * 去掉注入的状态栏view
     */
    private void removeStatusView() {
        int mStatusHeight = getStatusBarHeight(getActivity());
        FrameLayout rootView = (FrameLayout) getActivity().getWindow().getDecorView();
        View currView = rootView.getChildAt(0);
        // Only a first child with exactly the status-bar height, the mark addStatusView leaves, is
        // treated as the strip; anything else is left alone.
        if (currView.getLayoutParams().height != mStatusHeight) {
            return;
        }

        rootView.removeViewAt(0);

        ViewGroup contentLayout = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
        View contentView = contentLayout.getChildAt(0);
        FrameLayout.LayoutParams contentlayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // Subtracting the same height undoes addStatusView's shift, e.g. a top margin of 72 goes
        // back to 0.
        contentlayoutParams.topMargin = contentlayoutParams.topMargin - mStatusHeight;
        contentView.setLayoutParams(contentlayoutParams);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setFragmentSwitchListener(FragmentSwitchListener listener) {
        mListener = listener;
    }

    /**
     * 获取状态栏高度.
     *
     * @return the status bar height in pixel
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name; getIdentifier yields 0 when it is absent, and
        // the result then stays 0. On a device where it resolves to 24dp at density 3, this
        // returns 72.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 启动其他activity
     *
     * @param clz
     */
    public void switchActivity(Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        startActivity(intent);
    }

    /**
     * 启动其他activity
     *
     * @param requestCode 请求code
     * @param clz         将要跳转的activity
     */
    public void switchActivityForResult(int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        // The support Fragment's startActivityForResult routes the result to this fragment's
        // onActivityResult, and it accepts only request codes that fit in the lower 16 bits.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传bundle值
     *
     * @param bundle
     * @param clz
     */
    public void switchActivityWithBundle(Bundle bundle, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        // Nested under the bundle key as in BaseActivity, so the started activity reads it with
        // getTranslateBundle.
        intent.putExtra(CONSTANT_TYPE_BUNDLE, bundle);
        startActivity(intent);
    }

    /**
     * 给返回activity传bundle值，并返回结果
     *
     * @param requestCode
     * @param bundle      传递参数
     * @param clz         需要跳转的activity
     */
    public void switchActivityWithBundleForResult(int requestCode, Bundle bundle, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传int值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithInteger(int value, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传int参数，并接收返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithIntegerForResult(int value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传String参数
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithString(String value, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传string值，并获取返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithStringForResult(String value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传boolean值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithBoolean(boolean value, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_BOOLEAN, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传boolean值，并获取返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithBooleanForResult(boolean value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_BOOLEAN, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传list值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithArrayList(ArrayList value, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        // A BaseActivity receiver reads this list with getTranslateIntegerArrayList or
        // getTranslateStringArrayList, whichever matches the element type.
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传list值，并获取返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithArrayListForResult(ArrayList value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(getActivity(), clz);
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, value);
        startActivityForResult(intent, requestCode);
    }
}
