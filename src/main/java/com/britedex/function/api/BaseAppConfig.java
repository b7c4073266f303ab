/*
 * Holds the server endpoint addresses, plus one shared instance that carries the current user,
 * star and shop ids. Each endpoint string is built once, when the class loads, by joining the base
 * address, the version path and a route. Later changes to BastUrl or version therefore do not
 * reach endpoints already built. The user id is kept in storage through SPUtils, while the star
 * and shop ids live only in the instance's fields.
 */
package com.britedex.function.api;

import android.util.Log;

import com.britedex.function.base.BaseApplication;
import com.britedex.function.utils.SPUtils;

public class BaseAppConfig {

    private static final String TAG = "BaseAppConfig";

    /**
     * Read once from the server.url system property, falling back to the fixed default when the
     * property is not set; every endpoint below copies this value when the class loads.
     */
    public static  String BastUrl = System.getProperty("server.url", "http://www.server.example");
    public static  String version = "/api/v1";
    public static String appSecret = "YOUR_APP_SECRET";
    public static Boolean iSopenException = false;


    /**
     * Both mock URLs use the mock.url system property as host, or the fixed default, followed by a
     * fixed path.
     */
    public static String get_test = System.getProperty("mock.url", "http://www.mocky.io") + "/v2/5b3a0a6c2e00006300158020";
    public static String get_testdata = System.getProperty("mock.url", "http://www.mocky.io") + "/v2/5b4823f22f00008000481746";

    //创建新的活动 star
    public static String get_reate_star = BastUrl + version + "/star/create_star";
    //编辑的时候获取信息
    public static String get_staredit = BastUrl + version + "/star/detail";
    //关注的星活动
    public static String get_follow_starr = BastUrl + version + "/star/follow_star";
    //获取个人star
    public static String get_my_star = BastUrl + version + "/star";
    //作为搜索和个人推荐
    public static String get_search = BastUrl + version + "/star/search";
    //获取所有关注star
    public static String get_follow_star = BastUrl + version + "/star/follow_star";
    //关注star详情
    public static String get_follow_starDetails = BastUrl + version + "/star/show";

    //管理币包红包
    public static String get_manage = BastUrl + version + "/star/manage";
    //我的star粉丝
    public static String get_my_star_fans = BastUrl + version + "/star/my_star_fans";

    //作为话题发表接口
    public static String get_publish = BastUrl + version + "/say/publish";
    //获取话题详情
    public static String get_detail = BastUrl + version + "/say/detail";

    //创建商店
    public static String get_create = BastUrl + version + "/shop/create";
    //添加修改商品
    public static String get_goods = BastUrl + version + "/shop/goods ";
    //获取商店详情
    public static String get_goodsdetail = BastUrl + version + "/shop/detail ";
    //商铺商品状态
    public static String get_changestauts = BastUrl + version + "/shop/changestatus";
    //获取店铺设置
    public static String get_shop_setting = BastUrl + version + "/shop/get_shop_setting";
    //设置店铺
    public static String get_set_shop = BastUrl + version + "/shop/set_shop";
    //获取店铺首页首页设置：轮播图片和导航图标
    public static String get_index_layout = BastUrl + version + "/shop/get_index_layout";
    //设置店铺首页首页设置：轮播图片和导航图标
    public static String set_index_layout = BastUrl + version + "/shop/set_index_layout";
    //获取专题设置
    public static String get_list_layout = BastUrl + version + "/shop/get_list_layout";
    //设置专题设置
    public static String set_list_layout = BastUrl + version + "/shop/set_list_layout";

    //获取店铺首页
    public static String get_shop_index = BastUrl + version + "/shop/index";

    //会员认证
    public static String get_set_auth = BastUrl + version + "/shop/set_auth";
    //获取示例图片
    public static String get_examples_img = BastUrl + version + "/shop/get_examples_img";

    /**
     * Versioned routes are base address, then version, then path, e.g. base + "/api/v1" +
     * "/login".
     */
    public static String get_login = BastUrl + version + "/login";
    public static String get_good_shop = BastUrl + version + "/shop/get_good_shop";


    public static String get_user_set = BastUrl + version + "/user/set";
    public static String get_user_show = BastUrl + version + "/user/show";

    public static String get_bind_mobile = BastUrl + version + "/user/bind_mobile";
    public static String get_bind_wechat = BastUrl + version + "/user/wechat";
    public static String get_bind_wpwd = BastUrl + version + "/user/pwd";

    public static String get_shareApp = BastUrl + version + "/user/share_app";



    //我的地址
    public static String get_my_location = BastUrl  + "/my_location";
    /**
     * Like get_my_location above, these routes skip the version segment and append their own path,
     * such as /api/common/... or a file at the server root, directly to the base address.
     */
    public static String get_upload_file = BastUrl + "/api/common/upload_file";
    public static String get_areainfo_json = BastUrl + "/api/common/get_areainfo_json";
    public static String get_sms_auth_code = BastUrl + "/api/common/get_sms_auth_code";

    public static String get_pay_test = BastUrl + "/api/test/wechat_pay";

    public static String get_App_version = BastUrl + "/android_last_version.json";


    private static BaseAppConfig mInstance;

    private BaseAppConfig() {

    }

    /**
     * The fast path returns the existing instance without locking; otherwise it locks on the TAG
     * constant and checks again, so two threads that both pass the first check still create only
     * one instance.
     */
    public static BaseAppConfig getInstance() {
        if (null != mInstance) {
            return mInstance;
        } else {
            synchronized (TAG) {
                if (null == mInstance) {
                    mInstance = new BaseAppConfig();
                }
            }
            return mInstance;
        }
    }

    /**
     * Cache of the last id read or written; getUserId refreshes it from storage on every call, so
     * the stored value is what callers actually get.
     */
    private String userId ="";

    public String getUserId() {
        // Re-reads the stored value on each call, with "" when nothing is stored, and overwrites
        // the cached field.
        userId = (String) SPUtils.get(BaseApplication.getInstance(), "userId", "");
        Log.e("userId+22+", userId);
        return userId;
    }

    public void setUserId(String userId) {
        // Stores first and then updates the cache, so the next getUserId, which reads storage,
        // sees this id.
        SPUtils.put(BaseApplication.getInstance(), "userId", userId);
        Log.e("userId+11+", userId);
        this.userId = userId;
    }

    public void removeUserId() {
        SPUtils.remove(BaseApplication.getInstance(),"userId");
        // Reads storage back after removal so the cached field follows the stored state rather
        // than keeping the old id.
        userId = (String) SPUtils.get(BaseApplication.getInstance(), "userId", "");
        Log.e("userId+11+", userId);

    }


    /**
     * Held only in memory on the instance; nothing here stores it.
     */
    private String starId ="";

    public String getStarId() {
        // Null, empty and whitespace-only ids all come back as ""; any other id is returned
        // untrimmed, e.g. " 12 " stays " 12 " while "   " becomes "".
        if (starId!=null&&!starId.trim().equals("")) {
            return starId;
        } else {
            return "";
        }

    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    private String shopId ="";

    public String getShopId() {
        // Same rule as getStarId: null or blank gives "", other values are returned as set.
        if (shopId!=null&&!shopId.trim().equals("")) {
            return shopId;
        } else {
            return "";
        }

    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
