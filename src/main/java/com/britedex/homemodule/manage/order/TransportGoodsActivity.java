/*
 * Shows a shipping form for one order. It reads the warehouse-user id, order id, status type and
 * origin flag from the launching Intent, fetches the order detail from the server and fills in the
 * recipient, first goods item and order fields. The carrier and tracking number come from two
 * child screens through onActivityResult, or from typing in the number field. Submitting sends a
 * signed delivery request, and on success the screen returns RESULT_OK. Unless it was opened from
 * the detail screen, it then opens OrderDetailActivity with type 4. Both network calls use the
 * loading view as a busy flag, so a second request is refused while one is running.
 */
package com.britedex.homemodule.manage.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.OrderDetailBean;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.util.HashMap;

/**
 * 发货
 */

public class TransportGoodsActivity extends ColoredStatusBarActivity {

    /**
     * Request codes passed to switchActivityForResult and matched again in onActivityResult; they
     * only need to differ from each other.
     */
    private static final int REQ_SCAN_TRANSPORT_NUMBER = 1;
    private static final int REQ_CHOOSE_TRANSPORT_COMPANY = 2;

    /**
     * Comes from the "type" extra, or -1 when that extra is absent; setUpView shows a label only
     * for 1 to 5 and leaves the status text as laid out for any other value.
     */
    private int mType;//1--等待付款 2--等待发货 3--等待退款 4--已发货 5--已完成
    private String mWhUserId, mOrderId;
    /**
     * Read from the "isFromDetail" extra; transportGoods checks it after a successful submit to
     * decide whether to open OrderDetailActivity.
     */
    private boolean mIsFromDetail = false;//是否从详情页发货，否：发货后到详情页。

    /**
     * Id and name are set together, only by setTransportCompanyView. The number is reread from the
     * edit text at submit, so a scanned value counts only if it is still in the field.
     */
    private String mExpressId, mExpressName, mExpressNumber;//物流公司id、物流公司名、物流单号

    /**
     * Set only after a successful detail load; transportGoods returns without sending while it is
     * null, so shipping needs the order to have loaded first.
     */
    private OrderDetailBean mOrderDetailBean;

    private TitleView titleView;
    private TextView recipientInfoTextView;//收货人信息
    private TextView recipientAddressTextView;//收货人地址
    private FrameLayout selectTransportCompanyLayout;//选择物流公司
    private TextView transportCompanyNameTextView;//物流公司名
    private EditText transportNumberEditText;//物流单号
    private ImageView transportNumberScanImageView;//物流单号扫描
    private ImageView goodsImageImageView;//商品图
    private TextView goodsNameTextView;//商品名
    private TextView goodsPriceTextView;//商品价格
    private TextView goodsFormTextView;//规格
    private TextView goodsNumberTextView;//商品数量
    private TextView orderNumberTextView;//订单号
    private TextView orderCreateTimeTextView;//订单创建时间
    private TextView statusTextView;//订单状态
    private Button transportGoodsButton;//发货按钮

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_transport_goods;
    }

    @Override
    protected void initView() {
        // Extras are read before any view lookups; a missing id stays null and makes
        // loadOrderDetailInfo show an error toast instead of calling the server.
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", -1);
        mWhUserId = intent.getStringExtra("whUserId");
        mOrderId = intent.getStringExtra("orderId");
        mIsFromDetail = intent.getBooleanExtra("isFromDetail", false);

        titleView = findViewById(R.id.tv_title);
        recipientInfoTextView = findViewById(R.id.tv_recipient_info);
        recipientAddressTextView = findViewById(R.id.tv_recipient_address);
        selectTransportCompanyLayout = findViewById(R.id.fl_select_transport_company);
        transportCompanyNameTextView = findViewById(R.id.tv_transport_company_name);
        transportNumberEditText = findViewById(R.id.et_transport_number);
        transportNumberScanImageView = findViewById(R.id.iv_transport_number_scan);
        goodsImageImageView = findViewById(R.id.iv_goods_image);
        goodsNameTextView = findViewById(R.id.tv_goods_name);
        goodsPriceTextView = findViewById(R.id.tv_goods_price);
        goodsFormTextView = findViewById(R.id.tv_goods_form);
        goodsNumberTextView = findViewById(R.id.tv_goods_number);
        orderNumberTextView = findViewById(R.id.tv_order_number);
        orderCreateTimeTextView = findViewById(R.id.tv_order_create_time);
        statusTextView = findViewById(R.id.tv_status);
        transportGoodsButton = findViewById(R.id.bt_transport_goods);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the carrier picker; its expressId and expressName extras come back in
        // onActivityResult.
        selectTransportCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivityForResult(REQ_CHOOSE_TRANSPORT_COMPANY, ChooseTransportCompanyActivity.class);
            }
        });
        // Opens the scanner; its "result" extra is written into the tracking-number field.
        transportNumberScanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivityForResult(REQ_SCAN_TRANSPORT_NUMBER, QRCodeScanActivity.class);
            }
        });
        transportGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transportGoods();
            }
        });
    }

    @Override
    protected void initData() {
        // The detail is loaded once. A failure only shows a toast, which leaves the form empty and
        // submission blocked until the screen is opened again.
        loadOrderDetailInfo();
    }

    /**
     * 加载订单详细信息
     */
    private void loadOrderDetailInfo() {
        // Both ids go into the request and its signature; if either is missing, nothing is sent.
        if (mOrderId == null || mWhUserId == null)
            Toast.makeText(mContext, "系统错误，请重试", Toast.LENGTH_SHORT).show();
        else {
            // The loading view doubles as a busy flag, so a call made while any request is showing
            // it only produces a toast.
            if (mLoadingView.isLoading()) {
                Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
                return;
            }
            mLoadingView.show(getWindow().getDecorView());
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("wh_user_id", mWhUserId);
            paramsMap.put("order_id", mOrderId);
            // sign is built from paramsMap plus this timeStamp. The map must hold the same ids
            // passed to getOrderDetail, or the signature no longer matches the request.
            String timeStamp = ComUtil.getTimeStamp();
            String sign = ComUtil.getSignString(paramsMap, timeStamp);
            RxUtil.subscribe(
                    RetrofitManager.getInstance()
                            .getRetrofitClient()
                            .create(HomeService.class)
                            .getOrderDetail(mWhUserId, mOrderId, timeStamp, sign),
                    new ResultObserver<OrderDetailBean>() {
                        @Override
                        public void error(ApiException e) {
                            // The loading view is dismissed in both callbacks; otherwise the busy
                            // check would refuse every later request.
                            mLoadingView.dismiss();
                            Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(OrderDetailBean detailBean) {
                            // Keeping the bean is what lets transportGoods submit.
                            mOrderDetailBean = detailBean;
                            mLoadingView.dismiss();
                            setUpView(detailBean);
                        }
                    });
        }
    }

    /**
     * 填充页面
     *
     * @param orderDetailBean 订单详情
     */
    private void setUpView(OrderDetailBean orderDetailBean) {
        // A null body leaves all views as laid out.
        if (orderDetailBean == null) return;
        // Tabs space the label, name and mobile; the address line joins province, city and area
        // with tabs and then appends the street address directly.
        recipientInfoTextView.setText("收货人:\t\t" + orderDetailBean.getAddressInfo().getReceiver_name() + "\t\t\t" + orderDetailBean.getAddressInfo().getMobile());
        recipientAddressTextView.setText(orderDetailBean.getAddressInfo().getProvince_name() + "\t" + orderDetailBean.getAddressInfo().getCity_name() + "\t" + orderDetailBean.getAddressInfo().getArea_name() + orderDetailBean.getAddressInfo().getAddress());
        // Only the first goods item is shown; with an empty list the goods views keep their layout
        // defaults.
        if (orderDetailBean.getBaseInfo().getGoods().size() > 0) {
            ImageLoader.loadImageWithUrl(this, orderDetailBean.getBaseInfo().getGoods().get(0).getImg(), goodsImageImageView);
            goodsNameTextView.setText(orderDetailBean.getBaseInfo().getGoods().get(0).getTitle());
            // The price gets a ￥ prefix and the quantity an x prefix, so a price of 12.5 with num
            // 3 shows "￥12.5" and "x3".
            goodsPriceTextView.setText("￥" + orderDetailBean.getBaseInfo().getGoods().get(0).getPrice());
            goodsFormTextView.setText(orderDetailBean.getBaseInfo().getGoods().get(0).getSku_prop());
            goodsNumberTextView.setText("x" + orderDetailBean.getBaseInfo().getGoods().get(0).getNum());
        }
        orderNumberTextView.setText(orderDetailBean.getBaseInfo().getOrder_num());
        orderCreateTimeTextView.setText(orderDetailBean.getBaseInfo().getCreated_at());
        Log.e("typeTag", "" + mType);
        // The label comes from the type passed in the Intent, not from the fetched detail.
        switch (mType) {
            case 1:
                statusTextView.setText("等待付款");
                break;
            case 2:
                statusTextView.setText("等待发货");
                break;
            case 3:
                statusTextView.setText("等待退款");
                break;
            case 4:
                statusTextView.setText("已发货");
                break;
            case 5:
                statusTextView.setText("已完成");
                break;
            default:
                break;
        }
    }

    /**
     * 填充物流公司信息
     *
     * @param expressId   物流公司id
     * @param expressName 物流公司名
     */
    private void setTransportCompanyView(String expressId, String expressName) {
        // The label shows only the name, while the id and name are both kept for the signed
        // delivery request.
        mExpressId = expressId;
        mExpressName = expressName;
        transportCompanyNameTextView.setText(expressName);
    }

    /**
     * 填充物流单号
     *
     * @param transportNumber 物流单号
     */
    private void setTransportNumberView(String transportNumber) {
        // Also writes the edit text, because transportGoods takes the number from the field rather
        // than from this field alone.
        mExpressNumber = transportNumber;
        transportNumberEditText.setText(transportNumber);
    }

    /**
     * 发货
     */
    private void transportGoods() {
        // Missing ids or an unloaded order end the call silently, with no toast.
        if (mWhUserId == null || mOrderId == null) return;
        if(mOrderDetailBean==null) return;
        if (mExpressId == null || mExpressName == null) {
            Toast.makeText(mContext, "请选择物流公司", Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed, so a field holding only spaces counts as empty; this also replaces any scanned
        // value with what the field now holds.
        mExpressNumber = transportNumberEditText.getText().toString().trim();
        if (mExpressNumber == null || mExpressNumber.equals("")) {
            Toast.makeText(mContext, "请填写物流单号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same busy check as the detail load, so a repeated tap cannot send a second delivery
        // request.
        if (mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在提交，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingView.show(getWindow().getDecorView());
        // The signature covers these five values plus timeStamp, which are the same values passed
        // to doDeliveryGoods; a value added on one side only would no longer match the sign.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("wh_user_id", mWhUserId);
        paramsMap.put("order_id", mOrderId);
        paramsMap.put("express_name", mExpressName);
        paramsMap.put("express_id", mExpressId);
        paramsMap.put("express_no", mExpressNumber);
        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(paramsMap, timeStamp);
        RxUtil.subscribe(
                RetrofitManager.getInstance()
                        .getRetrofitClient()
                        .create(HomeService.class)
                        .doDeliveryGoods(mWhUserId, mOrderId, mExpressName, mExpressId, mExpressNumber, timeStamp, sign),
                new ResultObserver<Object>() {
                    @Override
                    public void error(ApiException e) {
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Toast.makeText(mContext, "发货成功!!", Toast.LENGTH_SHORT).show();
                        mLoadingView.dismiss();
                        // RESULT_OK tells a caller that used a result request that the shipment
                        // went through.
                        setResult(RESULT_OK);
                        finish();
                        if (!mIsFromDetail) {
                            // Type 4 is the shipped status in the mapping above, so the detail
                            // screen opens in that state.
                            mType = 4;
                            Intent intent = new Intent(TransportGoodsActivity.this, OrderDetailActivity.class);
                            intent.putExtra("whUserId", mWhUserId);
                            intent.putExtra("orderId", mOrderId);
                            intent.putExtra("type", mType);
                            startActivity(intent);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result without data leaves the form as it was.
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        // Any other request code changes nothing here and is only passed to the superclass.
        switch (requestCode) {
            case REQ_SCAN_TRANSPORT_NUMBER:
                setTransportNumberView(data.getStringExtra("result"));
                break;
            case REQ_CHOOSE_TRANSPORT_COMPANY:
                setTransportCompanyView(data.getStringExtra("expressId"), data.getStringExtra("expressName"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
