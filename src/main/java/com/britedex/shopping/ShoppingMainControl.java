/*
 * Static helpers that post form requests with OkHttpUtils to URLs held in BaseAppConfig, after
 * checking connectivity through the static mContext. Each request method builds a parameter map
 * and hands the caller's StringCallback to execute. get_login and get_good_shop also add the
 * entries returned by BaseMainControl.getGinHandle and log their parameters. returVerify reads the
 * response's code through BaseAppJson and reports success only for "1".
 */
package com.britedex.shopping;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.function.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShoppingMainControl {
    /**
     * Set only by the constructor, although the static request methods read it for the network
     * check and toasts. An instance must therefore be created before any request is made.
     */
    public static Context mContext;
    public static Boolean isRefresh = false;

    public ShoppingMainControl(Context mContext) {
        this.mContext = mContext;
    }

    /*判断是否有网络*/
    public static boolean isNetwork(Context context) {
        // Returns exactly what NetWorkUtils.checkNetWork returns.
        if (!NetWorkUtils.checkNetWork(context)) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Returns true only for code "1". Code "0" shows the server message as a toast and returns
     * false. Any other code, a null result or a JSONException also returns false.
     */
    public static Boolean  returVerify(Context mcontext,String result){
        if (result != null) {
            try {
                if ("1".equals(BaseAppJson.getCode(result))) {
                    return true;
                }else if ("0".equals(BaseAppJson.getCode(result))){
                    Toast.makeText(mcontext, BaseAppJson.getMsg(result), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 登录
     */
    public static void get_login(String mobile, String password,String login_type, String wechat_data, StringCallback callback){
        // With no network, the method returns after a toast and the callback is never invoked, so
        // the caller receives neither onResponse nor onError.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("login_type",login_type);
        // getGinHandle sees only mobile, password and login_type, because wechat_data is put into
        // the map after this call.
        map.putAll(BaseMainControl.getGinHandle(map));
        map.put("wechat_data",wechat_data);
        for (Map.Entry<String, String> s : map.entrySet()) {
            // 密码不写入日志
            Log.e("tag",s.getKey()+"=="+("password".equals(s.getKey()) ? "***" : s.getValue()));
        }
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_login).params(map);
        builder.build()
                .execute(callback);
    }
    /**
     * 好货
     */
    public static void get_good_shop(String page, StringCallback callback){
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("page",page);
        // The map passed to getGinHandle holds only the page at this point.
        map.putAll(BaseMainControl.getGinHandle(map));
        for (Map.Entry<String, String> s : map.entrySet()) {
            Log.e("tag",s.getKey()+"=="+s.getValue());
        }
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_good_shop).params(map);
        builder.build()
                .execute(callback);
    }
    /**
     * 域名测试
     */
    public static void get_test(StringCallback callback){
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        Map<String,String> map = new HashMap<>();
        // Posts with an empty parameter map and without the getGinHandle entries that the other
        // two requests add.
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_testdata).params(map);
        builder.build()
                .execute(callback);
    }
}
