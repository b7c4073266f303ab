/*
 * Lets the user view and replace the remark on one order. initView reads the whUserId and orderId
 * extras. initData loads the current remark into the edit field, and a text watcher shows the
 * trimmed length against 140. Save sends the trimmed remark to createOrEditRemark, signed over the
 * same fields. mLoadingView is shown around each call and doubles as the busy check, and a
 * successful save returns RESULT_OK and finishes.
 */
package com.britedex.homemodule.manage.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.OrderRemarkBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.util.HashMap;

public class RemarkEditActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private EditText remarkEditTextView;
    private TextView textCountTextView;
    private Button saveButton;

    // request params
    private String mWhUserId;
    /**
     * Both ids are required: if either is null, loading is skipped and save shows an error toast.
     */
    private String mOrderId;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_remark_edit;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.tv_title);
        remarkEditTextView = (EditText) findViewById(R.id.et_remark);
        textCountTextView = (TextView) findViewById(R.id.tv_text_count);
        saveButton = (Button) findViewById(R.id.bt_save);

        mWhUserId = getIntent().getStringExtra("whUserId");
        mOrderId = getIntent().getStringExtra("orderId");

    }

    @Override
    protected void initAction() {

        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remarkEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count uses the trimmed text, so "  hi " shows "2/140字". The 140 is only
                // displayed; this class does not check it.
                String text = s.toString().trim();
                textCountTextView.setText( text.length() + "/" + 140 +"字");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editOrCreateRemark();
            }
        });
    }

    @Override
    protected void initData() {
        loadCurrentRemark();
    }

    private void loadCurrentRemark() {
        // Missing ids return silently, so the field keeps its layout text.
        if(mWhUserId == null || mOrderId == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("wh_user_id", mWhUserId);
        map.put("order_id", mOrderId);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timestamp);
        // The overlay is dismissed in both callbacks, and editOrCreateRemark's busy check reads
        // it, so saving is blocked until this load finishes.
        mLoadingView.show(getWindow().getDecorView());
        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                        .create(HomeService.class).getRemarks(mWhUserId, mOrderId, timestamp, sign),
                new ResultObserver<OrderRemarkBean>() {

                    @Override
                    public void error(ApiException e) {
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(OrderRemarkBean remarkBean) {
                        mLoadingView.dismiss();
                        // Setting the text fires the watcher, so the counter updates to match the
                        // loaded remark.
                        remarkEditTextView.setText(remarkBean.getRemark());
                    }
                }
        );

    }

    private void editOrCreateRemark() {
        if(mWhUserId == null || mOrderId == null) {
            Toast.makeText(mContext, "系统出错，请重新尝试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Also blocks saving while the initial remark load is still running.
        if(mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在提交，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        String remark = remarkEditTextView.getText().toString().trim();
        if(remark.length() ==0 || remark.equals("")) {
            Toast.makeText(mContext, "请输入备注内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The overlay is shown before the request is built, so repeated taps during the call are
        // caught by the busy check.
        mLoadingView.show(getWindow().getDecorView());
        HashMap<String, String> map = new HashMap<>();
        map.put("wh_user_id", mWhUserId);
        map.put("order_id", mOrderId);
        map.put("remark", remark);
        String timestamp = ComUtil.getTimeStamp();
        // The signature covers the same three values passed to the call, plus the timestamp.
        String sign = ComUtil.getSignString(map, timestamp);

        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                .create(HomeService.class).createOrEditRemark(mWhUserId, mOrderId, remark, timestamp, sign),
                new ResultObserver<Object>() {

                    @Override
                    public void error(ApiException e) {
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Toast.makeText(mContext, "备注成功!", Toast.LENGTH_SHORT).show();
                        mLoadingView.dismiss();
                        // RESULT_OK is returned only after the server accepts the remark; error
                        // keeps the screen open so the user can retry.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
    }

}
