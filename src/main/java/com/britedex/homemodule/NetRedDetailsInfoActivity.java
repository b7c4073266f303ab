/*
 * Shows the detail page for one planet. initView binds the views, adds three tabs, registers with
 * EventBus and attaches a SynthesisFragment. initAction wires the clicks and pull-to-refresh, and
 * initData starts the first load. loadDetailInofs sends a signed request through HomeService; on
 * success it fills the header and shop sections, stores the shop id and share data, and hands the
 * dynamic list and shop link to the fragment. mLoadingView is shared by the load and the follow
 * request and acts as a busy flag, so neither can start while the other is showing it.
 */
package com.britedex.homemodule;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.BrowserActivity;
import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.base.TransparentActivity;
import com.britedex.function.imageloader.ImageLoader;
import com.britedex.function.retrofit_rxjava.ApiException;
import com.britedex.function.retrofit_rxjava.ResultObserver;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.retrofit_rxjava.RxUtil;
import com.britedex.function.utils.ComUtil;
import com.britedex.homemodule.bean.EventBusLocationMessage;
import com.britedex.homemodule.bean.NetRedDetailInfoBean;
import com.britedex.homemodule.detail.SynthesisFragment;
import com.britedex.homemodule.manage.PlanetManageActivity;
import com.britedex.homemodule.service.HomeService;
import com.britedex.widget.ConnorImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wkp.sticklayout_lib.widget.StickLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/homeModule/NetRedDetailsInfoActivity")
public class NetRedDetailsInfoActivity extends TransparentActivity {

    /**
     * Request code for PlanetManageActivity, matched in onActivityResult to either reload or close
     * this page.
     */
    private static final int REQUEST_CODE_SETTING = 1;
    private StickLayout netRedStickLayout;
    private LinearLayout backLayout;
    private ImageView backgroundImageView;
    private FrameLayout titleLayout;
    private TextView titleTextView;
    private ImageView settingImageView;
    private ImageView shareImageView;
    private ConnorImageView avatarConnorImageView;
    private TextView detailsTextView;
    private TextView defineInfoTextView;
    private ImageView attentionImageView;
    private TextView attentionTextView;
    private TextView expandTextView;
    private FrameLayout shopLayout;
    private ConnorImageView storeAvatarConnorImageView;
    private TextView storeNameTextView;
    private TextView storeInfoTextView;
    private ConnorImageView oneStoreSimpleAvatarConnorImageView;
    private ConnorImageView twoStoreSimpleAvatarConnorImageView;
    private ConnorImageView threeStoreSimpleAvatarConnorImageView;
    private TextView moreTextView;
    private TabLayout tabLayout;
    /**
     * Shop link from the last successful load; it stays null when the response has no shop, and
     * then the more button does nothing.
     */
    private String mShopLink;
    private SmartRefreshLayout smartRefreshLayout;
    private SynthesisFragment mSynthesisFragment;
    /**
     * Set in initView from BaseAppConfig; the follow request reads this field directly, while the
     * detail load goes through getStarId.
     */
    private String starId;

    /**
     * Returns the field, falling back to the intent's "id" extra only while the field is null,
     * such as before initView or when BaseAppConfig returned none.
     */
    public String getStarId() {
        if(starId == null)
            return getIntent().getStringExtra("id");
        else
            return starId;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.home_activity_net_red_information;
    }

    @Override
    protected void initView() {
        smartRefreshLayout = findViewById(R.id.srl_smart);
        netRedStickLayout = findViewById(R.id.sl_net_red);
        backLayout = findViewById(R.id.ll_back);
        backgroundImageView = findViewById(R.id.iv_background);
        titleLayout = findViewById(R.id.fl_title);
        titleTextView = findViewById(R.id.tv_title);
        settingImageView = findViewById(R.id.iv_setting);
        shareImageView = findViewById(R.id.iv_share);
        avatarConnorImageView = findViewById(R.id.civ_avatar);
        detailsTextView = findViewById(R.id.tv_detail_info);
        defineInfoTextView = findViewById(R.id.tv_define_info);
        attentionImageView = findViewById(R.id.iv_attention);
        attentionTextView = findViewById(R.id.tv_attention);
        expandTextView = findViewById(R.id.tv_expandable_text);
        shopLayout = findViewById(R.id.fl_shop);
        storeAvatarConnorImageView = findViewById(R.id.civ_store_avatar);
        storeNameTextView = findViewById(R.id.tv_store_name);
        storeInfoTextView = findViewById(R.id.tv_store_info);
        oneStoreSimpleAvatarConnorImageView = findViewById(R.id.civ_store_one);
        twoStoreSimpleAvatarConnorImageView = findViewById(R.id.civ_store_two);
        threeStoreSimpleAvatarConnorImageView = findViewById(R.id.civ_store_three);
        moreTextView = findViewById(R.id.tv_more);
        tabLayout = findViewById(R.id.tl_tab);
        // The order of these tabs fixes the indices 0, 1 and 2 that refreshCurrentViewType selects
        // for SPEAKING, ALBUM and SHOPPING.
        tabLayout.addTab(tabLayout.newTab().setText("说说"));
        tabLayout.addTab(tabLayout.newTab().setText("相册"));
        tabLayout.addTab(tabLayout.newTab().setText("商城精选"));
        ComUtil.reflexTabLayoutIndicatorLength(tabLayout, ComUtil.dip2px(this, 10));
        // Paired with the unregister in onDestroy; without it refreshCurrentViewType would never
        // receive messages.
        EventBus.getDefault().register(this);

        // initData compares this value to decide whether to load at all.
        starId = BaseAppConfig.getInstance().getStarId();
        mSynthesisFragment = new SynthesisFragment();
        FragmentManager manager  =getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added once here; later loads reuse this same instance through
        // refreshDynamicInfos instead of replacing it.
        transaction.add(R.id.fl_fragment_container, mSynthesisFragment);
        transaction.commit();
    }

    @Override
    protected void initAction() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the management screen for a result, which onActivityResult handles under
                // REQUEST_CODE_SETTING.
                switchActivityForResult(REQUEST_CODE_SETTING, PlanetManageActivity.class);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reruns the full load; loadDetailInofs ends the refresh animation
                // on every path, including when it refuses to start because a request is in
                // flight.
                loadDetailInofs();
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShopLink == null)
                    return;

                BrowserActivity.toBrowserActivity(NetRedDetailsInfoActivity.this, mShopLink);
            }
        });

        attentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap always asks to follow ("add"); on success refreshAttentionView(true)
                // hides the text and shows the followed icon.
                doOrCancelAttentionStar(true);
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds share_to_wechat data from the last successful load, so before any
                // load it is null and the tap is ignored.
                NetRedDetailInfoBean.DynamicBean.ShareBean shareBean = (NetRedDetailInfoBean.DynamicBean.ShareBean) v.getTag();

                if(shareBean == null)
                    return;

                // A new task is built for each tap, since an AsyncTask instance can run only once.
                new ShareToWeChatTask(shareBean, NetRedDetailsInfoActivity.this).executeSelfTask();
            }
        });
    }

    @Override
    protected void initData() {
        // Loads on start only when starId differs from the literal "-0000"; otherwise the page
        // stays empty until it is pulled to refresh.
        if(!"-0000".equals(starId))
            loadDetailInofs();
    }

    /**
     * Left empty; this screen shows and hides mLoadingView itself around each request.
     */
    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void showLoading() {

    }

    private void loadDetailInofs() {
        // A showing mLoadingView means a load or follow request is still running, so this call
        // only toasts and stops the refresh spinner instead of sending a second request.
        if(mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在加载，请稍后", Toast.LENGTH_SHORT).show();
            smartRefreshLayout.finishRefresh();
            return;
        }

        mLoadingView.show(getWindow().getDecorView());
        String strId = getStarId();
        final String userId = BaseAppConfig.getInstance().getUserId();
        // One timestamp value is used both inside the signature and as a request parameter.
        final String timeStamp = ComUtil.getTimeStamp();

        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("star_id", strId);
        signMap.put("user_id", userId);

        // The signature covers only star_id and user_id plus the timestamp, and the request sends
        // these same values alongside it.
        String sign = ComUtil.getSignString(signMap, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient()
                .create(HomeService.class)
                .loadNetRedDetailInfo(strId, userId, timeStamp, sign),
                new ResultObserver<NetRedDetailInfoBean>() {
                    @Override
                    public void error(ApiException e) {
                        // Both callbacks end the spinner and hide mLoadingView, which clears the
                        // busy flag for the next load or follow request.
                        smartRefreshLayout.finishRefresh();
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(NetRedDetailInfoBean netRedDetailInfoBean) {
                        smartRefreshLayout.finishRefresh();
                        mLoadingView.dismiss();

                        // The shop id is stored in BaseAppConfig before the views are filled; a
                        // planet without a shop section stores none.
                        BaseAppConfig.getInstance().setShopId(netRedDetailInfoBean.getShop() == null ? "" : netRedDetailInfoBean.getShop().getShop_id());
                        // Read back by the share button's click listener; a null share object
                        // makes that tap do nothing.
                        shareImageView.setTag(netRedDetailInfoBean.getShare_to_wechat());

                        setUpHeadView(netRedDetailInfoBean.getHead());
                        setUpShopView(netRedDetailInfoBean.getShop());

                        // Null when the response has no shop, which leaves the more button inert;
                        // the fragment receives the same value.
                        mShopLink = netRedDetailInfoBean.getShop() == null ? null : netRedDetailInfoBean.getShop().getShop_link();
                        mSynthesisFragment.refreshDynamicInfos(netRedDetailInfoBean.getDynamic(), mShopLink);
                    }
                });
    }

    /**
     * 设置头部视图显示
     * @param headBean
     */
    private void setUpHeadView(NetRedDetailInfoBean.HeadBean headBean) {
        // A missing head section leaves the header untouched, including the title bar's
        // visibility.
        if(headBean == null)
            return;

        titleTextView.setText(headBean.getStar_name());

        // Joins the fan count, follow count and star_command with tab-padded bars; for example 12,
        // 3 and "abc" give "12粉丝\t|\t3关注\t|\tabc".
        detailsTextView.setText(headBean.getStar_uv() + "粉丝\t|\t" + headBean.getStar_likes() + "关注\t|\t" + headBean.getStar_command());
        defineInfoTextView.setText(headBean.getOwner_auth());
        expandTextView.setText(headBean.getStar_description());

        ImageLoader.loadImageWithUrl(this, headBean.getOwner_logo(), avatarConnorImageView);
        ImageLoader.loadImageWithUrl(this, headBean.getStar_logo(), backgroundImageView);

        // Only the exact string "1" marks a manageable planet; any other value, including null,
        // counts as not manageable.
        boolean isSetting = "1".equals(headBean.getCan_manage());

        if(isSetting)
            settingImageView.setVisibility(View.VISIBLE);
        else
            settingImageView.setVisibility(View.GONE);

        if(isSetting) {//是我的星球
            // For a manageable planet both follow views are hidden: the text is GONE, while the
            // icon is INVISIBLE and so still takes up its space.
            attentionTextView.setVisibility(View.GONE);
            attentionImageView.setVisibility(View.INVISIBLE);
        } else {
            //0 未关注 1 已关注
            if(headBean.getIs_follow_star().equals("1"))
                refreshAttentionView(true);
            else
                refreshAttentionView(false);
        }

        // The title bar is revealed only after the head data has been applied.
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新关注状态
     * @param isAttention true 是关注  false 是未关注
     */
    private void refreshAttentionView(boolean isAttention) {
        // Exactly one of the two views is visible: the icon when followed, the text when not.
        if(isAttention) {
            attentionImageView.setVisibility(View.VISIBLE);
            attentionTextView.setVisibility(View.GONE);
        } else {
            attentionImageView.setVisibility(View.GONE);
            attentionTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置商城视图显示
     * @param shopBean
     */
    private void setUpShopView(NetRedDetailInfoBean.ShopBean shopBean) {
        if(shopBean == null)
            return;

        ImageLoader.loadImageWithUrl(this, shopBean.getShop_logo(), storeAvatarConnorImageView);
        storeNameTextView.setText(shopBean.getShop_name());
        // A null or blank city hides shopLayout and clears the info text; otherwise city and
        // purchase count are joined, for example "Paris" and 8 give "Paris\t|\t8人已购买".
        if(shopBean.getShop_city() == null || shopBean.getShop_city().trim().length() <= 0) {
            shopLayout.setVisibility(View.GONE);
            storeInfoTextView.setText(null);
        } else {
            shopLayout.setVisibility(View.VISIBLE);
            storeInfoTextView.setText(shopBean.getShop_city() + "\t|\t" + shopBean.getShop_bnum() + "人已购买");
        }

        // With no image list the three thumbnails keep whatever they showed before.
        if(shopBean.getImgs() == null)
            return;

        // With 0 images the first thumbnail gets the default and the other two are hidden; with 1
        // the first is loaded, the second gets the default and the third is hidden; with 2 or more
        // the first two are loaded.
        if(shopBean.getImgs().size() > 0)
            ImageLoader.loadImageWithUrl(this, shopBean.getImgs().get(0), oneStoreSimpleAvatarConnorImageView);
        else {
            oneStoreSimpleAvatarConnorImageView.setImageResource(R.drawable.home_shopping_default);
            twoStoreSimpleAvatarConnorImageView.setVisibility(View.GONE);
            threeStoreSimpleAvatarConnorImageView.setVisibility(View.GONE);
        }

        if(shopBean.getImgs().size() > 1)
            ImageLoader.loadImageWithUrl(this, shopBean.getImgs().get(1), twoStoreSimpleAvatarConnorImageView);
        else {
            twoStoreSimpleAvatarConnorImageView.setImageResource(R.drawable.home_shopping_default);
            threeStoreSimpleAvatarConnorImageView.setVisibility(View.GONE);
        }
        // Runs on every path that reaches here, so the third thumbnail shows the default drawable
        // and never an image from the list.
        threeStoreSimpleAvatarConnorImageView.setImageResource(R.drawable.home_shopping_default);
    }

    /**
     * 关注或取消关注
     */
    private void doOrCancelAttentionStar(final boolean isAttention) {
        // Shares the busy flag with loadDetailInofs, so a follow request cannot start while the
        // page is loading, and a load cannot start during a follow request.
        if(mLoadingView.isLoading()) {
            Toast.makeText(mContext, "正在操作，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a star id no request is sent and no feedback is shown.
        if(starId == null || starId.trim().equals("")) {
            return;
        }

        mLoadingView.show(getWindow().getDecorView());
        String userId = BaseAppConfig.getInstance().getUserId();
        final String timeStamp = ComUtil.getTimeStamp();

        HashMap<String, String> signMap = new HashMap<>();
        signMap.put("user_id", userId);
        signMap.put("star_id", starId);
        // The boolean becomes the dotype that is both signed and sent: true gives "add", false
        // gives "del".
        final String dotype = isAttention ? "add" : "del";
        signMap.put("dotype", dotype); //add、del

        String sign = ComUtil.getSignString(signMap, timeStamp);

        RxUtil.subscribe(RetrofitManager.getInstance().getRetrofitClient()
                .create(HomeService.class)
                .attentionOrCancelStart(userId, starId, dotype, timeStamp, sign),
                new ResultObserver<Object>() {
                    @Override
                    public void error(ApiException e) {
                        mLoadingView.dismiss();
                        Toast.makeText(mContext, e.code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        mLoadingView.dismiss();

                        // The view changes only after the server reports success; on error the
                        // previous follow state stays shown.
                        refreshAttentionView(isAttention);
                    }
                });
    }

    /**
     * Delivered on the main thread, so the tab selection below runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCurrentViewType(EventBusLocationMessage eventBusLocationMessage) {
        if(eventBusLocationMessage == null)
            return;

        // Indices follow the order the tabs were added in initView; any other location type is
        // ignored.
        switch (eventBusLocationMessage.getLocationType()) {
            case SPEAKING:
                tabLayout.getTabAt(0).select();
                break;
            case ALBUM:
                tabLayout.getTabAt(1).select();
                break;
            case SHOPPING:
                tabLayout.getTabAt(2).select();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no further messages are delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped before the request code is checked, so super
        // never sees it either.
        if(resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            case REQUEST_CODE_SETTING:
                // An OK result without data triggers a reload; with data, the page closes only
                // when "delete" is true and otherwise stays as it is.
                if(data == null) {
                    loadDetailInofs();
                    return;
                }

                if(data.getBooleanExtra("delete", false)) {
                    finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
