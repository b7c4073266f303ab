/*
 * Binds each order in a search result to the same row layout as the order management list. It
 * rebuilds the row's goods sub-views and chooses the left action button from the order's type.
 * convert gives every action view the order bean as its tag, and the five click listener fields
 * read that tag back when tapped. Close, ship and refund taps go to callbacks set through the
 * three setters, and a callback left null makes its tap do nothing. Remark and logistics taps
 * start activities directly.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.britedex.homemodule.manage.order.RemarkEditActivity;
import com.britedex.widget.RoundImageView;

import java.text.ParseException;
import java.util.List;

/**
 * Description:搜索订单结果页adapter
 */
public class OrderSearchResultAdapter extends SimpleAdapter<OrderManageListBean> {
    /**
     * Callback for the close action on type 0 rows; while it is null, close taps are ignored.
     */
    private OrderManageListAdapter.CloseOrderClickListener mCloseOrderListener;
    /**
     * Callback for the ship action, which type 1 and type 4 rows both bind.
     */
    private OrderManageListAdapter.TransportGoodsClickListener mTransportGoodsClickListener;
    /**
     * Callback for taps on the refund area that type 4 rows show.
     */
    private OrderManageListAdapter.RefundOperationClickListener mRefundOperationClickListener;

    /**
     * Rows inflate the order management list's item layout, so the GoodsItemView children taken
     * from OrderManageListAdapter fit it.
     */
    public OrderSearchResultAdapter(Context context, List<OrderManageListBean> dataList) {
        super(context, R.layout.home_adapter_ordermanagelist_item, dataList);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderManageListBean data) throws ParseException {
        TextView orderNumber = holder.getTextView(R.id.tv_order_number);
        TextView orderState = holder.getTextView(R.id.tv_order_status);
        RoundImageView userAvatar = (RoundImageView) holder.getImageView(R.id.riv_avatar);
        TextView userNickname = holder.getTextView(R.id.tv_buyer_nickname);
        TextView orderTime = holder.getTextView(R.id.tv_order_time);
        LinearLayout goodsItemContainer = holder.getLinearLayout(R.id.ll_goods_container);
        FrameLayout refundDes = holder.getFrameLayout(R.id.fl_refund);
        holder.getLinearLayout(R.id.ll_editor);
        LinearLayout leftOperation = holder.getLinearLayout(R.id.ll_editor_one);
        ImageView leftOperationIcon = holder.getImageView(R.id.iv_editor_one);
        TextView leftOperationText = holder.getTextView(R.id.tv_editor_one);
        LinearLayout rightOperation = holder.getLinearLayout(R.id.ll_editor_two);
        ImageView rightOperationIcon = holder.getImageView(R.id.iv_editor_two);
        TextView rightOperationText = holder.getTextView(R.id.tv_editor_two);

        orderNumber.setText("交易号:" + data.getOrder_num());
        // The container still holds the goods views from the row's previous order, so only the
        // difference in count is added or removed and the rest are reused. For example, 3 children
        // and 1 goods item remove 2, leaving 1; 1 child and 3 goods items add 2.
        int current_size = goodsItemContainer.getChildCount();
        int target_size = data.getGoods().size();
        if (current_size < target_size) {
            for (int i = 0; i < target_size - current_size; i++) {
                goodsItemContainer.addView(new OrderManageListAdapter.GoodsItemView(context));
            }
        } else if (current_size > target_size) {
            for (int i = 0; i < current_size - target_size; i++) {
                // Removing index 0 each time works because the remaining children shift down after
                // each removal. Every child left is rebound below, so which ones go does not
                // matter.
                goodsItemContainer.removeViewAt(0);
            }
        }

        // After resizing, the child count equals target_size, so child i shows goods item i. The
        // cast holds because this adapter only ever adds GoodsItemView children.
        for (int i = 0; i < target_size; i++) {
            ((OrderManageListAdapter.GoodsItemView) goodsItemContainer.getChildAt(i)).setUpView(data.getGoods().get(i));
        }
        orderState.setText(data.getOrder_str_status());
        ImageLoader.loadImageWithUrl(context, data.getBuyer_logo(), userAvatar);
        userNickname.setText(data.getBuyer_name());
        orderTime.setText(data.getCreated_at());

        // A null or non-numeric type makes parseInt throw NumberFormatException, so such orders
        // fall back to 0 and get the close and remark actions. Values outside 0–4 match no case,
        // so the icons, texts and listeners stay as the reused row last set them. The left action
        // is shown again first, as a refund row may have hidden it.
        leftOperation.setVisibility(View.VISIBLE);
        int type = 0;
        try {

            type = Integer.parseInt(data.getType());
        } catch (NumberFormatException e) {

        }
        // Each listed case sets the refund area's visibility, both icons and labels, and the left
        // action's tag and listener. The right action is bound after the switch.
        switch (type) {
            case 0://待付款
                refundDes.setVisibility(View.GONE);
                leftOperationIcon.setImageResource(R.drawable.home_close_order);
                leftOperationText.setText("关闭");
                rightOperationIcon.setImageResource(R.drawable.home_remark);
                rightOperationText.setText("备注");
                leftOperation.setTag(data);
                leftOperation.setOnClickListener(mCloseOrderOnClickListener);

                break;
            case 1://待发货或已付款
                refundDes.setVisibility(View.GONE);
                leftOperationIcon.setImageResource(R.drawable.home_send_out);
                leftOperationText.setText("发货");
                rightOperationIcon.setImageResource(R.drawable.home_remark);
                rightOperationText.setText("备注");
                leftOperation.setTag(data);
                leftOperation.setOnClickListener(mTransportGoodsOnClickListener);

                break;
            case 2://待收货
            case 3://已完成
                refundDes.setVisibility(View.GONE);
                leftOperationIcon.setImageResource(R.drawable.home_delivery);
                leftOperationText.setText("查看物流");
                rightOperationIcon.setImageResource(R.drawable.home_remark);
                rightOperationText.setText("备注");
                leftOperation.setTag(data);
                leftOperation.setOnClickListener(mExpressClickListener);
                break;
            case 4://申请退款
                refundDes.setVisibility(View.VISIBLE);
                leftOperationIcon.setImageResource(R.drawable.home_send_out);
                leftOperationText.setText("发货");
                rightOperationIcon.setImageResource(R.drawable.home_remark);
                rightOperationText.setText("备注");
                leftOperation.setOnClickListener(mTransportGoodsOnClickListener);

                // Within a refund request, only an order_status of "1" keeps the ship action
                // visible. INVISIBLE rather than GONE keeps the view's space in the layout.
                if (data.getOrder_status().equals("1")) {
                    leftOperation.setVisibility(View.VISIBLE);
                }else{
                    leftOperation.setVisibility(View.INVISIBLE);
                }
                leftOperation.setTag(data);
                leftOperation.setOnClickListener(mTransportGoodsOnClickListener);
                refundDes.setTag(data);
                // setOnClickListener makes the view clickable, so it must come before setClickable
                refundDes.setOnClickListener(mRefundClickListener);
                // Order statuses "2" and "4" leave the refund area showing but not tappable. Any
                // other status lets taps reach the refund callback.
                if (("2".equals(data.getOrder_status())) | ("4".equals(data.getOrder_status()))) {
                    refundDes.setClickable(false);
                } else {
                    refundDes.setClickable(true);
                }
                break;
        }
        // This runs after the switch, so every row, whatever its type, binds the remark action to
        // its current order.
        rightOperation.setTag(data);
        rightOperation.setOnClickListener(mRemarkOnClickListener);

    }

    /**
     * Opens the remark editor for the tapped order, passing its wh_user_id and order id as the
     * "whUserId" and "orderId" extras.
     */
    private View.OnClickListener mRemarkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean data = (OrderManageListBean) v.getTag();
            String mWhUserId = data.getWh_user_id();
            String mOrderId = data.getOrder_id();
            Intent intent = new Intent(context, RemarkEditActivity.class);
            intent.putExtra("whUserId", mWhUserId);
            intent.putExtra("orderId", mOrderId);
            context.startActivity(intent);
        }
    };
    /**
     * Reads the order that convert stored in the tapped view's tag and hands it to the close
     * callback.
     */
    private View.OnClickListener mCloseOrderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean data = (OrderManageListBean) v.getTag();
            if (mCloseOrderListener != null) {
                mCloseOrderListener.onCloseOrder(data);
            }
        }
    };
    /**
     * Shared by type 1 rows and type 4 rows with order_status "1"; it forwards the tagged order to
     * the ship callback.
     */
    private View.OnClickListener mTransportGoodsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean data = (OrderManageListBean) v.getTag();
            if (mTransportGoodsClickListener != null) {
                mTransportGoodsClickListener.onTransportGoods(data);
            }
        }
    };
    /**
     * Forwards the order tagged on the refund area to the refund callback, but only when convert
     * left that area clickable.
     */
    private View.OnClickListener mRefundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean data = (OrderManageListBean) v.getTag();
            if (mRefundOperationClickListener != null) {
                mRefundOperationClickListener.onRefundOrder(data);
            }
        }
    };
    /**
     * Opens the order's express_url in BrowserActivity; a null or empty URL makes the tap do
     * nothing.
     */
    private View.OnClickListener mExpressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderManageListBean data = (OrderManageListBean) v.getTag();
            if (data.getExpress_url() != null && !data.getExpress_url().equals("")) {
                BrowserActivity.toBrowserActivity(context, data.getExpress_url());
            }
        }
    };

    /**
     * Can be called before or after rows are bound, since the click listeners read the field only
     * when tapped.
     */
    public void setCloseOrderListener(OrderManageListAdapter.CloseOrderClickListener listener) {
        this.mCloseOrderListener = listener;
    }

    public void setTransportGoodsClickListener(OrderManageListAdapter.TransportGoodsClickListener listener) {
        this.mTransportGoodsClickListener = listener;
    }

    public void setRefundOperationClickListener(OrderManageListAdapter.RefundOperationClickListener listener) {
        this.mRefundOperationClickListener = listener;
    }
}
