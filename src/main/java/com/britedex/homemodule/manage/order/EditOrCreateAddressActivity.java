/*
 * Edits an existing return address or creates a new one, then submits it to the server. The
 * starting address comes from the IntentDataHelper singleton: a blank OrderAddressInfo is used
 * when it is null, otherwise a copy. That working object collects the picker's province, city and
 * district and, on confirm, the typed name, phone and detail. createOrEditAddress validates the
 * fields, signs the parameters and sends them, using an empty address_id when none is set.
 * finishAndRelease clears the singleton's address on each exit path here and sets RESULT_OK only
 * after a successful save.
 */
package com.britedex.homemodule.manage.order;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.PickerViewUtil;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.OrderAddressInfo;
import com.britedex.homemodule.intentDataHelper.IntentDataHelper;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.util.HashMap;

/**
 * 新建或编辑退货地址
 */
public class EditOrCreateAddressActivity extends ColoredStatusBarActivity {

    private TitleView titleView;
    private EditText nameEditText, phoneEditText, detailAddressEditText;
    private FrameLayout areaLayout;
    private TextView areaTextView, confirmTextView;


    /**
     * Working copy bound to the form; nothing here writes it back into the instance held by
     * IntentDataHelper.
     */
    private OrderAddressInfo mOrderAddressInfo;
    //选择省市区
    private PickerViewUtil mAddressPickerView;


    @Override
    protected void initBeforeStart() {
        super.initBeforeStart();
        // initPop only wires up the picker; its callback writes into mOrderAddressInfo, which
        // exists only once initView has assigned it.
        initPop();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_order_edit_or_create_address;
    }

    @Override
    protected void initView() {
        // A null bean means create mode with empty fields; a non-null bean means edit mode,
        // prefilled from that address.
        OrderAddressInfo bean = IntentDataHelper.getInstance().getChooseOrderAddressInfo();
        if (bean == null) {
            mOrderAddressInfo = new OrderAddressInfo();
        } else {
            // copy() keeps edits made on this screen off the instance stored in IntentDataHelper.
            mOrderAddressInfo = bean.copy();
        }
        titleView = findViewById(R.id.v_title);
        nameEditText = findViewById(R.id.et_name);
        phoneEditText = findViewById(R.id.et_phone);
        areaLayout = findViewById(R.id.fl_area);
        areaTextView = findViewById(R.id.tv_area);
        detailAddressEditText = findViewById(R.id.et_detail_address);
        confirmTextView = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRelease(false);
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddressPickerView.showThreePickerView();
            }
        });
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });
    }

    @Override
    protected void initData() {
        setUpView();
    }

    private void initPop() {
        mAddressPickerView = new PickerViewUtil(this);
        mAddressPickerView.initOptionData();

        mAddressPickerView.OnThreePickerListener(new PickerViewUtil.OnThreePickerListener() {
            @Override
            public void OnThreePickerListener(PickerViewUtil.PickerInfo info) {
                // The picker sets all six province, city and district fields together, which is
                // why later code checks only province_id to decide whether a region was chosen.
                mOrderAddressInfo.setProvince_name(info.getProvince_name());
                mOrderAddressInfo.setProvince_id(info.getProvince_id());
                mOrderAddressInfo.setCity_name(info.getCity_name());
                mOrderAddressInfo.setCity_id(info.getCity_id());
                mOrderAddressInfo.setArea_name(info.getDistrict_name());
                mOrderAddressInfo.setArea_id(info.getDistrict_id());

                // The three names are joined with tabs, e.g. province, city and district shown as
                // "A\tB\tC".
                areaTextView.setText(mOrderAddressInfo.getProvince_name() + "\t" + mOrderAddressInfo.getCity_name() + "\t" + mOrderAddressInfo.getArea_name());
            }
        });
    }

    private void setUpView() {
        phoneEditText.setText(mOrderAddressInfo.getMobile());
        nameEditText.setText(mOrderAddressInfo.getName());
        // An empty or missing province id means no region has been chosen yet, so a placeholder
        // label is shown instead of joining names that may be null.
        if (mOrderAddressInfo.getProvince_id() == null || mOrderAddressInfo.getProvince_id().length() == 0) {
            areaTextView.setText("所属地区");
        } else {
            areaTextView.setText(mOrderAddressInfo.getProvince_name() + "\t" + mOrderAddressInfo.getCity_name() + "\t" + mOrderAddressInfo.getArea_name());
        }
        detailAddressEditText.setText(mOrderAddressInfo.getDetail());
        // A null or whitespace-only address_id is treated as a new address and gets the add title;
        // any other value means editing.
        if (mOrderAddressInfo.getAddress_id() == null || mOrderAddressInfo.getAddress_id().trim().length() <= 0) {
            titleView.setTitle("添加退货地址");
        } else {
            titleView.setTitle("编辑退货地址");
        }
    }


    private void submitAddress() {
        // Typed values are stored untrimmed; createOrEditAddress trims them only to test for
        // blanks, so " abc " is sent with its spaces.
        mOrderAddressInfo.setName(nameEditText.getText().toString());
        mOrderAddressInfo.setMobile(phoneEditText.getText().toString());
        mOrderAddressInfo.setDetail(detailAddressEditText.getText().toString());
        createOrEditAddress();
    }


    private void createOrEditAddress() {
        // Guards against a second submit while one is in flight.
        if (isLoading()) {
            Toast.makeText(mContext, "正在提交，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        String shop_id = BaseAppConfig.getInstance().getShopId();
        // With no shop id the submit stops silently, with no toast, before any field is checked.
        if (shop_id == null || shop_id.trim().length() == 0) {
            return;
        }
        String name = mOrderAddressInfo.getName();
        if (name == null || name.trim().length() == 0) {
            Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String mobile = mOrderAddressInfo.getMobile();
        if (mobile == null || mobile.trim().length() == 0) {
            Toast.makeText(mContext, "请填写电话", Toast.LENGTH_SHORT).show();
            return;
        }
        String province_id = mOrderAddressInfo.getProvince_id();
        if (province_id == null || province_id.trim().length() == 0) {
            Toast.makeText(mContext, "请选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        String province_name = mOrderAddressInfo.getProvince_name();
        String city_id = mOrderAddressInfo.getCity_id();
        String city_name = mOrderAddressInfo.getCity_name();
        String area_id = mOrderAddressInfo.getArea_id();
        String area_name = mOrderAddressInfo.getArea_name();
        String detail = mOrderAddressInfo.getDetail();
        if (detail == null || detail.trim().length() == 0) {
            Toast.makeText(mContext, "请填写详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading is shown only after every check has passed, so a failed check never leaves the
        // spinner up.
        showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("province_id", province_id);
        map.put("province_name", province_name);
        map.put("city_id", city_id);
        map.put("city_name", city_name);
        map.put("area_id", area_id);
        map.put("area_name", area_name);
        map.put("detail", detail);
        map.put("name", name);
        map.put("mobile", mobile);
        String addressId;
        // A null address_id becomes "" so that the signed map and the request carry the same
        // value, matching how setUpView treats a missing id as a new address.
        if (mOrderAddressInfo.getAddress_id() == null) {
            addressId = "";
        } else {
            addressId = mOrderAddressInfo.getAddress_id();
        }
        map.put("address_id", addressId);
        String timestamp = ComUtil.getTimeStamp();
        // The signature is computed from the map of all eleven request fields together with this
        // timestamp, and both go into the call below.
        String sign = ComUtil.getSignString(map, timestamp);

        HomeService service = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        RxUtil.subscribe(service.createOrEditAddress(shop_id, province_id, province_name, city_id, city_name, area_id, area_name, detail, name, mobile, addressId, timestamp, sign), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                // On failure the screen stays open with its values, so the user can submit again.
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object o) {
                Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                dismissLoading();
                finishAndRelease(true);
            }
        });
    }

    private void finishAndRelease(boolean resultOk) {
        // The shared address is cleared on both cancel and success, so opening this screen later
        // without a new selection starts blank.
        IntentDataHelper.getInstance().setChooseOrderAddressInfo(null);
        if (resultOk) {
            // On cancel no result is set, so the caller receives Android's default
            // RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same cleanup as the title back button, not a plain
        // finish.
        finishAndRelease(false);
    }
}
