/*
 * Sends login and test requests as form POSTs through OkHttpUtils to URLs taken from
 * BaseAppConfig, and checks the "code" field of a JSON reply. The constructor stores a Context in
 * the static mContext. The request methods use it for the network check and its toast, so an
 * instance must be built before get_login or get_test is called. When offline, each request shows
 * a toast and returns without calling the callback. Otherwise the caller's StringCallback receives
 * the reply, which returVerify can then test.
 */
package com.britedex.loginlib;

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

public class LoginMainControl {
    public static Context mContext;
    public static  Boolean isRefresh=false;
    public LoginMainControl(Context context){
        this.mContext=context;
    }

    /**
     * 错误网络提示
     */
    public static boolean isNetwork(Context context){
        // Returns exactly what NetWorkUtils.checkNetWork reports for the given context.
        if(!NetWorkUtils.checkNetWork(context)){
            return false;
        }return true;
    }
    /**
     * Returns true only for code "1". For code "0" it toasts the reply's message and returns
     * false. A null reply, any other code, or a JSONException while reading the code also give
     * false.
     */
    public static Boolean returVerify(Context mContext, String response){
        try{
            if(response!=null){
                if("1".equals(BaseAppJson.getCode(response))){
                    return  true;
                }else if("0".equals(BaseAppJson.getCode(response))){
                    Toast.makeText(mContext, BaseAppJson.getMsg(response), Toast.LENGTH_SHORT).show();
                    return  false;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return  false;
    }
    public static void get_login(String mobile , String password,String login_type,String wechat_data,StringCallback callback){
        if(!isNetwork(mContext)){
            ToastUtils.showMessage(mContext,"网络异常，请重试!");
            return;
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("mobile",mobile);
        map.put("password",password);
        map.put("login_type",login_type);
        // Merges in the entries that getGinHandle returns for the mobile, password and login_type
        // entries. wechat_data is put afterwards, so it is not in the map passed to getGinHandle
        // and none of the returned entries can replace it.
        map.putAll(BaseMainControl.getGinHandle(map));
        map.put("wechat_data",wechat_data);
        for(Map.Entry<String,String> entry:map.entrySet()){
            // the password is masked so it never reaches the log
            String value = "password".equals(entry.getKey()) ? "***" : entry.getValue();
            Log.e("tag",entry.getKey()+"=="+value);
        }

        OkHttpUtils
                .post()
                .url(BaseAppConfig.get_login)
                .params(map)
                .build()
                .execute(callback);
    }

    public static void get_test(StringCallback callback){
        if(!isNetwork(mContext)){
            ToastUtils.showMessage(mContext,"网络异常，请重试!");
            return;
        }
        HashMap<String,String> map=new HashMap<>();
        OkHttpUtils
                .post()
                .url(BaseAppConfig.get_test)
                .params(map)
                .build()
                .execute(callback);
    }
}
