/*
 * Hosts four tab screens, each a fragment obtained through ARouterCenter and shown in its own
 * FrameLayout container, with one TabMessageView per tab acting as its button. A tab click calls
 * refreshTabSelection, which lights the new tab's icon, dims the old one and replaces the new
 * fragment into its container. Later, a fragment reports through the shared FragmentSwitchListener
 * that its view is inflated. The listener then shows only the current tab's container and removes
 * the other three fragments. A broadcast receiver and an EventBus subscription keep a network
 * banner in step with connectivity, and both are released in onDestroy.
 */
package com.britedex.loginlib;

import android.Manifest;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.britedex.arouter.ARouterCenter;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseFragment;
import com.britedex.function.base.TransparentActivity;
import com.britedex.function.utils.net.ComTipView;
import com.britedex.function.utils.net.NetworkConnectChangedReceiver;
import com.britedex.widget.TabMessageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

@Route(path = "/app/main")
public class MainActivity extends TransparentActivity {
    /**
     * Tab indices, used as switch keys and stored in mCurrentTabIndex; every switch in this class
     * handles exactly these four values.
     */
    private static final int TAB_HOME_INDEX = 0;
    private static final int TAB_DYNAMIC_INDEX = 1;
    private static final int TAB_SHOPPING_INDEX = 2;
    private static final int TAB_ME_INDEX = 3;

    private BaseFragment mHomeFragment;
    private BaseFragment mDynamicFragment;
    private BaseFragment mShoppingFragment;
    private BaseFragment mMeFragment;
    private TabMessageView homeTabMsgView;
    private TabMessageView dynamicTabMsgView;
    private TabMessageView shoppingTabMsgView;
    private TabMessageView meTabMsgView;
    private ImageView iv_add;
    private ComTipView mComTipView;
    /**
     * Created with the activity, registered in initView and unregistered in onDestroy, so each
     * registration is paired with a release.
     */
    private NetworkConnectChangedReceiver mNetworkReceiver = new NetworkConnectChangedReceiver();
    /**
     * Index of the selected tab. It is -1 before the first selection, so the first
     * refreshTabSelection call never returns early and has no previous icon to dim.
     */
    private int mCurrentTabIndex = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The fragments are cast to BaseFragment because initAction relies on
        // setFragmentSwitchListener.
        mHomeFragment = (BaseFragment) ARouterCenter.getHomeFragment();
        mDynamicFragment = (BaseFragment) ARouterCenter.getDynamicFragment();
        mShoppingFragment = (BaseFragment) ARouterCenter.getShoppingFragment();
        mMeFragment = (BaseFragment) ARouterCenter.getMeFragment();

        homeTabMsgView = (TabMessageView) findViewById(R.id.tab_home);
        dynamicTabMsgView = (TabMessageView) findViewById(R.id.tab_dynamic);
        shoppingTabMsgView = (TabMessageView) findViewById(R.id.tab_shopping);
        meTabMsgView = (TabMessageView) findViewById(R.id.tab_me);
        iv_add= (ImageView) findViewById(R.id.iv_add);

        homeContainerLayout = (FrameLayout) findViewById(R.id.fl_home_container);
        dynamicContainerLayout = (FrameLayout) findViewById(R.id.fl_dynamic_container);
        shoppingContainerLayout = (FrameLayout) findViewById(R.id.fl_shopping_container);
        meContainerLayout = (FrameLayout) findViewById(R.id.fl_me_container);
        // the network banner, shown and hidden by NetworkConnectChangedReceiver's events
        mComTipView = new ComTipView(this);
        // Registering here lets onNetworkChange receive NetworkChangeEvent posts; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        // connectivity broadcasts reach only receivers registered at run time
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which updating the banner view
     * requires; the banner simply follows event.isConnected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChange(NetworkConnectChangedReceiver.NetworkChangeEvent event) {
        mComTipView.hasNetWork(event.isConnected);
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors initView: the banner is removed and the receiver and EventBus
        // registration are released before super.onDestroy.
        mComTipView.tipViewRemove();
        unregisterReceiver(mNetworkReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * One container per tab. refreshTabSelection puts a fragment only into its own container, and
     * the switch listener decides which container is visible.
     */
    private FrameLayout homeContainerLayout;
    private FrameLayout dynamicContainerLayout;
    private FrameLayout shoppingContainerLayout;
    private FrameLayout meContainerLayout;

    @Override
    protected void initAction() {
        // One listener is shared by all four fragments. It reads mCurrentTabIndex at call time,
        // not which fragment called, so it acts on the tab selected last. Example: after a switch
        // from home to me, the me container becomes visible, the other three are hidden, and the
        // home, dynamic and shopping fragments are removed in one transaction. The isSuccess flag
        // is not read. With mCurrentTabIndex at -1 no case runs and an empty transaction is
        // committed.
        BaseFragment.FragmentSwitchListener fragmentSwitchListener = new BaseFragment.FragmentSwitchListener() {
            @Override
            public void viewInflatedFinished(boolean isSuccess) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                switch (mCurrentTabIndex) {
                    case TAB_HOME_INDEX:
                        homeContainerLayout.setVisibility(View.VISIBLE);
                        dynamicContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mDynamicFragment);
                        shoppingContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mShoppingFragment);
                        meContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mMeFragment);
                        break;
                    case TAB_DYNAMIC_INDEX:
                        dynamicContainerLayout.setVisibility(View.VISIBLE);
                        homeContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mHomeFragment);
                        shoppingContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mShoppingFragment);
                        meContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mMeFragment);
                        break;
                    case TAB_SHOPPING_INDEX:
                        shoppingContainerLayout.setVisibility(View.VISIBLE);
                        homeContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mHomeFragment);
                        dynamicContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mDynamicFragment);
                        meContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mMeFragment);
                        break;
                    case TAB_ME_INDEX:
                        meContainerLayout.setVisibility(View.VISIBLE);
                        homeContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mHomeFragment);
                        dynamicContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mDynamicFragment);
                        shoppingContainerLayout.setVisibility(View.GONE);
                        transaction.remove(mShoppingFragment);
                        break;
                }
                transaction.commit();
            }
        };

        // Each fragment gets the same listener, so whichever one finishes inflating triggers the
        // cleanup above.
        mHomeFragment.setFragmentSwitchListener(fragmentSwitchListener);
        mDynamicFragment.setFragmentSwitchListener(fragmentSwitchListener);
        mShoppingFragment.setFragmentSwitchListener(fragmentSwitchListener);
        mMeFragment.setFragmentSwitchListener(fragmentSwitchListener);

        homeTabMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTabSelection(TAB_HOME_INDEX);
            }
        });
        dynamicTabMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTabSelection(TAB_DYNAMIC_INDEX);
            }
        });
        shoppingTabMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTabSelection(TAB_SHOPPING_INDEX);
            }
        });
        meTabMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTabSelection(TAB_ME_INDEX);
            }
        });
        // The add button opens the create-planet screen through ARouterCenter and leaves the
        // selected tab unchanged.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouterCenter.toCreatePlanetActivity();
            }
        });
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected void initData() {
        // Home is selected before the permission request and version check, which makes it the
        // starting tab.
        refreshTabSelection(TAB_HOME_INDEX);
        // Asks for camera and external storage read and write through Acp. Nothing is done on
        // grant; on denial a long toast shows the list of denied permissions followed by a fixed
        // suffix.
        Acp.getInstance(MainActivity.this).request(new
                        AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Toast.makeText(mContext, permissions.toString() + "权限拒绝", Toast.LENGTH_LONG).show();
                    }
                });
        // Starts the version-update check through BaseMainControl after the permission request has
        // been issued.
        BaseMainControl.getVersionUpdate(MainActivity.this,0);
    }

    /**
     * Switches tabs in three steps: set the icon alphas, replace the fragment, then record the
     * index. Clicking the current tab again returns at once, so no transaction is made. Example:
     * from home (0) to shopping (2), the shopping icon alpha becomes 1 and the home icon alpha 0.
     * mShoppingFragment then replaces whatever is in the shopping container, and mCurrentTabIndex
     * becomes 2. The other containers are hidden only later, by the switch listener.
     */
    private void refreshTabSelection(int tabIndex) {

        if (mCurrentTabIndex == tabIndex) {
            return;
        }

        switch (tabIndex) {
            case TAB_HOME_INDEX:
                refreshMsgSelection(homeTabMsgView, true);
                break;
            case TAB_DYNAMIC_INDEX:
                refreshMsgSelection(dynamicTabMsgView, true);
                break;
            case TAB_SHOPPING_INDEX:
                refreshMsgSelection(shoppingTabMsgView, true);
                break;
            case TAB_ME_INDEX:
                refreshMsgSelection(meTabMsgView, true);
                break;
        }

        switch (mCurrentTabIndex) {
            case TAB_HOME_INDEX:
                refreshMsgSelection(homeTabMsgView, false);
                break;
            case TAB_DYNAMIC_INDEX:
                refreshMsgSelection(dynamicTabMsgView, false);
                break;
            case TAB_SHOPPING_INDEX:
                refreshMsgSelection(shoppingTabMsgView, false);
                break;
            case TAB_ME_INDEX:
                refreshMsgSelection(meTabMsgView, false);
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseFragment fragment = null;
        // Stays -1 only for an index outside the four constants; every call in this class passes
        // one of them.
        int containerId = -1;
        switch (tabIndex) {
            case TAB_HOME_INDEX:
                fragment = mHomeFragment;
                containerId = homeContainerLayout.getId();
                break;
            case TAB_DYNAMIC_INDEX:
                fragment = mDynamicFragment;
                containerId = dynamicContainerLayout.getId();
                break;
            case TAB_SHOPPING_INDEX:
                fragment = mShoppingFragment;
                containerId = shoppingContainerLayout.getId();
                break;
            case TAB_ME_INDEX:
                fragment = mMeFragment;
                containerId = meContainerLayout.getId();
                break;
        }

        transaction.replace(containerId, fragment);
        transaction.commit();

        // Updated last because the second switch above needs the old value to dim the previous
        // icon. The switch listener also reads it when the new fragment finishes inflating.
        mCurrentTabIndex = tabIndex;
    }

    /**
     * A tab shows its state through icon alpha alone: 1.0 when selected, 0.0 otherwise.
     */
    private void refreshMsgSelection(TabMessageView tabMessageView, boolean selected) {
        if (selected) {
            tabMessageView.setIconAlpha(1.0f);
        } else {
            tabMessageView.setIconAlpha(0.0f);
        }
    }
}
