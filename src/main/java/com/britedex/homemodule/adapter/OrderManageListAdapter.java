/*
 * Binds order rows for an order management list whose tab is fixed at construction by one of the
 * ORDER_TYPE constants. convert fills the order header, buyer, time and remark, and grows or
 * shrinks a container of GoodsItemView children to match the goods count. It then picks the status
 * text and action buttons from the type. Action views carry the row's bean in their tag and share
 * one click listener per action, which forwards the bean to an interface the host registers
 * through the setters, or opens the express URL. A listener left unset makes that tap do nothing.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.activity.BrowserActivity;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.OrderManageListBean;
import com.britedex.widget.RoundImageView;

import java.util.List;

public class OrderManageListAdapter extends SimpleAdapter<OrderManageListBean> {

    /**
     * Values for mCurrentType; any other value skips the switch in convert, so only the remark
     * action is bound for that row.
     */
    public static final int ORDER_TYPE_WAIT_PAY = 1;  // 待付款
    public static final int ORDER_TYPE_WAIT_DELIVERY = 2;  // 待发货
    public static final int ORDER_TYPE_WAIT_REFUND = 3;  // 待退款
    public static final int ORDER_TYPE_HAS_DELIVERY = 4;  // 已发货
    public static final int ORDER_TYPE_HAS_FINISH = 5;  // 已完成


    private List<OrderManageListBean> mDatas;
    private RemarkClickListener mRemarkClickListener;
    private TransportGoodsClickListener mTransportGoodsClickListener;
    private CloseOrderClickListener mCloseOrderListener;
    private RefundOperationClickListener mRefundOperationClickListener;

    /**
     * Fixed for the adapter's life, so every row takes the same switch branch; llEditorOne's
     * visibility, set only in the refund branch, therefore never carries over to rows of another
     * type.
     */
    private int mCurrentType;

    public OrderManageListAdapter(Context context, List<OrderManageListBean> orderManageListBeans, int type) {
        super(context, R.layout.home_adapter_ordermanagelist_item, orderManageListBeans);
        this.mDatas = orderManageListBeans;
        this.mCurrentType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderManageListBean item) {
        TextView tvOrderNumber = holder.getTextView(R.id.tv_order_number);
        TextView tvOrderStatus = holder.getTextView(R.id.tv_order_status);
        RoundImageView rivAvatar = (RoundImageView) holder.getImageView(R.id.riv_avatar);
        TextView tvBuyerNickname = holder.getTextView(R.id.tv_buyer_nickname);
        TextView tvOrderTime = holder.getTextView(R.id.tv_order_time);
        LinearLayout linearLayoutContainer = holder.getLinearLayout(R.id.ll_goods_container);
        TextView tvRemark = holder.getTextView(R.id.tv_remark);
        FrameLayout frameLayoutRefund = holder.getFrameLayout(R.id.fl_refund);
        holder.getLinearLayout(R.id.ll_editor);
        LinearLayout llEditorOne = holder.getLinearLayout(R.id.ll_editor_one);
        ImageView ivEditorOne = holder.getImageView(R.id.iv_editor_one);
        TextView tvEditorOne = holder.getTextView(R.id.tv_editor_one);
        LinearLayout llEditorTwo = holder.getLinearLayout(R.id.ll_editor_two);
        ImageView ivEditorTwo = holder.getImageView(R.id.iv_editor_two);
        TextView tvEditorTwo = holder.getTextView(R.id.tv_editor_two);

        tvOrderNumber.setText("交易号:" + item.getOrder_num());

        // Reconciles the child count with the goods count instead of clearing, reusing existing
        // children. E.g. 3 children and 1 good removes 2 from the front; 1 child and 3 goods adds
        // 2 at the end. Every remaining child is rebound below, so which ones were removed does
        // not matter. getGoods() must be non-null.
        int childCount = linearLayoutContainer.getChildCount();
        int goodsCount = item.getGoods().size();
        if (childCount < goodsCount) {
            for (int i = 0; i < goodsCount - childCount; i++) {
                linearLayoutContainer.addView(new GoodsItemView(context));
            }
        } else if (childCount > goodsCount) {
            for (int i = 0; i < childCount - goodsCount; i++) {
                linearLayoutContainer.removeViewAt(0);
            }
        }
        GoodsItemView goodsItemView;
        for (int i = 0; i < goodsCount; i++) {
            // The cast requires the container to hold only GoodsItemView children, including any
            // the row layout starts with.
            goodsItemView = (GoodsItemView) linearLayoutContainer.getChildAt(i);
            goodsItemView.setUpView(item.getGoods().get(i));
        }

        // The refund tab shows the refund status text; every other tab shows the order status
        // text.
        if (mCurrentType == ORDER_TYPE_WAIT_REFUND) {
            tvOrderStatus.setText(item.getStr_refund_status());
        } else {
            tvOrderStatus.setText(item.getOrder_str_status());
        }
        ImageLoader.loadImageWithUrl(context, item.getBuyer_logo(), rivAvatar);
        tvBuyerNickname.setText(item.getBuyer_name());
        tvOrderTime.setText(item.getCreated_at());
        // Null, empty or whitespace-only remarks hide the line, e.g. "  " is hidden.
        if (item.getOrder_remark() == null || item.getOrder_remark().trim().equals("")) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText("备注: " + item.getOrder_remark());
        }

        // Each branch sets the first action's icon, text, tag and listener; the second action is
        // always remark, bound after the switch. The refund frame is visible only in the refund
        // tab.
        switch (mCurrentType) {
            case ORDER_TYPE_WAIT_PAY:
                frameLayoutRefund.setVisibility(View.GONE);
                ivEditorOne.setImageResource(R.drawable.home_close_order);
                tvEditorOne.setText("关闭");
                ivEditorTwo.setImageResource(R.drawable.home_remark);
                tvEditorTwo.setText("备注");
                llEditorOne.setTag(item);
                llEditorOne.setOnClickListener(mCloseOrderOnClickListener);
                break;
            case ORDER_TYPE_WAIT_DELIVERY:
                frameLayoutRefund.setVisibility(View.GONE);
                ivEditorOne.setImageResource(R.drawable.home_send_out);
                tvEditorOne.setText("发货");
                ivEditorTwo.setImageResource(R.drawable.home_remark);
                tvEditorTwo.setText("备注");
                llEditorOne.setTag(item);
                llEditorOne.setOnClickListener(mTransportGoodsOnClickListener);
                break;
            case ORDER_TYPE_WAIT_REFUND:
                frameLayoutRefund.setVisibility(View.VISIBLE);
                ivEditorOne.setImageResource(R.drawable.home_send_out);
                tvEditorOne.setText("发货");
                ivEditorTwo.setImageResource(R.drawable.home_remark);
                tvEditorTwo.setText("备注");
                llEditorOne.setOnClickListener(mTransportGoodsOnClickListener);
                // getOrder_status() must be non-null here; status "1" shows the ship action, any
                // other status hides it with INVISIBLE, which keeps its space in the layout.
                if (item.getOrder_status().equals("1")) {
                    llEditorOne.setVisibility(View.VISIBLE);
                } else {
                    llEditorOne.setVisibility(View.INVISIBLE);
                }
                llEditorOne.setTag(item);
                llEditorOne.setOnClickListener(mTransportGoodsOnClickListener);
                frameLayoutRefund.setTag(item);
                // setOnClickListener makes the view clickable, so it must come before setClickable
                frameLayoutRefund.setOnClickListener(mRefundClickListener);
                // Status "2" or "4" turns off clicks on the refund frame; other statuses keep it
                // clickable.
                if ("2".equals(item.getOrder_status()) | "4".equals(item.getOrder_status())) {
                    frameLayoutRefund.setClickable(false);
                } else {
                    frameLayoutRefund.setClickable(true);
                }
                break;
            case ORDER_TYPE_HAS_DELIVERY:
                frameLayoutRefund.setVisibility(View.GONE);
                ivEditorOne.setImageResource(R.drawable.home_delivery);
                tvEditorOne.setText("查看物流");
                llEditorOne.setTag(item);
                llEditorOne.setOnClickListener(mExpressClickListener);
                ivEditorTwo.setImageResource(R.drawable.home_remark);
                tvEditorTwo.setText("备注");
                break;
            case ORDER_TYPE_HAS_FINISH:
                frameLayoutRefund.setVisibility(View.GONE);
                ivEditorOne.setImageResource(R.drawable.home_delivery);
                tvEditorOne.setText("查看物流");
                ivEditorTwo.setImageResource(R.drawable.home_remark);
                tvEditorTwo.setText("备注");
                llEditorOne.setTag(item);
                llEditorOne.setOnClickListener(mExpressClickListener);
                break;
        }
        // The tag is set on every bind so the shared listener reads the bean of the row currently
        // shown.
        llEditorTwo.setTag(item);
        llEditorTwo.setOnClickListener(mRemarkOnClickListener);
    }

    /**
     * One instance serves all rows: it reads the bean from the clicked view's tag and does nothing
     * when no RemarkClickListener is set.
     */
    private View.OnClickListener mRemarkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean orderManageListBean = (OrderManageListBean) v.getTag();
            if (mRemarkClickListener != null) {
                mRemarkClickListener.onRemarkListener(orderManageListBean);
            }
        }
    };

    private View.OnClickListener mTransportGoodsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean orderManageListBean = (OrderManageListBean) v.getTag();
            if (mTransportGoodsClickListener != null) {
                mTransportGoodsClickListener.onTransportGoods(orderManageListBean);
            }
        }
    };

    private View.OnClickListener mCloseOrderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean orderManageListBean = (OrderManageListBean) v.getTag();
            if (mCloseOrderListener != null) {
                mCloseOrderListener.onCloseOrder(orderManageListBean);
            }
        }
    };

    private View.OnClickListener mRefundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean orderManageListBean = (OrderManageListBean) v.getTag();
            if (mRefundOperationClickListener != null) {
                mRefundOperationClickListener.onRefundOrder(orderManageListBean);
            }
        }
    };

    private View.OnClickListener mExpressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean orderManageListBean = (OrderManageListBean) v.getTag();
            // A null or empty express URL makes the tap do nothing; otherwise BrowserActivity
            // opens with it.
            if (orderManageListBean.getExpress_url() != null && !orderManageListBean.getExpress_url().equals("")) {
                BrowserActivity.toBrowserActivity(context, orderManageListBean.getExpress_url());
            }
        }
    };

    public void setCloseOrderListener(CloseOrderClickListener closeOrderListener) {
        this.mCloseOrderListener = closeOrderListener;
    }

    public void setTransportGoodsClickListener(TransportGoodsClickListener transportGoodsClickListener) {
        this.mTransportGoodsClickListener = transportGoodsClickListener;
    }

    public void setRefundOperationClickListener(RefundOperationClickListener refundOperationClickListener) {
        this.mRefundOperationClickListener = refundOperationClickListener;
    }

    public void setOrderRemarkClickListener(RemarkClickListener remarkCLickListener) {
        this.mRemarkClickListener = remarkCLickListener;
    }

    public interface RemarkClickListener {
        void onRemarkListener(OrderManageListBean orderManageListBean);
    }

    public interface CloseOrderClickListener {
        void onCloseOrder(OrderManageListBean orderManageListBean);
    }

    public interface RefundOperationClickListener {
        void onRefundOrder(OrderManageListBean orderManageListBean);
    }

    public interface TransportGoodsClickListener {
        void onTransportGoods(OrderManageListBean orderManageListBean);
    }

    /**
     * Row for one good inside an order; all three constructors inflate the same layout into this
     * view, so it can be built from code or XML.
     */
    public static class GoodsItemView extends LinearLayout {

        private Context context;

        private ImageView goodsImageImageView;
        private TextView goodsNameTextView;
        private TextView goodsPriceTextView;
        private TextView goodsNumberTextView;

        public GoodsItemView(Context context) {
            super(context);
            initView(context);
        }

        public GoodsItemView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public GoodsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            this.context = context;
            // Inflating with this as the root attaches the layout's views as children, so the
            // findViewById calls below search them.
            LayoutInflater.from(context).inflate(R.layout.home_activity_view_goods_item, this);
            goodsImageImageView = (ImageView) findViewById(R.id.iv_goods_image);
            goodsNameTextView = (TextView) findViewById(R.id.tv_goods_name);
            goodsPriceTextView = (TextView) findViewById(R.id.tv_goods_price);
            goodsNumberTextView = (TextView) findViewById(R.id.tv_goods_number);
        }

        /**
         * Price is shown as given; quantity gets an "x" prefix, e.g. 2 shows "x2".
         */
        public void setUpView(OrderManageListBean.GoodsBean goodsBean) {
            ImageLoader.loadImageWithUrl(context, goodsBean.getImg(), goodsImageImageView);
            goodsNameTextView.setText(goodsBean.getTitle());
            goodsPriceTextView.setText(goodsBean.getPrice());
            goodsNumberTextView.setText("x" + goodsBean.getNum());
        }
    }
}
