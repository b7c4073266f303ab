/*
 * Wraps the home module's server calls. Each static request helper checks connectivity through
 * isNetwork, builds a HashMap of form fields, and posts it with OkHttpUtils to a URL constant from
 * BaseAppConfig; the response goes to the caller's StringCallback. Most helpers first merge in the
 * map returned by BaseMainControl.getGinHandle, and some also merge BaseMainControl.getMap. All
 * helpers share the static mContext, which only the constructor sets, so an instance must be built
 * before the helpers are used. returVerify is the matching check a callback can run on a response
 * body, keyed on its code field.
 */
package com.britedex.homemodule;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.retrofit_rxjava.HttpResult;
import com.britedex.function.retrofit_rxjava.RetrofitManager;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.function.utils.ToastUtils;
import com.britedex.homemodule.bean.CreatePlanetImageBean;
import com.britedex.homemodule.service.HomeService;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * All fields are static, so an instance carries no state of its own; constructing one only stores
 * the shared context that every static helper reads.
 */
public class HomeMainControl {
    /**
     * Shared by all helpers for the connectivity check and the offline toast. It holds whichever
     * context the most recently constructed instance passed in, and it is null until the first
     * instance is built.
     */
    public static Context mContext;
    public static Boolean isRefresh = false;

    /**
     * Assigning through this writes the static field, so building a second instance replaces the
     * context that every later helper call uses, whichever screen makes that call.
     */
    public HomeMainControl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 检查网络问题
     *
     * @return 网络可用时返回true
     */
    public static boolean isNetwork(Context mContext) {
        // The parameter shadows the static field. The static helpers pass the static mContext
        // here, so the check runs against whatever context the constructor last stored.
        if (!NetWorkUtils.checkNetWork(mContext)) {
            return false;
        }
        return true;
    }

    /**
     * 返回数据验证check
     *
     * @param bodyJson
     * @return
     */
    public static Boolean returVerify(Context mContext, String bodyJson) {
        // Returns true only for a non-null body whose code is "1". A code of "0" shows the body's
        // msg as a short toast and returns false. Any other code, a null body, or a JSONException
        // (printed, not rethrown) returns false with no toast. For example, a body with code "0"
        // and msg "name taken" toasts "name taken" and yields false. The toast uses the context
        // passed in, not the static field.
        try {
            if (bodyJson != null) {
                if ("1".equals(BaseAppJson.getCode(bodyJson))) {
                    return true;
                } else if ("0".equals(BaseAppJson.getCode(bodyJson))) {
                    Toast.makeText(mContext, BaseAppJson.getMsg(bodyJson), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Builds and logs the create-star fields. getGinHandle's result is merged before getMap's, so
     * getGinHandle sees only name, logo and description. Any key present in both later maps ends
     * up with getMap's value. This method does no connectivity check.
     */
    public Observable<HttpResult<CreatePlanetImageBean>> get_creat_star(String name, String logo, String description) {
        // A HomeService proxy is created on every call from the client held by
        // RetrofitManager.getInstance().
        HomeService mManagerServices = RetrofitManager.getInstance().getRetrofitClient().create(HomeService.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("logo", logo);
        params.put("description", description);
        Log.e("","参数=111=name=="+name+"logo=="+logo+"description=="+description);
        HashMap<String, String> maps = BaseMainControl.getGinHandle(params);
        params.putAll(maps);
        params.putAll(BaseMainControl.getMap());
        return null;
    }

    /**
     * 创建新星球
     *
     * @param name        星球名称
     * @param logo        星球标志
     * @param callback
     */
    public static void get_create_star(String id, String name, String logo, String description, final StringCallback callback) {
        // When offline the request is dropped after a toast, and callback is never invoked. A
        // caller waiting on the callback therefore gets no error signal; this holds for every
        // helper below.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("name", name);
        map.put("description", description);
        // getMap's entries are merged before getGinHandle runs, so getGinHandle receives them
        // together with id, name and description. putAll then lets any key returned by
        // getGinHandle overwrite the same key already in the map.
        map.putAll(BaseMainControl.getMap());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        // logo is added only after getGinHandle has been called, so that call never sees it.
        // Moving this line above changes what getGinHandle receives.
        map.put("logo", logo);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_reate_star);
        // The result reaches the caller only through callback; the method itself returns nothing.
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 修改星球数据
     *
     * @param id          要修改的星球id,
     * @param callback
     */
    public static void get_staredit(String id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // Only id comes from the caller. Together with the getMap entries, it is the whole input
        // that getGinHandle receives.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.putAll(BaseMainControl.getMap());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_staredit);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 我的星球
     *
     * @param page     页数
     * @param callback
     */
    public static void get_my_star(String page, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // Unlike get_create_star, getMap is not merged here, so the form carries page and
        // getGinHandle's entries only.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_my_star);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 搜索
     *
     * @param keyword  搜索
     * @param callback
     */
    public static void get_search(String keyword, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // Same order as get_create_star: getMap first, then getGinHandle over keyword plus those
        // entries.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.putAll(BaseMainControl.getMap());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_search);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 星球关注
     *
     * @param star_id
     * @param dotype
     * @param callback
     */
    public static void get_follow_star(String star_id, String dotype, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // dotype is sent as given with no check here. getMap is not merged, so getGinHandle sees
        // only star_id and dotype.
        HashMap<String, String> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("dotype", dotype);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_follow_star);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 星球详情
     *
     * @param star_id  星球id
     * @param callback
     */
    public static void get_follow_starDetails(String star_id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("star_id", star_id);
        // getMap is merged here, unlike get_follow_star, so this request carries the shared
        // entries in addition to star_id.
        map.putAll(BaseMainControl.getMap());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_follow_starDetails);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 商品管理
     *
     * @param star_id  星球id
     * @param shop_id  商户id
     * @param keyword  搜索关键字
     * @param status   商品状态
     * @param page     当前页
     * @param callback
     */
    public static void get_goods(String star_id, String shop_id, String keyword, String status, String page, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // Every argument is put even when null. HashMap accepts null values, so what a null
        // becomes in the posted form is left to PostFormBuilder.
        HashMap<String, String> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("shop_id", shop_id);
        map.put("status", status);
        map.put("keyword", keyword);
        map.put("page", page);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        // Logs every field at error level, including any values getGinHandle added. HashMap
        // iteration order is unspecified, so the logged order can differ from the put order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        Log.e("tag", "url==" + BaseAppConfig.get_my_star);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_goods);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 获取单个商品信息
     *
     * @param shop_id  商户id
     * @param id       商品id
     * @param callback
     */
    public static void get_goodsEdit(String shop_id, String id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        // The goods id is sent under the key id, whereas get_changestauts names it goods_id.
        map.put("id", id);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        Log.e("tag", "url==" + BaseAppConfig.get_my_star);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_goodsdetail);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 改变商品接口
     *
     * @param shop_id
     * @param goods_id
     * @param status
     * @param callback
     */
    public static void get_changestauts(String shop_id, String goods_id, String status, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("goods_id", goods_id);
        // status is passed through unchanged; whatever string the caller gives is the value
        // posted.
        map.put("status", status);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "=get_changestauts=" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_changestauts);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 商户首页
     *
     * @param callback
     */
    public static void get_shop_index(final StringCallback callback) {
        // Offline, this shows the toast and returns, as the helpers above do. get_areainfo_json
        // and the later helpers without a toast return silently.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // shop_id is read from the BaseAppConfig singleton at call time rather than passed in. It
        // is therefore whatever shop id is stored there when the request is built.
        map.put("shop_id", BaseAppConfig.getInstance().getShopId());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_shop_index);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 商户店铺设置
     *
     * @param star_id  星球id
     * @param shop_id  商户id
     * @param callback
     */
    public static void get_shop_setting(String star_id, String shop_id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("shop_id", shop_id);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_shop_setting);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 获取省市区json
     */
    public static void get_areainfo_json(final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The map starts empty, so getGinHandle is called with no fields and only its own entries
        // are posted.
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_areainfo_json);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 修改商户信息
     *
     * @param star_id    星球id
     * @param shop_id    商户id
     * @param type       更新类型
     * @param save_value 更新的值
     * @param callback
     */
    public static void get_set_shop(String star_id, String shop_id, String type, String save_value, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // type and save_value are sent as given. The endpoint is the same one
        // get_set_province_city posts to.
        map.put("star_id", star_id);
        map.put("shop_id", shop_id);
        map.put("type", type);
        map.put("save_value", save_value);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_set_shop);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 设置省市区
     *
     * @param type          更新类型
     * @param province_id   省份id
     * @param province_name 省份名称
     * @param city_id       城市id
     * @param city_name     城市名称
     * @param callback
     */
    public static void get_set_province_city(String star_id, String shop_id, String type, String province_id, String province_name, String city_id, String city_name, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("star_id", star_id);
        map.put("shop_id", shop_id);
        map.put("type", type);
        map.put("province_id", province_id);
        map.put("province_name", province_name);
        map.put("city_id", city_id);
        map.put("city_name", city_name);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        // Posts to BaseAppConfig.get_set_shop, the same URL get_set_shop uses. The form differs by
        // carrying province and city ids and names in place of save_value.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_set_shop);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 首页设置模板获取
     *
     * @param shop_id  商户id
     * @param callback
     */
    public static void get_index_layout(String shop_id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // get_index_layout and get_list_layout build identical forms with only shop_id and differ
        // only in the URL.
        map.put("shop_id", shop_id);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_index_layout);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 首页模板按钮选择
     *
     * @param shop_id  商户id
     * @param value    模板类型
     * @param callback
     */
    public static void set_index_layout(String shop_id,
                                        String value,
                                        final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        // set_index_layout and set_list_layout both send shop_id and value; only the target URL
        // tells them apart.
        map.put("value", value);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.set_index_layout);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 列表设置模板获取
     *
     * @param shop_id  商户id
     * @param callback
     */
    public static void get_list_layout(String shop_id, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_list_layout);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 列表模板按钮选择
     *
     * @param shop_id  商户id
     * @param value    模板类型
     * @param callback
     */
    public static void set_list_layout(String shop_id,
                                       String value,
                                       final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("value", value);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.set_list_layout);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 个人认证
     *
     * @param shop_id       商户id
     * @param legal_name    姓名
     * @param legal_idcard  身份证号
     * @param vcode         验证码
     * @param callback
     */
    public static void get_set_Personal_auth(String shop_id, String legal_name, String legal_idcard, String vcode, final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        // auth_type is fixed to "1" here and to "2" in get_set_Company_auth. Both post to
        // get_set_auth, so apart from their other fields this value is what separates the two
        // requests.
        map.put("auth_type", "1");
        map.put("legal_name", legal_name);
        map.put("legal_idcard", legal_idcard);
        map.put("vcode", vcode);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_set_auth);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 企业认证
     *
     * @param shop_id                       商户id
     * @param company_name                  公司名称
     * @param legal_idcard                  法人身份证号码
     * @param company_business_license_num  营业执照注册号
     * @param company_business_licensepic   营业执照图片
     * @param idcard_front_picurl           身份证正面图片
     * @param idcard_side_picurl            身份证反面图片
     * @param vcode                         验证码
     * @param callback
     */
    public static void get_set_Company_auth(String shop_id, String company_name, String legal_idcard,
                                            String company_business_license_num, String company_business_licensepic,
                                            String idcard_front_picurl, String idcard_side_picurl, String vcode,
                                            final StringCallback callback) {
        if (!isNetwork(mContext)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        // The company form reuses the get_set_auth URL with auth_type "2". The image fields are
        // sent as the plain strings the caller passes.
        map.put("auth_type", "2");
        map.put("company_name", company_name);
        map.put("legal_idcard", legal_idcard);
        map.put("company_business_license_num", company_business_license_num);
        map.put("company_business_licensepic", company_business_licensepic);
        map.put("idcard_front_picurl", idcard_front_picurl);
        map.put("idcard_side_picurl", idcard_side_picurl);
        map.put("vcode", vcode);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_set_auth);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 获取示例图片
     *
     * @param callback
     */
    public static void get_examples_img(final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // The form is empty and getGinHandle is not called, so this request carries no fields at
        // all; get_test is built the same way.
        HashMap<String, String> map = new HashMap<>();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_examples_img);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 资产积分
     *
     * @param callback
     */
    public static void get_manage(final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // star_id comes from the BaseAppConfig singleton, as in get_my_star_fans. The caller
        // cannot choose another star; whatever id is stored there at call time is sent.
        map.put("star_id", BaseAppConfig.getInstance().getStarId());
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_manage);
        postFormBuilder.params(map).build().execute(callback);
    }

    /**
     * 我的粉丝
     *
     * @param page     当前页
     * @param callback
     */
    public static void get_my_star_fans(String page,final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // page is the only caller-supplied field; star_id is read from the singleton just as in
        // get_manage.
        map.put("star_id", BaseAppConfig.getInstance().getStarId());
        map.put("page", page);
        HashMap<String, String> mMap = BaseMainControl.getGinHandle(map);
        map.putAll(mMap);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.e("tag", entry.getKey() + "==" + entry.getValue());
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_my_star_fans);
        postFormBuilder.params(map).build().execute(callback);
    }
    /**
     * 测试接口
     *
     * @param callback
     */
    public static void get_test(final StringCallback callback) {
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(BaseAppConfig.get_test);
        postFormBuilder.params(map).build().execute(callback);
    }

}
