/*
 * Shows one refund application and lets the merchant reject it, agree to it or confirm it,
 * depending on the status string passed in the intent. initView reads the refund_id and
 * refund_status extras. initData fetches the refund details with a signed request, and setUpView
 * fills the views and sets the buttons from the intent status, not from the response. The pass
 * button calls agreeRefund for "0", which needs an address from the server or from
 * ChooseAddressActivity, or confirmRefund for "3"; reject opens RefuseRefundActivity. Successful
 * actions return RESULT_OK and finish, while a self-reposting runnable on mDeadLineHandler counts
 * down to the deadline until onDestroy clears it.
 */
package com.britedex.homemodule.manage.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.OrderRefundInfo;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.util.Calendar;
import java.util.HashMap;

public class RefundOperationActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private FrameLayout addressLayout;
    private TextView addressTextView;
    private TextView refundStatusTextView;
    private TextView phoneTextView;
    private TextView moneyTextView;
    private TextView dealTypeTextView;
    private TextView applicationDateTextView;
    private TextView refundWillTextView;
    private TextView numberTextView;
    private LinearLayout operationLayout;
    private TextView rejectTextView;
    private TextView passTextView;
    private TextView deadLineTextView;

    // request param
    private String mRefundId;
    /**
     * Status code taken only from the intent and never updated here. setUpView labels "0" pending,
     * "1" agreed, "2" rejected, "3" awaiting confirmation and "4" completed; null leaves both
     * action handlers inert.
     */
    private String mRefundStatus = null;
    /**
     * Return address sent by agreeRefund. It is filled from the server's refund_shop_address or
     * from the chosen address; while null or blank, agreeRefund refuses to submit.
     */
    private String mAddressDetail = null;
    /** Runs the deadline countdown; cleared when the screen is destroyed. */
    private final Handler mDeadLineHandler = new Handler();

    // request code
    private static final int REQUEST_CODE_REJECT_APPLICATION = 1;
    private static final int REQUEST_CODE_PASS_APPLICATION = 2;
    /**
     * These codes are matched in onActivityResult to tell which child screen returned.
     */
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 3;

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_order_refund_operation;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.v_title);
        addressLayout = (FrameLayout) findViewById(R.id.fl_address);
        addressTextView = (TextView) findViewById(R.id.tv_address);
        refundStatusTextView = (TextView) findViewById(R.id.tv_refund_status);
        deadLineTextView = (TextView) findViewById(R.id.tv_dead_line);
        phoneTextView = (TextView) findViewById(R.id.tv_phone);
        moneyTextView = (TextView) findViewById(R.id.tv_money);
        dealTypeTextView = (TextView) findViewById(R.id.tv_deal_type);
        applicationDateTextView = (TextView) findViewById(R.id.tv_apply_date);
        refundWillTextView = (TextView) findViewById(R.id.tv_refund_will);
        numberTextView = (TextView) findViewById(R.id.tv_number);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation_menu);
        rejectTextView = (TextView) findViewById(R.id.tv_application_rejected);
        passTextView = (TextView) findViewById(R.id.tv_application_pass);
        // request param
        mRefundId = getIntent().getStringExtra("refund_id");
        // May be null when the extra is missing; setUpView then falls into its disabled branch
        // with no status label set.
        mRefundStatus = getIntent().getStringExtra("refund_status");

    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rejectTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRefundId == null) return;
                // When the rejection screen returns RESULT_OK, onActivityResult propagates that
                // result and closes this screen too.
                switchActivityWithStringForResult(mRefundId, REQUEST_CODE_REJECT_APPLICATION,
                        RefuseRefundActivity.class);
            }
        });
        
        passTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button means agree for "0" and confirm for "3"; any other status makes
                // the click a no-op.
                if(mRefundStatus ==null) return;
                if("0".equals(mRefundStatus)) {
                    agreeRefund();
                } else if("3".equals(mRefundStatus)) {
                    confirmRefund();
                }
            }
        });
        
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address can only be changed while the application is still pending, because
                // only agreeRefund sends it.
                if("0".equals(mRefundStatus)){
                    switchActivityForResult(REQUEST_CODE_CHOOSE_ADDRESS, ChooseAddressActivity.class);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The status comes from the intent, so the screen layout follows the caller's status even
        // if the server's data differs.
        loadRefundInfo(mRefundStatus);
    }

    private void loadRefundInfo(String status) {
        final String wh_user_id = BaseAppConfig.getInstance().getUserId();
        // Without a user id or refund id, nothing is requested, so the views keep their layout
        // defaults and no countdown starts.
        if(wh_user_id == null || wh_user_id.equals("") || mRefundId ==null) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", wh_user_id);
        map.put("refund_id", mRefundId);
        String timestamp = ComUtil.getTimeStamp();
        // The signature is built over exactly the values passed to the call below, plus the
        // timestamp.
        String sign = ComUtil.getSignString(map, timestamp);
        // Loading is dismissed in both callbacks; agreeRefund and confirmRefund use isLoading to
        // reject taps while any request, including this one, is in flight.
        showLoading();
        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                        .create(HomeService.class).loadRefundInfo(wh_user_id, mRefundId, timestamp, sign),
                new ResultObserver<OrderRefundInfo>() {

                    @Override
                    public void error(ApiException e) {
                        dismissLoading();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(OrderRefundInfo orderRefundInfo) {
                        dismissLoading();
                        setUpView(orderRefundInfo, mRefundStatus);
                    }
                }
        );
    }

    private void agreeRefund() {
        // Blocks a second submission while the previous request or the initial load is still
        // running.
        if (isLoading()) {
            Toast.makeText(mContext, "服务器繁忙，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mAddressDetail ==null || mAddressDetail.trim().length() == 0){
            Toast.makeText(mContext, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mRefundId == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("refund_id", mRefundId);
        // Status "1" is the code setUpView labels as agreed; the reason is the fixed text
        // "reason". The map mirrors the call's arguments, so the signature matches.
        map.put("status", "1");
        map.put("reason", "reason");
        map.put("address", mAddressDetail);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timestamp);
        showLoading();
        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                        .create(HomeService.class).operateRefundApplication(mRefundId, "1", "reason", mAddressDetail, timestamp, sign),
                new ResultObserver<Object>() {

                    @Override
                    public void error(ApiException e) {
                        dismissLoading();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        // The launching screen receives RESULT_OK, and this screen closes without
                        // reloading.
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(mContext, "同意成功", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Used in status "3"; only the refund id is signed and sent, and no address is required.
     */
    private void confirmRefund() {
        if (isLoading()) {
            Toast.makeText(mContext, "服务器繁忙，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mRefundId == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("refund_id", mRefundId);
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timestamp);
        showLoading();
        RxUtil.subscribe(
                RetrofitManager.getInstance().getRetrofitClient()
                        .create(HomeService.class).confirmRefund(mRefundId, timestamp, sign),
                new ResultObserver<Object>() {

                    @Override
                    public void error(ApiException e) {
                        dismissLoading();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(mContext, "确认退货", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void setUpView(OrderRefundInfo orderRefundInfo, String orderRefundStatus) {
        // 设置地址
        if(orderRefundInfo.getRefund_shop_address() == null || orderRefundInfo.getRefund_shop_address().trim().length() <= 0) {
            addressTextView.setText("请选择地址");
        } else {
            addressTextView.setText(orderRefundInfo.getRefund_shop_address());
            mAddressDetail = orderRefundInfo.getRefund_shop_address();
        }

        // Each call posts a new countdown runnable on the shared handler.
        setDealLineTextView(orderRefundInfo.getRefund_endtime());
        phoneTextView.setText(orderRefundInfo.getRefund_buyer_mobile());
        moneyTextView.setText(orderRefundInfo.getRefund_money());
        dealTypeTextView.setText(orderRefundInfo.getRefund_processing());
        applicationDateTextView.setText(orderRefundInfo.getRefund_ctime());
        refundWillTextView.setText(orderRefundInfo.getRefund_reason());
        numberTextView.setText(orderRefundInfo.getRefund_number());


        // "0" enables both buttons; "3" hides reject and relabels pass; any other status disables
        // both, and only "1" and "2" get labels. Unknown codes keep the layout's text.
        if("0".equals(orderRefundStatus)) {
            refundStatusTextView.setText("等待商家处理退款申请");
            rejectTextView.setVisibility(View.VISIBLE);
            passTextView.setVisibility(View.VISIBLE);
            rejectTextView.setText("拒绝买家申请");
            passTextView.setText("同意买家申请");
            rejectTextView.setClickable(true);
            passTextView.setClickable(true);
        } else if("3".equals(orderRefundStatus)) {
            refundStatusTextView.setText("等待商家确认退款申请");
            passTextView.setClickable(true);
            rejectTextView.setClickable(false);
            rejectTextView.setVisibility(View.GONE);
            passTextView.setText("确认退款");
        } else {
            rejectTextView.setClickable(false);
            passTextView.setClickable(false);
            rejectTextView.setVisibility(View.GONE);
            if("1".equals(orderRefundStatus)) {
                refundStatusTextView.setText("商家已同意退款申请");
                passTextView.setText("已同意买家申请");
            } else if("2".equals(orderRefundStatus)) {
                refundStatusTextView.setText("商家已拒绝退款申请");
                passTextView.setText("已拒绝买家申请");
            }
        }
        // "4" replaces the status text from the branch above and hides the action menu and the
        // deadline. The countdown runnable keeps running against the hidden view.
        if("4".equals(orderRefundStatus)) {
            refundStatusTextView.setText("退款已完成");
            operationLayout.setVisibility(View.GONE);
            deadLineTextView.setVisibility(View.GONE);
        } else {
            operationLayout.setVisibility(View.VISIBLE);
            deadLineTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing extra is concatenated as the text "null", so the result is never blank and always
     * passes agreeRefund's address check.
     */
    private void setUpAddressInfo(String name, String phone, String detail) {
        // Joined with tabs in the order detail, name, phone. Example: detail "D", name "N", phone
        // "P" gives "D\tN\tP", which is what agreeRefund sends.
        mAddressDetail = detail + "\t" + name + "\t" + phone;
        addressTextView.setText(mAddressDetail);
    }

    private void setDealLineTextView(String timeToDealLine) {
        // timeToDealLine 为时间戳，单位为秒
        try {
            // A null or non-numeric value throws NumberFormatException, which is swallowed; the
            // deadline view then keeps its layout text and no countdown runs.
            long timeStampToDealLine = Long.valueOf(timeToDealLine);
            // The runnable reposts itself every second until the deadline passes or the screen is
            // destroyed.
            mDeadLineHandler.post(new DeadLineCountRunnable(mDeadLineHandler, timeStampToDealLine, deadLineTextView));
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Static, so it holds only the handler and the view, not the activity. It runs on the
     * handler's thread, which is the thread that built the activity.
     */
    private static class DeadLineCountRunnable implements Runnable{
        private Handler mHandler;
        private long mDeadLineTime;
        private TextView deadLineTextView;
        /**
         * Red is applied only to the leading time part of the message.
         */
        private int mRedColor = Color.parseColor("#fb484c");
        public DeadLineCountRunnable(Handler handler, long deadLineTime, TextView deadLineTextView) {
            mHandler = handler;
            mDeadLineTime = deadLineTime;
            this.deadLineTextView = deadLineTextView;
        }
        @Override
        public void run() {
            // Current time in whole seconds since the epoch, the same unit as the deadline.
            long currentTime = (Calendar.getInstance().getTimeInMillis() / 1000);
            // Once the deadline is reached, it shows zero days and stops reposting, which ends the
            // countdown.
            if(currentTime >= mDeadLineTime) {
                SpannableString spannableString = new SpannableString("0天 内未处理，则视为默认同意退款申请。");
                // Only the single "0" character is colored.
                spannableString.setSpan(new ForegroundColorSpan(mRedColor), 0, "0".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                deadLineTextView.setText(spannableString);
            } else {
                long timeCount = mDeadLineTime - currentTime;
                // Example: timeCount 90061 gives day 1 (86400), hour 3661/3600 = 1, min (90061 %
                // 3600 = 61)/60 = 1 and sec 1, shown as "1天1时1分1秒".
                int day = (int) (timeCount / (60*60*24)); // 计算得到天数
                int hour = (int) ((timeCount % (60*60*24)) / (60*60));  // 计算得到小时
                int min = (int) ((timeCount % (60*60)) / 60);  // 计算得到分钟
                int secound = (int) (timeCount % 60);  // 计算得到秒
                String timeText = String.valueOf(day) + "天" + String.valueOf(hour)
                        + "时" + String.valueOf(min) + "分" + String.valueOf(secound) + "秒";
                SpannableString spannableString = new SpannableString(timeText + "内未处理，则视为默认同意退款申请。");
                // The span covers exactly the time text, so the trailing sentence stays in the
                // default color.
                spannableString.setSpan(new ForegroundColorSpan(mRedColor), 0, timeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                deadLineTextView.setText(spannableString);
                // Reposts itself every second; only the deadline check above or onDestroy stops
                // it.
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending countdown post so the runnable no longer updates the view after the
        // screen is gone.
        mDeadLineHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens are ignored, so backing out of rejection or address choice
        // changes nothing.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_REJECT_APPLICATION:
                // The rejection was submitted by the child screen, so this screen passes RESULT_OK
                // on and closes.
                setResult(RESULT_OK);
                finish();
                break;
            case REQUEST_CODE_CHOOSE_ADDRESS:
                // Without result data, the current address stays as it is.
                if(data == null) return;
                String addressName = data.getStringExtra("name");
                String addressPhone = data.getStringExtra("phone");
                String addressDetail = data.getStringExtra("detail");
                setUpAddressInfo(addressName, addressPhone, addressDetail);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
