/*
 * Builds and sends the module's POST form requests with OkHttpUtils and hands each raw string
 * reply to the caller's StringCallback. Each request first checks the network through the static
 * mContext; offline it sends nothing, and some methods also show a toast. Most requests merge the
 * map from BaseMainControl.getGinHandle into their form, while get_test and get_shareApp send an
 * empty form. returVerify reads a reply's code, and setModify chains get_user_set with it to close
 * the calling screen on success.
 */
package com.britedex.memodule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.britedex.function.api.BaseAppConfig;
import com.britedex.function.api.BaseAppJson;
import com.britedex.function.api.BaseMainControl;
import com.britedex.function.base.BaseApplication;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.function.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

public class MeMainControl {
    /**
     * Context for the static network checks and toasts; only the constructor sets it, so it holds
     * whatever the most recently created instance was given.
     */
    public static Context mContext;
    public static Boolean isRefresh=false;

    public MeMainControl(Context context) {
        MeMainControl.mContext = context;

    }

    /**
     * Returns the result of NetWorkUtils.checkNetWork unchanged.
     */
    public static boolean isNetwork(Context mContext) {
        if (!NetWorkUtils.checkNetWork(mContext)) {
            return false;
        }
        return true;
    }

    /**
     * Maps a reply's code to a result: "1" gives true, and "0" shows the reply's msg in a short
     * toast and gives false. A null reply, any other code such as "2", or a JSONException while
     * reading gives false with no toast.
     */
    public static Boolean returVerify(Context context, String data) {
        try {
            if (data != null) {
                if ("1".equals(BaseAppJson.getCode(data))) {
                    return true;
                } else if("0".equals(BaseAppJson.getCode(data))){
                    Toast.makeText(BaseApplication.getInstance(),BaseAppJson.getMsg(data),Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    //获取个人信息
    public static void get_user_info(final StringCallback callback) {
        // Offline, nothing is sent and the callback is never invoked, so the caller gets neither
        // onResponse nor onError.
        if (isNetwork(mContext)) {

            Map<String, String> mapdata = new HashMap<String, String>();
            // With no fields of its own, this form holds only what getGinHandle returns for an
            // empty map.
            mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
            PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_user_show);
            builder.params(mapdata).build().execute(callback);
        }

    }

    //绑定手机号
    public static void get_bind_mobile(String mobile, String code, final StringCallback callback) {
        if (isNetwork(mContext)) {

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("mobile", mobile);
            mapdata.put("code", code);
            // getGinHandle receives the map after the form fields are in it, and putAll copies its
            // result into the same map, replacing any field that has the same key.
            mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
            PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_bind_mobile);
            builder.params(mapdata).build().execute(callback);
        }

    }

    //绑定微信
    public static void get_bind_wechat(String mobile, String wechat_data, final StringCallback callback) {
        if (isNetwork(mContext)) {

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("mobile", mobile);
            mapdata.put("wechat_data", wechat_data);
            mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
            PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_bind_wechat);
            builder.params(mapdata).build().execute(callback);
        }

    }

    //绑定微信（设置密码）
    public static void get_bind_wpwd(String mobile, String password, String password_confirmation, String code, final StringCallback callback) {
        if (isNetwork(mContext)) {

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("mobile", mobile);
            mapdata.put("password", password);
            mapdata.put("password_confirmation",password_confirmation);
            mapdata.put("code", code);
            mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
            PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_bind_wpwd);
            builder.params(mapdata).build().execute(callback);
        }

    }

    //编辑个人信息
    public static void get_user_set(String type, String value, final StringCallback callback) {
        // type and value go out as two form fields unchanged; setModify is the caller shown here.
        if (isNetwork(mContext)) {

            Map<String, String> mapdata = new HashMap<String, String>();
            mapdata.put("type", type);
            mapdata.put("value", value);
            mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
            PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_user_set);
            builder.params(mapdata).build().execute(callback);
        }

    }

    //地址数据
    public static void get_areainfo_json(final StringCallback callback) {
        // The same offline rule as the other requests: it returns without calling the callback.
        if (!isNetwork(mContext)) {
            return;
        }
        Map<String, String> mapdata = new HashMap<String, String>();
        mapdata.putAll(BaseMainControl.getGinHandle(mapdata));
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_areainfo_json);
        builder.params(mapdata).build().execute(callback);
    }

    public static void get_test(final StringCallback callback) {
        // Unlike the requests above, being offline here shows a network-error toast before
        // returning, and the form goes out empty, with no getGinHandle fields.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        Map<String, String> mapdata = new HashMap<String, String>();
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_testdata);
        builder.params(mapdata).build().execute(callback);
    }

    /**
     * Sends a profile edit. On a reply with code "1" it toasts the reply's msg and finishes
     * activity when one is given; returVerify toasts a "0" reply, and errors are only logged.
     */
    public  static void  setModify(final Activity activity, String type, String value){
        get_user_set(type,value,new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("tag==", "异常==" + e + "=call=" + call);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==", "数据==" + response);
                // BaseAppJson.getMsg can throw JSONException, so this block needs its own try even
                // though returVerify catches its own.
                try {
                    if (returVerify(mContext, response)) {
                        Toast.makeText(BaseApplication.getInstance(),BaseAppJson.getMsg(response),Toast.LENGTH_SHORT).show();
                        if (activity!=null){
                            activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    //分享
    public static void get_shareApp(final StringCallback callback) {
        // Follows the same offline toast and empty form as get_test.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        Map<String, String> mapdata = new HashMap<String, String>();
        PostFormBuilder builder = OkHttpUtils.post().url(BaseAppConfig.get_shareApp);
        builder.params(mapdata).build().execute(callback);
    }
}
