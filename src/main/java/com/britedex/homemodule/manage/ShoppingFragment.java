/*
 * Shows the shop page of the star management pager and turns taps on its entries into launches of
 * the goods creation, goods management, order management and shop settings screens. It keeps no
 * state, and each tap starts a new activity with no extras, using the mContext field that
 * BaseFragment supplies.
 */
package com.britedex.homemodule.manage;

import android.content.Intent;
import android.view.View;

import com.britedex.function.base.BaseFragment;
import com.britedex.homemodule.R;
import com.britedex.homemodule.manage.goods.GoodsCreatActivity;
import com.britedex.homemodule.manage.goods.GoodsManageActivity;
import com.britedex.homemodule.manage.order.OrderManageActivity;
import com.britedex.homemodule.manage.shop.ShopManageActivity;

public class ShoppingFragment extends BaseFragment implements View.OnClickListener{

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.home_fragment_management_shopping;
    }

    @Override
    protected void initView(View view) {

        // The fragment itself is the listener for all six entries, so they share one handler;
        // onClick below tells them apart by the id of the view that was tapped.
        view.findViewById(R.id.home_fragment_management_shopping_ta1).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_management_shopping_ta2).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_management_shopping_ta3).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_management_shopping_ta4).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_management_shopping_ta5).setOnClickListener(this);
        view.findViewById(R.id.home_fragment_management_shopping_ta6).setOnClickListener(this);

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The comparison is against the entries' resource ids, so a renamed or added layout id
        // needs a matching branch here as well.
        if (id == R.id.home_fragment_management_shopping_ta1) {
            //商品创建
            startActivity(new Intent(mContext, GoodsCreatActivity.class));
        } else if (id == R.id.home_fragment_management_shopping_ta2) {
            //商品管理
            startActivity(new Intent(mContext, GoodsManageActivity.class));
        } else if (id == R.id.home_fragment_management_shopping_ta3) {
            //订单管理
            startActivity(new Intent(mContext, OrderManageActivity.class));
        } else if (id == R.id.home_fragment_management_shopping_ta4) {
            //店铺设置
            startActivity(new Intent(mContext, ShopManageActivity.class));
        }
    }
}
