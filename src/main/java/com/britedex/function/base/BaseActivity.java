/*
 * Gives every activity subclass a fixed start-up sequence and helpers for launching activities
 * with one typed extra. onCreate hides the action bar and sets the layout from getContentViewId.
 * It then builds the loading view, registers with AppManager, and calls initBeforeStart, initView
 * and initAction in that order. Finally it posts initData to run 500 ms later on a Handler, and
 * onStop and onDestroy undo this work. The switch methods put one value under one of five fixed
 * keys, and the getTranslate methods read it back in the started activity, so sender and receiver
 * agree only through these key strings.
 */
package com.britedex.function.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.britedex.function.utils.AppManager;
import com.britedex.function.widget.ScaleLoadingView;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These strings match BaseFragment's keys, so an activity started from a fragment can read its
     * value with the getTranslate methods here; keep the two sets in step.
     */
    private static final String CONSTANT_TYPE_BUNDLE = "constant_bundle";
    private static final String CONSTANT_TYPE_INTEGER = "constant_integer";
    private static final String CONSTANT_TYPE_STRING = "constant_string";
    private static final String CONSTANT_TYPE_BOOLEAN = "constant_boolean";
    private static final String CONSTANT_TYPE_ARRAYLIST = "constant_arraylist";

    /**
     * Built in onCreate before any init hook runs, so it is non-null in initView, initAction and
     * initData.
     */
    public ScaleLoadingView mLoadingView;
    /**
     * Holds the application context, not the activity, so it is not suited to work that needs an
     * activity, such as showing dialogs.
     */
    public Context mContext;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper, normally the
     * main thread; the delayed initData therefore runs on the UI thread.
     */
    private Handler mInitHandler = new Handler();

    /**
     * 展示loading对话框
     */
    protected abstract void showLoading();

    /**
     * 隐藏loading对话框
     */
    protected abstract void dismissLoading();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 默认为当前布局文件id
     *
     * @return
     */
    protected abstract int getContentViewId();

    /**
     * 初始化监听器和事件
     *
     */
    protected abstract void initAction();

    /**
     * Empty by default; it runs after the layout is set and the activity registered, and before
     * initView.
     */
    protected void initBeforeStart(){}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The layout is set before the init hooks so that initView can find views in it.
        setContentView(getContentViewId());
        mContext = getApplicationContext();
        mLoadingView = new ScaleLoadingView(this);

        //添加到队列中，进行统一管理
        AppManager.getInstance().addActivity(this);
        initBeforeStart();
        initView();
        initAction();

        // Posting instead of calling means initData runs after onCreate returns; if the activity
        // is destroyed within the 500 ms, onDestroy removes the pending run.
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    /**
     * 界面停止时取消当前弹出Dialog
     */
    @Override
    protected void onStop() {
        // Hides a showing loading view whenever the screen stops, before the framework's own
        // onStop work.
        dismissLoading();
        super.onStop();
    }

    /**
     * Drops an initData not yet run and undoes the AppManager registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        mInitHandler.removeCallbacksAndMessages(null);
        //从队列中删除
        AppManager.getInstance().killActivity(this);
        super.onDestroy();
    }

    /**
     * 启动其他activity
     *
     * @param clz
     */
    public void switchActivity(Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        startActivity(intent);
    }

    /**
     * 启动其他activity
     *
     * @param requestCode 请求code
     * @param clz         将要跳转的activity
     */
    public void switchActivityForResult(int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给返回activity传bundle值
     *
     * @param bundle
     * @param clz
     */
    public void switchActivityWithBundle(Bundle bundle, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        // The bundle is nested under its own key rather than merged into the intent's extras, so
        // the receiver must read it with getTranslateBundle.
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
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取传递的bundle数据
     *
     * @return bundle值
     */
    public Bundle getTranslateBundle() {
        // Returns null when the starting intent carries no bundle under this key.
        return getIntent().getBundleExtra(CONSTANT_TYPE_BUNDLE);
    }

    /**
     * 给返回activity传int值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithInteger(int value, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传int值，并接收返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithIntegerForResult(int value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取传递的int数据
     *
     * @return int值
     */
    public int getTranslateInteger() {
        // Yields -1 when no int was sent, so a sent value of -1 cannot be told apart from a
        // missing one.
        return getIntent().getIntExtra(CONSTANT_TYPE_INTEGER, -1);
    }

    /**
     * 给返回activity传String值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithString(String value, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivity(intent);
    }

    /**
     * 给返回activity传String值，并获取返回值
     *
     * @param value
     * @param requestCode
     * @param clz
     */
    public void switchActivityWithStringForResult(String value, int requestCode, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取传递的string数据
     *
     * @return string值
     */
    public String getTranslateString() {
        // Returns null when no string was sent.
        return getIntent().getStringExtra(CONSTANT_TYPE_STRING);
    }

    /**
     * 给返回activity传boolean值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithBoolean(boolean value, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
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
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_BOOLEAN, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取传递的boolean数据
     *
     * @return
     */
    public boolean getTranslateBoolean() {
        // Yields false when nothing was sent, which looks the same as a sent false.
        return getIntent().getBooleanExtra(CONSTANT_TYPE_BOOLEAN, false);
    }

    /**
     * 给返回activity传list值
     *
     * @param value
     * @param clz
     */
    public void switchActivityWithArrayList(ArrayList value, Class<? extends Activity> clz) {
        Intent intent = new Intent(BaseActivity.this, clz);
        // The list is raw and its elements are not checked here; the receiver must read it with
        // the getter that matches them, Integer or String.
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
        Intent intent = new Intent(BaseActivity.this, clz);
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取传递的list{@linkplain Integer}数据
     *
     * @return
     */
    public ArrayList<Integer> getTranslateIntegerArrayList() {
        // Returns null when nothing was sent under the list key.
        return getIntent().getIntegerArrayListExtra(CONSTANT_TYPE_ARRAYLIST);
    }

    /**
     * 获取传递的list{@linkplain String}数据
     *
     * @return
     */
    public ArrayList<String> getTranslateStringArrayList() {
        return getIntent().getStringArrayListExtra(CONSTANT_TYPE_ARRAYLIST);
    }

}
