/*
 * Static helpers that open screens through ARouter. Each helper builds a route path string and
 * calls navigation(). The void methods use navigation() to start the page registered under that
 * path. The getters cast the navigation() result to a support Fragment for the caller to host. The
 * class keeps no state, so helpers can be called in any order once the ARouter singleton is
 * initialised.
 */
package com.britedex.arouter;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterCenter {

    /**
     * 浏览器界面
     */
    public static void toBrowserActivity() {
        // Path strings are matched literally against route registrations, so a typo here fails
        // only at run time, not at compile time.
        ARouter.getInstance().build("/functionModule/BrowserActivity").navigation();
    }

//************************************
//首页
//************************************

    /**
     * 进入首页主界面
     */
    public static void toHomeMainActivity() {
        ARouter.getInstance().build("/homeModule/homeMain").navigation();
    }

//************************************
//制造电台
//************************************

    /**
     * 创建电台
     */
    public static void toCreatePlanetActivity() {
        ARouter.getInstance().build("/homeModule/CreatePlanetActivity").navigation();
    }

    /**
     * 电台列表
     */
    public static void toSpeakingListActivity() {
        ARouter.getInstance().build("/homeModule/speakingListActivity").navigation();
    }

//************************************
//动态
//************************************

    /**
     * 动态主界面
     */
    public static void toDynamicMainActivity() {
        ARouter.getInstance().build("/dynamicModule/main").navigation();
    }

//************************************
//商城
//************************************

    /**
     * 商城主界面
     */
    public static void toShoppingMainActivity() {
        ARouter.getInstance().build("/shoppingModule/main").navigation();
    }

//************************************
//我的
//************************************

    /**
     * 我的主界面
     */
    public static void toMeMainActivity() {
        ARouter.getInstance().build("/meModule/main").navigation();
    }

//************************************
//获得fragment
//************************************

    /**
     * 主界面首页
     */
    public static Fragment getHomeFragment() {
        // The cast throws ClassCastException if the route resolves to an object that is not a
        // support-library Fragment.
        return (Fragment) ARouter.getInstance().build("/homeModule/homeFragment").navigation();
    }

    /**
     * 主界面动态
     */
    public static Fragment getDynamicFragment() {
        return (Fragment) ARouter.getInstance().build("/dynamicModule/dynamicFragment").navigation();
    }

    /**
     * 主界面商城
     */
    public static Fragment getShoppingFragment() {
        return (Fragment) ARouter.getInstance().build("/shoppingModule/shoppingFragment").navigation();
    }

    /**
     * 主界面我的
     */
    public static Fragment getMeFragment() {
        return (Fragment) ARouter.getInstance().build("/meModule/meFragment").navigation();
    }

    /**
     * 电台详情
     */
    public static void toSpeakingDetailActivity(String id, String type) {
        // The id and type travel as string extras under the keys speakingId and speakingType; the
        // receiving page has to read exactly these keys.
        ARouter.getInstance().build("/homeModule/SpeakingDetail")
                .withString("speakingId", id)
                .withString("speakingType", type)
                .navigation();
    }

    public static void toNetRedDetailsInfoActivity() {
        // Opens the page with no extras, so the target gets no identifying data from this call.
        ARouter.getInstance().build("/homeModule/NetRedDetailsInfoActivity").navigation();
    }

    public static void toSpeakListActivityActivity() {
        // Uses the same path as toSpeakingListActivity, so both helpers open the same page.
        ARouter.getInstance().build("/homeModule/speakingListActivity").navigation();
    }

    /**
     * 登录界面
     */
    public static void toLoginActivity() {
        ARouter.getInstance().build("/loginlib/LoginActivity").navigation();
    }
}
