/*
 * Lists the signed-in user's order addresses in pages and lets the user pick one, delete one, make
 * one the default, or open the editor to change or add one. mAddressLists is shared by reference
 * with ChooseAddressAdapter: refresh clears and refills it, loadMore appends to it, and
 * refreshRecyclerView redraws. Each server call first checks isLoading and needs a non-blank user
 * id and shop id from BaseAppConfig. It then signs its parameters with a timestamp and calls
 * HomeService. Delete, set-default and a RESULT_OK back from the editor all reload from page 1.
 * Tapping a row returns its name, phone and joined address to the caller.
 */
package com.britedex.homemodule.manage.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.adapter.BaseAdapter;
import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ChooseAddressBean;
import com.britedex.homemodule.bean.OrderAddressInfo;
import com.britedex.homemodule.intentDataHelper.IntentDataHelper;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseAddressActivity extends ColoredStatusBarActivity {
    private TitleView titleView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView addressRecyclerView;
    private TextView addAddressTextView;

    private ChooseAddressAdapter mAddressAdapter;

    /**
     * Last page loaded. refresh sets it to 1, and loadMore raises it only when a page brings
     * items. For example, after a refresh loadMore asks for page 2; if page 2 has 3 items this
     * becomes 2, and if it is empty this stays 1, so the next pull asks for page 2 again.
     */
    private int mCurrentPage = 1;
    /**
     * Used both by the add button and by the adapter's edit action, so onActivityResult reloads
     * after either one.
     */
    private static final int REQ_CODE_EDIT_OR_CREATE_ADDRESS = 1;

    /**
     * Never reassigned: the adapter keeps this same instance, which is why refresh clears it in
     * place before refilling.
     */
    private List<OrderAddressInfo> mAddressLists = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_choose_order_address;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.v_title);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_smart);
        addressRecyclerView = (RecyclerView) findViewById(R.id.rv_address);
        addAddressTextView = (TextView) findViewById(R.id.tv_add_address);

        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddressAdapter = new ChooseAddressAdapter(this, mAddressLists);
        addressRecyclerView.setAdapter(mAddressAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivityForResult(REQ_CODE_EDIT_OR_CREATE_ADDRESS, EditOrCreateAddressActivity.class);
            }
        });

        // Row actions become server calls; a null address is ignored before any request is built.
        mAddressAdapter.setOperateAddressListener(new ChooseAddressAdapter.OperateAddressListener() {
            @Override
            public void onDelete(OrderAddressInfo orderAddressInfo) {
                if (orderAddressInfo == null) {
                    return;
                }

                deleteOrderAddress(orderAddressInfo.getAddress_id());
            }

            @Override
            public void onSetAsDefault(OrderAddressInfo orderAddressInfo) {
                if (orderAddressInfo == null) {
                    return;
                }

                setAddressDefault(orderAddressInfo.getAddress_id());
            }
        });

        // A pull down reloads from page 1, and a pull up asks for the next page.
        smartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });

        mAddressAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent that started this screen is reused as the result, so its own extras
                // go back along with the three set here. The detail value joins province, city,
                // area and detail with no separator, unlike the tab-separated row text. If the
                // row's address is null, the caller still gets RESULT_OK but with no address
                // extras.
                Intent data = getIntent();
                OrderAddressInfo info = mAddressLists.get(position);

                if (info != null) {
                    data.putExtra("name", info.getName());
                    data.putExtra("phone", info.getMobile());
                    data.putExtra("detail", info.getProvince_name() + info.getCity_name() + info.getArea_name() + info.getDetail());
                }

                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // First load of page 1 when the screen opens.
        refresh();
    }

    /**
     * Loads page 1 and replaces the whole list with it. On error the old rows stay and only the
     * indicator and loading state are closed.
     */
    private void refresh() {
        loadAddressList(1, new ResultObserver<ChooseAddressBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishRefresh();
                dismissLoading();
                Toast.makeText(mContext,e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ChooseAddressBean result) {
                mCurrentPage = 1;

                smartRefreshLayout.finishRefresh();
                dismissLoading();
                mAddressLists.clear();
                // If page 1 is empty, the list stays cleared and the redraw shows no rows.
                if (result.getItems().size() > 0) {
                    mAddressLists.addAll(result.getItems());
                }
                refreshRecyclerView();
            }
        });
    }

    /**
     * Asks for the page after mCurrentPage and appends whatever it returns. On error the page
     * count and rows are unchanged.
     */
    private void loadMore() {
        loadAddressList(mCurrentPage + 1,new ResultObserver<ChooseAddressBean>() {
            @Override
            public void error(ApiException e) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                Toast.makeText(mContext,e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ChooseAddressBean result) {
                smartRefreshLayout.finishLoadmore();
                dismissLoading();
                if (result.getItems().size() > 0) {
                    mCurrentPage++;
                    mAddressLists.addAll(result.getItems());
                }
                refreshRecyclerView();
            }
        });
    }

    private void loadAddressList(int pageNumber, ResultObserver<ChooseAddressBean> observer) {
        // Only one request runs at a time. A rejected call, or one skipped below for a missing id,
        // never reaches the observer, so the refresh or load-more indicator is finished here.
        if (isLoading()) {
            Toast.makeText(mContext, "正在加载数据，请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            return;
        }

        // The guard below rejects null, empty or whitespace-only ids; no request is made and the
        // observer is not called.
        String userId = BaseAppConfig.getInstance().getUserId();
        String shopId = BaseAppConfig.getInstance().getShopId();

        if (shopId == null || shopId.trim().length() == 0
                || userId == null || userId.trim().length() == 0) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadmore();
            return;
        }

        // Each observer in this class calls dismissLoading in both error and onSuccess, closing
        // what this opens.
        showLoading();
        String page = String.valueOf(pageNumber);

        // This map only feeds the signature. The same three values go to the service as separate
        // arguments, together with the timestamp and sign made from them.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("shop_id", shopId);
        map.put("page", page);

        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .loadAddressList(userId, shopId, page, timeStamp, sign), observer);
    }

    /**
     * Marks one address as default on the server. The busy, null-id and blank-id checks return
     * before showLoading, so no loading state is left open. There is no refresh indicator to
     * finish, unlike loadAddressList.
     */
    private void setAddressDefault(String address_id) {
        if (isLoading()) {
            Toast.makeText(mContext, "系统繁忙，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        if (address_id == null) {
            return;
        }

        String userId = BaseAppConfig.getInstance().getUserId();
        String shopId = BaseAppConfig.getInstance().getShopId();

        if (shopId == null || shopId.trim().length() == 0
                || userId == null || userId.trim().length() == 0) {
            return;
        }


        showLoading();

        // The signature covers user_id, shop_id and address_id with the timestamp; the page is not
        // part of it here.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("shop_id", shopId);
        map.put("address_id", address_id);

        Log.e("id",address_id);

        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .setAsDefaultAddress(userId, shopId, address_id,  timeStamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                // Reloads from page 1 so that the default marker in each row follows the server.
                refresh();
            }
        });
    }

    /**
     * Deletes one address on the server with the same guards and signing as setAddressDefault. On
     * success it reloads page 1, so the removed row disappears and the page count starts over.
     */
    private void deleteOrderAddress(String address_id) {
        if (isLoading()) {
            Toast.makeText(mContext, "系统繁忙，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        if (address_id == null) {
            return;
        }

        String userId = BaseAppConfig.getInstance().getUserId();
        String shopId = BaseAppConfig.getInstance().getShopId();

        if (shopId == null || shopId.trim().length() == 0
                || userId == null || userId.trim().length() == 0) {
            return;
        }


        showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("shop_id", shopId);
        map.put("address_id", address_id);
        Log.e("id",address_id);

        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(map, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .deleteOrderAddress(userId, shopId, address_id, timeStamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                dismissLoading();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoading();
                refresh();
            }
        });
    }



    /**
     * A full redraw, because refresh replaces every row while loadMore only appends.
     */
    private synchronized void refreshRecyclerView() {
        mAddressAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here, whatever the request code, so such
        // results never reach super.
        if(resultCode!=RESULT_OK) return;
        switch (requestCode){
            case REQ_CODE_EDIT_OR_CREATE_ADDRESS:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Binds one address per row and routes the edit, delete and set-default taps. Colors are
     * resolved once in the constructor instead of on every bind.
     */
    private static class ChooseAddressAdapter extends SimpleAdapter<OrderAddressInfo> {
        private OperateAddressListener mListener;

        private int mRedColor;
        private int mBlackColor;

        public ChooseAddressAdapter(Context context, List<OrderAddressInfo> datas) {
            super(context, R.layout.home_recycler_item_order_address, datas);

            mRedColor = ContextCompat.getColor(context, R.color.red);
            mBlackColor = ContextCompat.getColor(context, R.color.black);
        }

        public void setOperateAddressListener(OperateAddressListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void convert(BaseViewHolder holder, OrderAddressInfo data) throws ParseException {
            TextView name = holder.getTextView(R.id.tv_name);
            TextView phone = holder.getTextView(R.id.tv_phone);
            TextView address_detail = holder.getTextView(R.id.tv_address_detail);
            LinearLayout layoutSetAsDefault = holder.getLinearLayout(R.id.ll_set_as_default);
            ImageView isDefaultTips = holder.getImageView(R.id.iv_is_default);
            TextView setDefaultStatusTextView = holder.getTextView(R.id.tv_address_status);
            LinearLayout layoutEditAddress = holder.getLinearLayout(R.id.ll_edit_address);
            LinearLayout layoutDeleteAddress = holder.getLinearLayout(R.id.ll_delete_address);

            name.setText(data.getName());
            phone.setText(data.getMobile());
            // Parts of the row address are tab-separated, whereas the value returned to the caller
            // joins them directly.
            address_detail.setText(data.getProvince_name() + "\t" + data.getCity_name() + "\t" + data.getArea_name() + "\t" + data.getDetail());

            // Only the exact string "1" marks the default address, shown with the selected icon
            // and red text. A null or any other value shows the plain icon and the set-as-default
            // prompt in black.
            if (data.getIs_default() != null && data.getIs_default().equals("1")) {
                isDefaultTips.setImageResource(R.drawable.home_order_default_selected_address);
                setDefaultStatusTextView.setText("默认地址");
                setDefaultStatusTextView.setTextColor(mRedColor);
            } else {
                isDefaultTips.setImageResource(R.drawable.home_order_default_address);
                setDefaultStatusTextView.setText("设为默认");
                setDefaultStatusTextView.setTextColor(mBlackColor);
            }

            // Each shared listener reads the tapped row's address from the view tag. The tag is
            // set again on every bind because recycled holders move between addresses.
            layoutSetAsDefault.setTag(data);
            layoutSetAsDefault.setOnClickListener(mSetAsDefaultAddressClickListener);

            layoutEditAddress.setTag(data);
            layoutEditAddress.setOnClickListener(mEditClickListener);

            layoutDeleteAddress.setTag(data);
            layoutDeleteAddress.setOnClickListener(mDeleteClickListener);
        }

        /**
         * The address travels to the editor through the IntentDataHelper singleton, not through
         * intent extras. The editor is started from the adapter's context cast to Activity with
         * the shared request code, so a RESULT_OK from it reloads this list.
         */
        private View.OnClickListener mEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAddressInfo bean = (OrderAddressInfo) v.getTag();
                IntentDataHelper.getInstance().setChooseOrderAddressInfo(bean);

                Intent intent = new Intent(context, EditOrCreateAddressActivity.class);
                ((Activity)context).startActivityForResult(intent, REQ_CODE_EDIT_OR_CREATE_ADDRESS);
            }
        };

        private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAddressInfo orderAddressInfo = (OrderAddressInfo) v.getTag();
                // Taps before setOperateAddressListener is called are ignored. The same holds for
                // set-as-default.
                if (mListener != null) {
                    mListener.onDelete(orderAddressInfo);
                }
            }
        };

        private View.OnClickListener mSetAsDefaultAddressClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAddressInfo orderAddressInfo = (OrderAddressInfo) v.getTag();
                if (mListener != null) {
                    mListener.onSetAsDefault(orderAddressInfo);
                }
            }
        };

        /**
         * Callbacks that receive the tapped row's address, which is read from the view tag and can
         * be null.
         */
        public interface OperateAddressListener {
            void onDelete(OrderAddressInfo orderAddressInfo);
            void onSetAsDefault(OrderAddressInfo orderAddressInfo);
        }

    }
}
