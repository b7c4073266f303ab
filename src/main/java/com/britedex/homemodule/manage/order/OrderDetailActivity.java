/*
 * Shows one order's detail to the seller and offers actions that depend on the order's state.
 * initView reads the order type, seller user id, order id and an optional status string from the
 * intent. initAction uses the type to label the two action slots and bind their listeners, then
 * initData fetches the detail from the server and setUpView fills the screen. Close, remark and
 * ship each open a child screen for a result, and onActivityResult reloads, switches to the
 * shipped layout, or passes the close result back and finishes. Tapping the buyer row dials the
 * buyer, asking for the call permission first where needed.
 */
package com.britedex.homemodule.manage.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.activity.BrowserActivity;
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
import com.britedex.widget.RoundImageView;
import com.britedex.widget.TitleView;

import java.util.HashMap;

public class OrderDetailActivity extends ColoredStatusBarActivity {
    private TitleView titleView;
    /** 退款通知，仅在等待退款时展示 */
    private TextView refundNoticeTextView;
    /** 备注 */
    private TextView remarkTextView;

    /** 订单状态 */
    private TextView orderStatusTextView;

    /** 收货人信息 */
    private TextView recipientInfoTextView;
    /**
     * Holds the province, city, area and street address, which setUpView joins with tabs.
     */
    private TextView recipientAddressTextView;

    /** 与买家联系，整个条目均可以点击，点击事件为拨打买家电话 */
    private LinearLayout connectBuyerLayout;
    /** 购物信息 */
    private LinearLayout shoppingInfoLayout;
    private RoundImageView avatarRoundImageView;
    private TextView buyerNickNameTextView;
    private ImageView goodsImageImageView;
    private TextView goodsNameTextView;
    private TextView goodsPriceTextView;
    private TextView goodsFormTextView;
    private TextView goodsNumberTextView;
    /** 运费 */
    private TextView transportCostTextView;
    /** 商品优惠 */
    private TextView goodsOfferTextView;
    /** 实付款 */
    private TextView totalCostTextView;

    /** 订单信息 */
    private TextView goodsStatusTextView;
    private TextView orderNumberTextView;
    private TextView orderCreateTimeTextView;
    /** 交易状态 */
    private TextView statusTextView;

    /** 操作信息 */
    private LinearLayout editorLayout;
    /**
     * First action slot. Its icon, label and click listener depend on mType: close for type 1,
     * ship for types 2 and 3, view logistics for types 4 and 5.
     */
    private LinearLayout editorOneLayout;
    private ImageView editorOneImageView;
    private TextView editorOneTextView;
    private View splitOneLine;
    /**
     * Second action slot, which is the remark action for every type.
     */
    private LinearLayout editorTwoLayout;
    private ImageView editorTwoImageView;
    private TextView editorTwoTextView;

    // intent携带数据
    private int mType;
    /**
     * Order type, 1 to 5 as labelled in setUpView. When the extra is missing it is -1, which
     * matches no case, so no labels and no first-slot listener are set. It becomes 4 after a
     * successful shipment.
     */
    private String mWhUserId;
    private String mOrderId;
    /**
     * Read only for type 3, where the value "1" enables shipping while a refund is pending. Any
     * other value, or null, hides the ship action.
     */
    private String mOrderStatus = null;

    /** 买家电话 */
    private String mBuyerPhone;

    /** 物流信息的url */
    private String mExpressUrl = null;

    /**
     * The codes are distinct so onActivityResult and onRequestPermissionsResult can tell which
     * child screen or permission request is answering.
     */
    private static final int REQ_CODE_REMARK = 1;
    private static final int REQ_CODE_CLOSE_ORDER = 2;
    private static final int REQ_PERMISSION_CALL_PHONE = 3;
    private static final int REQ_CODE_TRANSPORT_GOODS = 4;

    /** 关闭订单点击事件 */
    private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrderDetailActivity.this, CloseOrderActivity.class);
            intent.putExtra("whUserId", mWhUserId);
            intent.putExtra("orderId", mOrderId);
            startActivityForResult(intent, REQ_CODE_CLOSE_ORDER);
        }
    };

    /** 备注点击事件 */
    private View.OnClickListener mRemarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrderDetailActivity.this, RemarkEditActivity.class);
            intent.putExtra("whUserId", mWhUserId);
            intent.putExtra("orderId", mOrderId);
            startActivityForResult(intent, REQ_CODE_REMARK);
        }
    };

    /** 发货点击事件 */
    private View.OnClickListener mTransportGoodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current type along with the ids. On RESULT_OK this screen switches itself
            // to the shipped layout.
            Intent intent = new Intent(OrderDetailActivity.this, TransportGoodsActivity.class);
            intent.putExtra("type", mType);
            intent.putExtra("whUserId", mWhUserId);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("isFromDetail", true);
            startActivityForResult(intent, REQ_CODE_TRANSPORT_GOODS);
        }
    };

    /** 查看物流 */
    private View.OnClickListener mExpressUrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mExpressUrl is null until a detail has loaded, and it is cleared whenever the action
            // slots are rebuilt, so taps before a load do nothing.
            if (mExpressUrl == null) {
                return;
            }
            BrowserActivity.toBrowserActivity(OrderDetailActivity.this, mExpressUrl);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_order_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView)findViewById(R.id.tv_title);
        refundNoticeTextView = (TextView)findViewById(R.id.tv_refund_notice);
        remarkTextView = (TextView)findViewById(R.id.tv_remark);
        orderStatusTextView = (TextView)findViewById(R.id.tv_order_status);
        recipientInfoTextView = (TextView)findViewById(R.id.tv_recipient_info);
        recipientAddressTextView = (TextView)findViewById(R.id.tv_recipient_address);
        connectBuyerLayout = (LinearLayout)findViewById(R.id.ll_connect_seller);
        shoppingInfoLayout = (LinearLayout)findViewById(R.id.ll_shopping_info);
        avatarRoundImageView = (RoundImageView)findViewById(R.id.riv_avatar);
        buyerNickNameTextView = (TextView)findViewById(R.id.tv_buyer_nickname);
        goodsImageImageView = (ImageView)findViewById(R.id.iv_goods_image);
        goodsNameTextView = (TextView)findViewById(R.id.tv_goods_name);
        goodsPriceTextView = (TextView)findViewById(R.id.tv_goods_price);
        goodsFormTextView = (TextView)findViewById(R.id.tv_goods_form);
        goodsNumberTextView = (TextView)findViewById(R.id.tv_goods_number);
        transportCostTextView = (TextView)findViewById(R.id.tv_transport_cost);
        goodsOfferTextView = (TextView)findViewById(R.id.tv_goods_offer);
        totalCostTextView = (TextView)findViewById(R.id.tv_total_cost);
        goodsStatusTextView = (TextView)findViewById(R.id.tv_goods_status);
        orderNumberTextView = (TextView)findViewById(R.id.tv_order_number);
        orderCreateTimeTextView = (TextView)findViewById(R.id.tv_order_create_time);
        statusTextView = (TextView)findViewById(R.id.tv_status);
        editorLayout = (LinearLayout)findViewById(R.id.ll_editor);
        editorOneLayout = (LinearLayout)findViewById(R.id.ll_editor_one);
        editorOneImageView = (ImageView)findViewById(R.id.iv_editor_one);
        editorOneTextView = (TextView)findViewById(R.id.tv_editor_one);
        splitOneLine = findViewById(R.id.v_split_one);
        editorTwoLayout = (LinearLayout)findViewById(R.id.ll_editor_two);
        editorTwoImageView = (ImageView)findViewById(R.id.iv_editor_two);
        editorTwoTextView = (TextView)findViewById(R.id.tv_editor_two);

        Intent intent = getIntent();
        // Missing extras leave mType at -1 and the ids null. Null ids make every load attempt show
        // an error toast instead of sending a request.
        mType = intent.getIntExtra("type", -1);
        mWhUserId = intent.getStringExtra("whUserId");
        mOrderId = intent.getStringExtra("orderId");
        mOrderStatus = intent.getStringExtra("order_status"); // 订单状态
    }

    @Override
    protected void initAction() {
        // Depends on initView having already read mType and mOrderStatus from the intent.
        // Otherwise the type would still be 0 and no slot would be configured.
        refreshOperationViewAndListeners();
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's right button reloads the detail. The loading guard in
                // loadOrderDetailInfo rejects repeated taps while a request is running.
                loadOrderDetailInfo();
            }
        });
        connectBuyerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToBuyer();
            }
        });
    }

    @Override
    protected void initData() {
        /** 获取订单详情 */
        loadOrderDetailInfo();
    }

    /**
     * Rebuilds both action slots for the current mType in two passes: the first sets icons, labels
     * and the refund notice's visibility, and the second attaches the first slot's click listener.
     * Clearing mExpressUrl first keeps the logistics action inert until the next successful load
     * supplies a fresh link. Called once at start and again after shipping, when mType has become
     * 4.
     */
    private void refreshOperationViewAndListeners() {
        mExpressUrl = null;
        switch (mType) {
            case 1:
                refundNoticeTextView.setVisibility(View.GONE);
                editorOneImageView.setImageResource(R.drawable.home_close_order);
                editorOneTextView.setText("关闭");
                editorTwoImageView.setImageResource(R.drawable.home_remark);
                editorTwoTextView.setText("备注");
                break;
            case 2:
                refundNoticeTextView.setVisibility(View.GONE);
                editorOneImageView.setImageResource(R.drawable.home_send_out);
                editorOneTextView.setText("发货");
                editorTwoImageView.setImageResource(R.drawable.home_remark);
                editorTwoTextView.setText("备注");
                break;
            case 3:
                refundNoticeTextView.setVisibility(View.VISIBLE);
                editorOneImageView.setImageResource(R.drawable.home_send_out);
                editorOneTextView.setText("发货");
                editorTwoImageView.setImageResource(R.drawable.home_remark);
                editorTwoTextView.setText("备注");
                break;
            case 4:
                refundNoticeTextView.setVisibility(View.GONE);
                // Only type 4 forces the action bar visible; the other types leave its visibility
                // unchanged.
                editorLayout.setVisibility(View.VISIBLE);
                editorOneImageView.setImageResource(R.drawable.home_delivery);
                editorOneTextView.setText("查看物流");
                editorTwoImageView.setImageResource(R.drawable.home_remark);
                editorTwoTextView.setText("备注");
                break;
            case 5:
                Log.e("order_id","whUserId = "+mWhUserId+"  orderId = "+mOrderId);
                refundNoticeTextView.setVisibility(View.GONE);
                editorOneImageView.setImageResource(R.drawable.home_delivery);
                editorOneTextView.setText("查看物流");
                editorTwoImageView.setImageResource(R.drawable.home_remark);
                editorTwoTextView.setText("备注");
                break;
            default:
                break;
        }

        // 根据不同的订单类型为操作项设置不同的点击事件
        switch (mType) {
            case 1:
                // 关闭订单事件
                editorOneLayout.setOnClickListener(mCloseOnClickListener);
                break;
            case 2:
                // 发货事件
                editorOneLayout.setOnClickListener(mTransportGoodClickListener);
                break;
            case 3:
                // Example: type 3 with order_status "1" shows the ship action. With "0" or no
                // extra, the slot is set INVISIBLE, so it still takes its space, and its listener
                // is removed.
                if (mOrderStatus != null) {
                    if (mOrderStatus.equals("1")) { // 等待退款状态下，仅当该字段为1时，才显示发货操作
                        editorOneLayout.setVisibility(View.VISIBLE);
                        editorOneLayout.setOnClickListener(mTransportGoodClickListener);
                    }
                    else {
                        editorOneLayout.setVisibility(View.INVISIBLE);
                        editorOneLayout.setOnClickListener(null);
                    }
                }
                else {
                    editorOneLayout.setVisibility(View.INVISIBLE);
                    editorOneLayout.setOnClickListener(null);
                }
                break;
            case 4:
            case 5:
                // 查看物流
                editorOneLayout.setOnClickListener(mExpressUrlClickListener);
                break;
            default:
                break;
        }

        // 备注点击事件
        editorTwoLayout.setOnClickListener(mRemarkClickListener);
    }

    /**
     * Fetches the detail for mWhUserId and mOrderId and hands it to setUpView. It refuses with a
     * toast when either id is missing or a request is already in flight, so this method starts
     * only one request at a time.
     */
    private void loadOrderDetailInfo() {
        if (mOrderId == null || mWhUserId == null){
            Toast.makeText(mContext, "系统错误，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingView.show(getWindow().getDecorView());

        HashMap<String, String> params = new HashMap<>();
        params.put("wh_user_id", mWhUserId);
        params.put("order_id", mOrderId);

        // The timestamp and signature are computed from the same two ids that are sent as separate
        // arguments, and both travel with the request.
        String timestamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params, timestamp);

        // Both the success and the error callback dismiss the loading view first, which is what
        // lets the isLoading guard accept the next call.
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getOrderDetail(mWhUserId, mOrderId, timestamp, sign), new ResultObserver<OrderDetailBean>() {

            @Override
            public void error(ApiException e) {
                /**
                 * API自带异常
                 */
                mLoadingView.dismiss();
                Toast.makeText(mContext,e.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OrderDetailBean orderDetailBean) {
                mLoadingView.dismiss();
                setUpView(orderDetailBean);
            }
        });
    }

    /**
     * Fills the screen from a loaded detail; a null result leaves the current contents as they
     * are. Status labels follow mType, not the response. Only the first goods item is shown, and
     * its freight and total fill the cost rows. With an empty goods list those rows keep their
     * previous text. Also stores the buyer phone and the logistics link that the click handlers
     * use.
     */
    private void setUpView(OrderDetailBean data) {
        if (data == null) {
            return;
        }
        switch (mType) {
            case 1: // 等待买家付款
                orderStatusTextView.setText("订单状态:等待买家付款");
                goodsStatusTextView.setText("等待付款");
                statusTextView.setText("等待付款");
                break;
            case 2: // 等待卖家发货
                orderStatusTextView.setText("订单状态:等待卖家发货");
                goodsStatusTextView.setText("等待发货");
                statusTextView.setText("等待发货");
                break;
            case 3: // 等待卖家退款
                orderStatusTextView.setText("订单状态:等待卖家退款");
                goodsStatusTextView.setText("等待退款");
                statusTextView.setText("等待退款");
                break;
            case 4: // 卖家已发货
                orderStatusTextView.setText("订单状态:卖家已发货");
                goodsStatusTextView.setText("已发货");
                statusTextView.setText("已发货");
                break;
            case 5: // 订单已完成
                orderStatusTextView.setText("订单状态:订单已完成");
                goodsStatusTextView.setText("已完成");
                statusTextView.setText("已完成");
            default:
                break;
        }

        // 设置备注
        if (data.getBaseInfo().getOrder_remark() != null && data.getBaseInfo().getOrder_remark().trim().length() > 0){
            // Reached only when the remark has a non-space character. A remark of "  " trims to
            // length 0 and hides the row instead.
            remarkTextView.setVisibility(View.VISIBLE);
            remarkTextView.setText("备注： " + data.getBaseInfo().getOrder_remark());
        }
        else {
            remarkTextView.setVisibility(View.GONE);
        }

        // 收货人信息
        mBuyerPhone = data.getAddressInfo().getMobile();
        // Receiver name and phone are separated by tabs. The phone stored just above is the one
        // callToBuyer dials.
        recipientInfoTextView.setText("收货人:\t\t" + data.getAddressInfo().getReceiver_name()
                + "\t\t\t" + data.getAddressInfo().getMobile());
        recipientAddressTextView.setText(data.getAddressInfo().getProvince_name() + "\t"
                + data.getAddressInfo().getCity_name() + "\t" + data.getAddressInfo().getArea_name() + data.getAddressInfo().getAddress());

        ImageLoader.loadImageWithUrl(this, data.getBuyer_info().getBuyer_logo(), avatarRoundImageView);
        buyerNickNameTextView.setText(data.getBuyer_info().getBuyer_name());

        if (data.getBaseInfo().getGoods().size() > 0){
            ImageLoader.loadImageWithUrl(this, data.getBaseInfo().getGoods().get(0).getImg(), goodsImageImageView);
            goodsNameTextView.setText(data.getBaseInfo().getGoods().get(0).getTitle());
            goodsPriceTextView.setText("￥" + data.getBaseInfo().getGoods().get(0).getPrice());
            goodsFormTextView.setText(data.getBaseInfo().getGoods().get(0).getSku_prop());
            goodsNumberTextView.setText("x" + data.getBaseInfo().getGoods().get(0).getNum());
            transportCostTextView.setText(data.getBaseInfo().getGoods().get(0).getGoods_post_payment());
            totalCostTextView.setText(data.getBaseInfo().getGoods().get(0).getAllprice());
        }

        orderNumberTextView.setText(data.getBaseInfo().getOrder_num());
        orderCreateTimeTextView.setText(data.getBaseInfo().getCreated_at());
        // Replaces the link cleared by refreshOperationViewAndListeners, which enables the
        // logistics action for types 4 and 5.
        mExpressUrl = data.getBaseInfo().getExpress_url();
    }

    // 联系买家
    private boolean checkCallPhonePermission() {
        return ComUtil.checkPermissionGranted(this, new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * Does nothing while mBuyerPhone is null, which it is until the first detail load. Without the
     * permission, Android M and later request it and the call resumes in
     * onRequestPermissionsResult; on older versions nothing further happens here.
     */
    private void callToBuyer() {
        if (mBuyerPhone == null) {
            return;
        }
        if (checkCallPhonePermission()) {
            doCall(mBuyerPhone);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQ_PERMISSION_CALL_PHONE);
            }
        }
    }

    private void doCall(String phoneNum) {
        if (phoneNum == null) {
            return;
        }
        // ACTION_DIAL opens the dialer with a tel: URI built from the number, filled in but not
        // yet placed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQ_CODE_REMARK: // 备注返回
                loadOrderDetailInfo(); // 重新刷新界面
                break;
            case REQ_CODE_CLOSE_ORDER: // 关闭订单
                if (data == null) {
                    return;
                }
                String closeReason = data.getStringExtra("closeReason");
                String whUserId = data.getStringExtra("whUserId");
                String orderId = data.getStringExtra("orderId");
                // Reuses this activity's launching intent as the result. The caller gets its
                // original extras plus the close reason and the ids returned by
                // CloseOrderActivity.
                Intent intent = getIntent();
                intent.putExtra("closeReason", closeReason);
                intent.putExtra("whUserId", whUserId);
                intent.putExtra("orderId", orderId);
                setResult(RESULT_OK, intent);
                finish(); // 关闭自己并返回结果
                break;
            case REQ_CODE_TRANSPORT_GOODS: // 发货完成
                // The order matters here. The type changes first so the slots get the logistics
                // listener and a cleared link, and then the reload fills in the new link and the
                // shipped labels.
                mType = 4; // 改为查看物流的页面
                refreshOperationViewAndListeners(); // 刷新点击事件
                loadOrderDetailInfo(); // 刷新界面，并使界面显示查看物流
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CALL_PHONE:
                // The call goes ahead only when every entry is PERMISSION_GRANTED. An empty array
                // leaves granted true.
                boolean granted = true;
                for (int i=0; i<grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                if (granted) {
                    doCall(mBuyerPhone);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
