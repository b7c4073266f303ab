/*
 * Lists a shop's goods and, from each row's more button, opens a popup of actions chosen by the
 * goods status. initPopupWindow records the tapped item and the new popup in fields, and
 * clickListener and getChangeStauts read those fields, so a popup must be opened before either
 * acts. Editing starts GoodsEditActivity, while the status buttons send a change request through
 * HomeMainControl. A verified reply closes the popup and then either finishes the search screen or
 * redraws the list and asks GoodsManageActivity to reload, depending on mType.
 */
package com.britedex.homemodule.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.utils.ScreenTools;
import com.britedex.homemodule.HomeMainControl;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.GoodsManageListBean;
import com.britedex.homemodule.manage.goods.GoodsEditActivity;
import com.britedex.homemodule.manage.goods.GoodsManageActivity;
import com.britedex.homemodule.manage.goods.GoodsSearchActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class GoodsManageListAdapter extends SimpleAdapter<GoodsManageListBean.DataBean.ItemsBean> {

    /**
     * Holds the same list given to the base constructor, under a name that hides the inherited
     * datas field.
     */
    private List<GoodsManageListBean.DataBean.ItemsBean> datas;
    private PopupWindow popupWindow;
    /**
     * A value of -2 selects the search-screen path after a status change; any other value is
     * passed, minus one, to GoodsManageActivity.
     */
    private int mType;

    public GoodsManageListAdapter(Context context, List<GoodsManageListBean.DataBean.ItemsBean> datas,
                                  int type) {
        super(context, R.layout.home_adapter_goodsmanagelist_item, datas);
        this.datas = datas;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final GoodsManageListBean.DataBean.ItemsBean item) {

        TextView goodsmanagelist_item_title = viewHolder.getTextView(R.id.goodsmanagelist_item_title);
        TextView goodsmanagelist_item_price = viewHolder.getTextView(R.id.goodsmanagelist_item_price);
        TextView goodsmanagelist_item_stock = viewHolder.getTextView(R.id.goodsmanagelist_item_stock);
        TextView goodsmanagelist_item_sales = viewHolder.getTextView(R.id.goodsmanagelist_item_sales);

            ImageView goodsmanagelist_item_imag = viewHolder.getImageView(R.id.goodsmanagelist_item_imag); // 图片
            LinearLayout goodsmanagelist_item_more= viewHolder.getLinearLayout(R.id.goodsmanagelist_item_more);

            goodsmanagelist_item_title.setText(item.getTitle());
            goodsmanagelist_item_price.setText("￥"+item.getPrice());
            goodsmanagelist_item_stock.setText("库存："+item.getStock());
            goodsmanagelist_item_sales.setText("销量："+item.getSales());


            Glide.with(context).load(item.getThumbnail()).into(goodsmanagelist_item_imag);

        goodsmanagelist_item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(item,v);
            }
        });

    }

    /**
     * The item whose popup was opened last; button clicks and the status request act on it, and
     * each new popup overwrites it.
     */
    private GoodsManageListBean.DataBean.ItemsBean item;

    public void initPopupWindow(final GoodsManageListBean.DataBean.ItemsBean item, View v) {
        this.item=item;
        // A new popup is built on every tap and the field then points to it, so later dismiss
        // calls reach only the newest one.
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(context).inflate(R.layout.home_custom_tooltip, null);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        LinearLayout btn1 = (LinearLayout) view.findViewById(R.id.tooltip_ll_btn1);
        LinearLayout btn2 = (LinearLayout) view.findViewById(R.id.tooltip_ll_btn2);
        LinearLayout btn3 = (LinearLayout) view.findViewById(R.id.tooltip_ll_btn3);
        LinearLayout btn4 = (LinearLayout) view.findViewById(R.id.tooltip_ll_btn4);
        LinearLayout btn5 = (LinearLayout) view.findViewById(R.id.tooltip_ll_btn5);
        // Status 1 shows edit, btn2 and btn4; 2 shows edit, btn3 and btn4; 3 shows only edit and
        // btn4; any other status leaves visibility as the layout sets it. With the listener's
        // mapping, a status-1 item can thus move to 2 or 0, and a status-2 item to 1 or 0.
        if (1==Integer.valueOf(item.getStatus())){
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
        }else if (2==Integer.valueOf(item.getStatus())){
            btn1.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
        }else if (3==Integer.valueOf(item.getStatus())){
            btn1.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
        }

        // All five buttons share one listener that branches on view id; btn5 matches none of its
        // branches.
        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);
        btn5.setOnClickListener(clickListener);

        // Example: a screen width of 1080 and an anchor width of 200 give x = 540 - 100 = 440.
        // That is used in pixels as a leftward offset, with the popup dropped 20 below the
        // anchor.
        int x = ScreenTools.instance(context).getScreenWidth() / 2 - (v.getWidth() / 2);
        popupWindow.showAsDropDown(v, -x, 20);
        popupWindow.update();
    }

    /**
     * Editing dismisses the popup at once, while the status buttons leave it open until the
     * request is verified.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tooltip_ll_btn1) {
                context.startActivity(new Intent(context, GoodsEditActivity.class).putExtra("id", item.getId()));
                popupWindow.dismiss();
            } else if (id == R.id.tooltip_ll_btn2) {
                getChangeStauts("2");
            } else if (id == R.id.tooltip_ll_btn3) {
                getChangeStauts("1");
            } else if (id == R.id.tooltip_ll_btn4) {
                getChangeStauts("0");
            }
        }
    };

    /**
     * Sends the shop id from BaseAppConfig, the remembered item's id and the new status; the reply
     * is checked with returVerify before anything changes on screen.
     */
    public void getChangeStauts(String status) {

        HomeMainControl.get_changestauts(BaseAppConfig.getInstance().getShopId(), item.getId(), status,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Errors are only logged, so the popup stays open and the list is
                        // unchanged.
                        Log.e("tag==","异常=="+e+"=call="+call);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag==","数据=mType="+mType+"==response=="+response);
                        if (HomeMainControl.returVerify(context, response)) {
                            popupWindow.dismiss();

                            if (-2==mType){
                                 // Finishes the search screen only if its static activity
                                 // reference is set; the list here is not redrawn.
                                 if (GoodsSearchActivity.activity!=null){
                                     GoodsSearchActivity.activity.finish();
                                 }
                            }else{
                                // The local list is not edited here, so this redraw shows the same
                                // data until the activity reloads it.
                                notifyDataSetChanged();
                                // Requires GoodsManageActivity.instance to be non-null. The page
                                // index passed is mType - 1, so for example mType 1 passes 0.
                                GoodsManageActivity.instance.setOnResume(mType-1);
                            }
                        }
                    }
                });
    }



}
