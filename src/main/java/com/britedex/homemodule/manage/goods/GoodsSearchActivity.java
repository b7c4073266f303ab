/*
 * Searches the shop's goods by keyword and lists the matches, or shows a no-data panel when a
 * search returns nothing. initView binds the views, turns off both pull gestures and builds a
 * first adapter over mDatas. initAction wires a back button, a search button that ignores a blank
 * key, and a text watcher that searches after every edit. searchtData sends the key with the star
 * and shop ids from BaseAppConfig. Its callback drops answers for a key that is no longer in the
 * box, then replaces mDatas with the parsed items and attaches a fresh adapter when there are any.
 */
package com.britedex.homemodule.manage.goods;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.utils.XRecyclerViewHelper;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.adapter.GoodsManageListAdapter;
import com.britedex.homemodule.bean.GoodsManageListBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsSearchActivity extends ColoredStatusBarActivity {
    LinearLayout searcht_sproduct_ll_back;
    EditText searcht_sproduct_et_key;
    TextView searcht_sproduct_btn;
    XRecyclerView mRecyclerView;
    List<GoodsManageListBean.DataBean.ItemsBean> mDatas = new ArrayList<>();
    GoodsManageListAdapter mAdapter;
    LinearLayout goodsmanagelist_ll_nodata;

    /**
     * Static handle to the most recently created instance, set at the end of initView.
     */
    public static GoodsSearchActivity activity;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_searchproduct;
    }

    @Override
    protected void initView() {
        searcht_sproduct_ll_back = (LinearLayout) findViewById(R.id.searcht_sproduct_ll_back);
        searcht_sproduct_et_key = (EditText) findViewById(R.id.searcht_sproduct_et_key);
        searcht_sproduct_btn = (TextView) findViewById(R.id.searcht_sproduct_btn);
        mRecyclerView = (XRecyclerView) findViewById(R.id.searchproduct_recly_view);
        goodsmanagelist_ll_nodata = (LinearLayout) findViewById(R.id.searchproduct_ll_nodata);

        // Both pull gestures are off, so each search shows the one response it gets back and
        // nothing here pages.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);

        XRecyclerViewHelper.init().setLinearLayout(GoodsSearchActivity.this, mRecyclerView);

        // This adapter is not attached to the list here; searchtData attaches a new one the first
        // time a search returns items.
        mAdapter = new GoodsManageListAdapter(mContext, mDatas, -2);
        activity = this;
    }

    @Override
    protected void initAction() {
        searcht_sproduct_ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searcht_sproduct_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searcht_sproduct_et_key.getText().toString().trim();
                if ("".equals(key)) {
                    return;
                }
                searchtData(key);
            }
        });

        searcht_sproduct_et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the button, this path also sends an empty key, for example once the box
                // is cleared.
                String key = editable.toString().trim();
                searchtData(key);
            }
        });
    }
    @Override
    protected void initData() {
    }
    /**
     * The key is final so the callback can compare it with the current box text. On a network
     * error the callback only logs, and the list and panels stay as they were.
     */
    public void searchtData (final String key){
        HomeMainControl.get_goods(BaseAppConfig.getInstance().getStarId(), BaseAppConfig.getInstance().getShopId(), key, "",
                "1", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag==", "异常==" + e + "=call=" + call);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==", "数据==" + response);
                        // Answers may come out of order: one for a key no longer in the box is dropped.
                        if (!key.equals(searcht_sproduct_et_key.getText().toString().trim())) {
                            return;
                        }
                        try {
                            // returVerify decides whether the response is used; when it returns
                            // false, nothing in the view changes.
                            if (HomeMainControl.returVerify(mContext, response)) {
                                if (null != mDatas) {
                                    // Empties the list that the attached adapter holds. The next
                                    // steps then point mDatas at the parsed list instead of
                                    // refilling the old one.
                                    mDatas.clear();
                                }
                                GoodsManageListBean bean = new Gson().fromJson(response, GoodsManageListBean.class);
                                mDatas = bean.getData().getItems();
                                // With no items, the no-data panel shows and the list is hidden,
                                // and the old adapter is left over the now-cleared list. With
                                // items, a new adapter is bound to the new list, so a later search
                                // never mutates a list the screen is showing.
                                if ("[]".equals(bean.getData().getItems()) || bean.getData().getItems().size() <= 0) {
                                    goodsmanagelist_ll_nodata.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                } else {
                                    goodsmanagelist_ll_nodata.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mAdapter = new GoodsManageListAdapter(mContext, mDatas, -2);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
