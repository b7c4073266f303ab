/*
 * Lists a star's modules, each with a checkbox that turns the module on or off on the server.
 * initData reads the modules from IntentDataHelper's current bean, so that bean must be set before
 * this screen opens. A toggle sends a signed request while the loading view is up. That view also
 * blocks other toggles until the request ends. On success the module's status is set to match the
 * box; on error the box goes back. Both back paths finish with RESULT_OK.
 */
package com.britedex.homemodule.manage;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.britedex.function.adapter.BaseViewHolder;
import com.britedex.function.adapter.SimpleAdapter;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.ScaleLoadingView;
import com.britedex.homemodule.R;
import com.britedex.homemodule.bean.ModuleManageBean;
import com.britedex.homemodule.intentDataHelper.IntentDataHelper;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.TitleView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能管理界面
 *
 */

public class ModuleManageActivity extends ColoredStatusBarActivity {
    private TitleView titleView;
    private RecyclerView moduleManageRecyclerView;
    private ScaleLoadingView mLoadingView;
    private ModuleManageAdapter mModuleManageAdapter;
    /**
     * The adapter is built on this empty list; initData then hands the real modules to
     * refreshData.
     */
    private List<ModuleManageBean.ModulesBean> mManageBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_module_manage;
    }

    @Override
    protected void initView() {
        mLoadingView = new ScaleLoadingView(ModuleManageActivity.this);
        titleView = (TitleView) findViewById(R.id.v_title);
        moduleManageRecyclerView = (RecyclerView) findViewById(R.id.rv_module_manage);

        moduleManageRecyclerView.setLayoutManager(new LinearLayoutManager(ModuleManageActivity.this));
        mModuleManageAdapter = new ModuleManageAdapter(ModuleManageActivity.this, mManageBeans);
        moduleManageRecyclerView.setAdapter(mModuleManageAdapter);
    }

    @Override
    protected void initAction() {
        titleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        ModuleManageBean bean = IntentDataHelper.getInstance().getCurrentManageBean();
        List<ModuleManageBean.ModulesBean> moduleBeans = bean.getModules();
        mModuleManageAdapter.refreshData(moduleBeans);
        mModuleManageAdapter.notifyDataSetChanged();
    }

    private class ModuleManageAdapter extends SimpleAdapter<ModuleManageBean.ModulesBean> {

        public ModuleManageAdapter(Context context, List<ModuleManageBean.ModulesBean> datas) {
            super(context, R.layout.home_recycler_item_module_manage, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, ModuleManageBean.ModulesBean module) throws ParseException {
            holder.getTextView(R.id.tv_name).setText(module.getName());
            CheckBox checkBox = holder.getCheckBox(R.id.cb_check);

            // A reused row's box still has the shared listener and its old module's tag; it is
            // taken off first, so setting the new module's status sends no switch request.
            checkBox.setOnCheckedChangeListener(null);
            if (module.getStatus().equals("1")) checkBox.setChecked(true);
            else checkBox.setChecked(false);

            // The tag is how the shared listener finds the module that belongs to the row.
            checkBox.setTag(module);
            checkBox.setOnCheckedChangeListener(mCheckBoxCheckedChangedListener);
        }

        private CompoundButton.OnCheckedChangeListener mCheckBoxCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final ModuleManageBean.ModulesBean module = (ModuleManageBean.ModulesBean) buttonView.getTag();

                // While a request runs, the box is set back to its module's stored status. That
                // call fires this listener again, still while loading, but the box already
                // matches, so the state does not change and no further event follows.
                if (mLoadingView.isLoading()) {
                    Toast.makeText(context, "请稍后", Toast.LENGTH_SHORT).show();
                    if (module.getStatus().equals("1")) {
                        buttonView.setChecked(true);
                    } else {
                        buttonView.setChecked(false);
                    }
                    return;
                }

                // A change to the status the module already holds sends nothing. For example,
                // after a failed "open" the box is unchecked again while the status is still "0",
                // so the listener returns at once.
                if (isChecked) {
                    if (module.getStatus().equals("1")) {
                        return;
                    }
                    switchManageFunction((CheckBox) buttonView, module.getType(), true, module);
                } else {
                    if (module.getStatus().equals("0")) {
                        return;
                    }
                    switchManageFunction((CheckBox) buttonView, module.getType(), false, module);
                }
            }
        };
    }

    private void switchManageFunction(final CheckBox box, final String moduleType, final boolean open, final ModuleManageBean.ModulesBean bean) {
        // A second guard, reached only if loading began after the listener's own check. Its
        // message names the direction the user asked for.
        if (mLoadingView.isLoading()) {
            if (open) {
                Toast.makeText(mContext, "正在开启此功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "正在关闭此功能", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String starId = BaseAppConfig.getInstance().getStarId();
        // Without a star id no request is sent and the loading view is not shown.
        if (starId == null || starId.equals("")) return;
        Map<String, String> params = new HashMap<>();
        params.put("star_id", starId);
        params.put("module_type", moduleType);
        // The same "1"/"0" encoding the rows read, so onSuccess can store it straight into the
        // bean.
        final String status = open ? "1" : "0";
        params.put("status", status);
        String timestamp = ComUtil.getTimeStamp();
        // The signature covers these three params and the timestamp. The values passed to
        // switchModuleFunction must match the map, or the signed data and the sent data differ.
        String auth = ComUtil.getSignString(params, timestamp);
        // Showing the view is what makes isLoading true for later toggles; each of the two
        // callbacks dismisses it.
        mLoadingView.show(getWindow().getDecorView());
        RetrofitManager manager = RetrofitManager.getInstance();
        HomeService service = manager.getRetrofitClient().create(HomeService.class);
        RxUtil.subscribe(service.switchModuleFunction(starId, moduleType, status, timestamp, auth), new ResultObserver<Object>() {
            @Override
            public void error(ApiException e) {
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                // The view is dismissed before the box is reset. The listener then sees no load in
                // progress, finds the status unchanged and returns.
                mLoadingView.dismiss();
                if (open) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                }
            }

            @Override
            public void onSuccess(Object o) {
                mLoadingView.dismiss();
                // Only a successful reply changes the module's stored status. The box is set again
                // here, which changes nothing if it already shows that state.
                if (open) {
                    box.setChecked(true);
                    bean.setStatus("1");
                } else {
                    box.setChecked(false);
                    bean.setStatus("0");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back key gives the same RESULT_OK as the title's back button.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
