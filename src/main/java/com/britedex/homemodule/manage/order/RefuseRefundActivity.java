/*
 * Collects a rejection reason for one refund and submits it. initView reads the refund id through
 * getTranslateString. The refuse button sends status "2" with the trimmed reason and an empty
 * address to operateRefundApplication, signed over the same values. On success it returns
 * RESULT_OK and finishes, which makes RefundOperationActivity close as well.
 */
package com.britedex.homemodule.manage.order;

import android.view.View;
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
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.util.HashMap;

public class RefuseRefundActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private EditText reasonEditText;
    private TextView refuseTextView;

    private String mRefundId;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_order_refuse_refund;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.v_title);
        reasonEditText = (EditText) findViewById(R.id.et_reason);
        refuseTextView = (TextView) findViewById(R.id.tv_refuse);

        // A null id makes refuseRefund return silently, so the button then does nothing.
        mRefundId = getTranslateString();
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refuseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" is the status code the refund screen labels as rejected.
                refuseRefund("2");
            }
        });
    }


    private void refuseRefund(String status) {
        // Prevents a duplicate rejection while a previous submission is still pending.
        if (isLoading()) {
            Toast.makeText(mContext, "正在拒绝退款申请，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mRefundId == null) return;
        String reasonText = reasonEditText.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused with a prompt.
        if(reasonText.length() == 0) {
            Toast.makeText(mContext, "请输入决绝理由", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown before the request is built, so a second tap during the call hits the
        // isLoading check above.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("refund_id", mRefundId);
        map.put("status", status);
        map.put("reason", reasonText);
        // No address applies to a rejection, so an empty string is signed and sent, matching the
        // call's argument.
        map.put("address", "");
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timestamp);
        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                        .create(HomeService.class).operateRefundApplication(mRefundId, status, reasonText, "", timestamp, sign),
                new ResultObserver<Object>() {

                    @Override
                    public void error(ApiException e) {
                        dismissLoading();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        Toast.makeText(mContext, "已拒绝申请", Toast.LENGTH_SHORT).show();
                        // The refund screen treats RESULT_OK from here as the signal to close
                        // itself.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        );
    }



    /**
     * Nothing to load; the screen needs only the refund id read in initView.
     */
    @Override
    protected void initData() {

    }

}
