/*
 * Shows the management screen for the current star, with summary figures and a tab per enabled
 * module, and lets the user edit or delete that star. loadModuleManageInfo sends a signed request
 * for the star id held in BaseAppConfig; on success it fills the header, stores the returned bean
 * in IntentDataHelper, saves the shop id and rebuilds the tabs and the pager together. Every
 * rebuild adds a final tab with no page, and selecting it opens ModuleManageActivity instead. An
 * OK result from that screen or from the star editor triggers a full reload. Deletion goes through
 * a confirmation dialog and then finishes with a delete flag; back instead clears the stored bean
 * and finishes with RESULT_OK.
 */
package com.britedex.homemodule.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.TransparentActivity;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.function.widget.ScaleLoadingView;
import com.britedex.homemodule.R;
import com.britedex.homemodule.activity.CreatePlanetActivity;
import com.britedex.homemodule.bean.ModuleManageBean;
import com.britedex.homemodule.intentDataHelper.IntentDataHelper;
import com.britedex.homemodule.service.HomeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanetManageActivity extends TransparentActivity {

    /**
     * Request codes that onActivityResult matches; both lead to the same reload.
     */
    private static final int REQUEST_CODE_MODULE_MANAGE = 1;
    private static final int REQUEST_CODE_EDIT_STAR = 2;

    private ImageView backImageView;
    private TextView nameTextView;
    private ImageView deleteStarImageView;
    private TextView todayIncomeTextView;
    private TextView todayFansIncreaseTextView;
    private TextView totalIncomeTextView;
    private TextView totalAttentionCountTextView;
    private TextView totalFansCountTextView;

    /**
     * Besides the spinner, isLoading() acts as the busy flag that stops a load or delete from
     * starting while another request is pending.
     */
    private ScaleLoadingView mLoadingView;

    private TabLayout manageTabLayout;
    private ViewPager managementViewPager;
    private ManagementViewPagerAdapter mPagerAdapter;

    private FrameLayout starEditLayout;
    private FrameLayout attentionLayout;
    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_planetmanage;
    }

    @Override
    protected void initView() {
        backImageView = (ImageView) findViewById(R.id.iv_back);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        deleteStarImageView = (ImageView) findViewById(R.id.iv_delete_star);
        todayIncomeTextView = (TextView) findViewById(R.id.tv_today_income);
        todayFansIncreaseTextView = (TextView) findViewById(R.id.tv_today_fans_increase);
        totalIncomeTextView = (TextView) findViewById(R.id.tv_total_income);
        totalAttentionCountTextView = (TextView) findViewById(R.id.tv_attention_count);
        totalFansCountTextView = (TextView) findViewById(R.id.tv_fans_count);

        // Not taken from the layout; show() attaches it to the window's decor view on demand.
        mLoadingView = new ScaleLoadingView(this);

        manageTabLayout = (TabLayout) findViewById(R.id.tab_manage);
        managementViewPager = (ViewPager) findViewById(R.id.vp_management);

        // The adapter starts with no pages; pages appear only after the first successful load
        // calls refresh.
        mPagerAdapter = new ManagementViewPagerAdapter(getSupportFragmentManager());
        managementViewPager.setAdapter(mPagerAdapter);
        // A swiped page selects its tab, as a tapped tab selects its page.
        managementViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(manageTabLayout));

        starEditLayout = (FrameLayout) findViewById(R.id.fl_star_edit);
        attentionLayout = (FrameLayout) findViewById(R.id.fl_attention);
    }

    @Override
    protected void initAction() {
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the bean stored on a successful load and reports RESULT_OK, as
                // onBackPressed does.
                IntentDataHelper.getInstance().setCurrentManageBean(null);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        manageTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int postion = tab.getPosition();
                // Tabs always outnumber pages by one, so the last tab has no page: with three
                // module pages, positions 0 to 2 jump the pager and position 3 opens module
                // management.
                if (postion == manageTabLayout.getTabCount() - 1) {
                    //最后一个标签打开模块管理
                    switchActivityForResult(REQUEST_CODE_MODULE_MANAGE,ModuleManageActivity.class);
                } else {
                    // Passing false jumps straight to the page with no scrolling animation.
                    managementViewPager.setCurrentItem(postion,false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A tap on a tab that is already selected fires only onTabReselected, so the last
                // tab is checked here too so that it can reopen module management.
                if (tab.getPosition() == manageTabLayout.getTabCount() - 1) {
                    switchActivityForResult(REQUEST_CODE_MODULE_MANAGE,ModuleManageActivity.class);
                }
            }
        });

        starEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The editor gets the current star id under the "id" extra and is started for a
                // result, so an OK return reloads this screen.
                Intent intent = new Intent(PlanetManageActivity.this, CreatePlanetActivity.class);
                intent.putExtra("id",BaseAppConfig.getInstance().getStarId());
                startActivityForResult(intent,REQUEST_CODE_EDIT_STAR);
            }
        });

        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(MyAttentionListActivity.class);
            }
        });

        deleteStarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteSelection();
            }
        });
    }

    @Override
    protected void initData() {
        loadModuleManageInfo();
    }

    @Override
    protected void initBeforeStart() {

    }

    //---加载模块的管理数据
    private void loadModuleManageInfo(){
        // A second call while a request is pending only shows a toast, so requests never overlap.
        if (mLoadingView.isLoading()){
            //正在加载中
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        final String starId = BaseAppConfig.getInstance().getStarId();
        String userId = BaseAppConfig.getInstance().getUserId();
        if (starId==null || starId.equals("")){
            //没有星球
        }else {
            if (userId==null || userId.equals("")){
                //没有登录
            }else {
                // The signature covers only star_id plus the timestamp; the same timestamp and
                // sign are sent with the request.
                HashMap<String,String> params = new HashMap<>();
                params.put("star_id",starId);
                String timestamp = ComUtil.getTimeStamp();
                String sign = ComUtil.getSignString(params,timestamp);
                // Shown before subscribing so that isLoading() is already true while the request
                // is in flight; each callback dismisses it to clear that state.
                mLoadingView.show(getWindow().getDecorView());
                RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
                .getModuleManageInfo(starId,timestamp,sign),new ResultObserver<ModuleManageBean>(){

                    @Override
                    public void error(ApiException e) {
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ModuleManageBean moduleManageBean) {

                        mLoadingView.dismiss();



                        // The bean is stored before the views are filled; it stays there until
                        // back is pressed.
                        IntentDataHelper.getInstance().setCurrentManageBean(moduleManageBean);

                        setUpView(moduleManageBean);
                        // Tabs and pages are rebuilt from the module list on every successful
                        // load, including reloads after returning from another screen.
                        refreshViewPager(moduleManageBean.getModules());
                    }
                });
            }
        }
    }

    //---刷新ViewPager对应的Fragment们
    private void refreshViewPager(List<ModuleManageBean.ModulesBean> modulesBeen) {

        // Titles and fragments are built in step so that tab i shows page i; titles gets one extra
        // entry at the end.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        Fragment fragement;
        for (int i = 0;i<modulesBeen.size();i++){
            // Only modules with status "1" become tabs; others are skipped entirely.
            if (modulesBeen.get(i).getStatus().equals("1")){
                fragement = findFragment(modulesBeen.get(i).getName());
                // A name with no matching fragment class is also skipped, so with statuses 1, 0, 1
                // where the third name is unknown, the result is one page and two tabs.
                if (fragement!=null){
                    titles.add(modulesBeen.get(i).getName());
                    fragments.add(fragement);


                }
            }
        }
        titles.add("模块管理");
        refreshTabs(titles);
        mPagerAdapter.refresh(fragments);
        // When no module produced a page, only the final tab is left, so the pager is hidden.
        if (fragments.size() == 0) {
            managementViewPager.setVisibility(View.GONE);
        } else {
            managementViewPager.setVisibility(View.VISIBLE);
        }
    }

    //---找到对应的Fragment
    private Fragment findFragment(String tag) {
        // Each call creates a new instance, so every refresh replaces the old fragments rather
        // than reusing them.
        if (tag == null) {
            return null;
        }
        if ("说说".equals(tag)) {
            return new SpeakingFragment();
        } else if ("商城".equals(tag)) {
            return new ShoppingFragment();

        } else if ("相册".equals(tag)) {
            return new AlbumFragment();

        } else if ("问答".equals(tag)) {
            return new AnswerFragment();

        } else if("提问".equals(tag)){
            return new QuestionFragment();
        }
        return null;
    }

    //---refresh Tabs
    private void refreshTabs(List<String> titles) {
        // Tabs are rebuilt from scratch each time.
        manageTabLayout.removeAllTabs();
        for (int i = 0;i<titles.size();i++){
            TabLayout.Tab tab = manageTabLayout.newTab();
            tab.setCustomView(R.layout.home_item_tab_management);
            TextView titleTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_titles_tab);
            titleTextView.setText(titles.get(i));
            // Passing false keeps addTab from selecting the new tab, so the rebuild itself fires
            // no onTabSelected that would open module management.
            manageTabLayout.addTab(tab, false);
        }
    }

    //---初始化View数据
    private void setUpView(ModuleManageBean bean){

        nameTextView.setText(bean.getName() + "-星球管理中心");
        // These figures are shown exactly as the server returned them, with no formatting.
        todayIncomeTextView.setText(bean.getToday_income());
        todayFansIncreaseTextView.setText(bean.getToday_attention_count());
        totalIncomeTextView.setText(bean.getTotal_income());
        totalAttentionCountTextView.setText(bean.getTotal_attention_count());
        totalFansCountTextView.setText(bean.getFans_num());

        Log.e("店铺信息==",bean.getShop().getId());
        // Stores the shop id in the shared config; the bean must carry a non-null shop or both
        // lines throw.
        BaseAppConfig.getInstance().setShopId(bean.getShop().getId());

    }


    //删除星球
    private void deletePlantStar(){
        String star_id = BaseAppConfig.getInstance().getStarId();
        String user_id = BaseAppConfig.getInstance().getUserId();
        // With no star or no user id the method returns quietly, with no request and no toast.
        if (star_id == null||star_id.equals("")){
            return;
        }
        if (user_id == null || user_id.equals("")){
            return;
        }
        if (mLoadingView.isLoading()){
            //正在加载中
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingView.show(getWindow().getDecorView());
        // Unlike the load, the signature here covers both user_id and star_id.
        HashMap<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("star_id",star_id);
        String timeStamp = ComUtil.getTimeStamp();
        String sign = ComUtil.getSignString(params,timeStamp);
        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class)
        .deleteStar(user_id,star_id,timeStamp,sign),new ResultObserver<Object>(){

            @Override
            public void error(ApiException e) {
                mLoadingView.dismiss();
                Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                // The loader is not dismissed on success because the screen finishes at once.
                Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                // Returns the launching intent with delete=true, which lets the caller tell a
                // deletion apart from the plain RESULT_OK that back sends.
                intent.putExtra("delete",true);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }


    private void showDeleteSelection(){
       // Only the positive button deletes; the negative button does nothing but close the dialog.
       new AlertDialog.Builder(this).setTitle("星球删除").setMessage("你确定要删除星球吗？")
               .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       deletePlantStar();
                   }
               })
               .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {

                   }
               }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen causes no reload; only OK results from the two known
        // request codes do.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_MODULE_MANAGE:
                loadModuleManageInfo();
                break;
            case REQUEST_CODE_EDIT_STAR:
                //编辑星球返回
                loadModuleManageInfo();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * Pager adapter whose page list is replaced as a whole by refresh rather than changed item by
     * item.
     */
    private static class ManagementViewPagerAdapter extends FragmentPagerAdapter{

        /**
         * The list the constructor receives is used directly, not copied, and refresh clears it
         * and fills it in place.
         */
        private List<Fragment> mFragments = null;
        private FragmentManager mFragmentManager;

        public ManagementViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentManager = fm;
            if (fragments == null) {
                mFragments = new ArrayList<>();
            } else {
                mFragments = fragments;
            }
        }

        public ManagementViewPagerAdapter(FragmentManager fm) {
            this(fm, null);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public void refresh(List<Fragment> fragments) {
            // A null list leaves the current pages untouched; an empty list removes them all.
            if (fragments == null) {
                return;
            }
            if (mFragments != null) {
                // The removals run synchronously via commitNowAllowingStateLoss before
                // notifyDataSetChanged. This lets the pager create the new fragments at the same
                // positions. As with the pager's own transactions, an answer that comes after the
                // screen was stopped or destroyed must not throw.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                for (Fragment fragment : mFragments) {
                    transaction.remove(fragment);
                }
                transaction.commitNowAllowingStateLoss();
            }
            // The old fragments are removed from the manager before the list is swapped, so none
            // of them stays attached under its old position.
            mFragments.clear();
            mFragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy all current pages
            // and fetch new ones from getItem.
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving through the system back button clears the stored bean and returns RESULT_OK, the
        // same as the on-screen back arrow.
        IntentDataHelper.getInstance().setCurrentManageBean(null);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
