/*
 * Sends the app's network requests and checks their replies through static methods that share one
 * Context stored by the constructor. Every request method first checks connectivity. The signed
 * requests then merge fixed device and user fields with their own parameters and sign them with a
 * timestamp through getGinHandle. Each hands the request to OkHttpUtils with the caller's
 * callback. returVerify and getVersionUpdate read the reply's status field, with "1" meaning
 * success and "0" meaning failure with a message.
 */
package com.britedex.function.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.britedex.function.bean.AppVersion;
import com.britedex.function.utils.MD5Utils;
import com.britedex.function.utils.NetWorkUtils;
import com.britedex.function.utils.ToastUtils;
import com.britedex.function.widget.DialogAppUpdate;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

public class BaseMainControl {
    /**
     * Used by every static method below and set only by the constructor, so an instance must be
     * built before any request runs; the latest construction wins.
     */
    public static Context mContext;

    public BaseMainControl(Context context) {

        mContext = context;
    }

    public static String time()
    {
        // Milliseconds since the epoch; keeping the first 10 digits gives whole seconds for a
        // 13-digit value, e.g. "1234567890123" becomes "1234567890".
        String time =new Date().getTime()+"";
        return time.substring(0, 10);
    }

    public static  HashMap<String, String> getMap() {
        // Assigned before the puts, so if one of them throws, the catch returns the entries added
        // so far instead of null.
        HashMap<String , String> param = null;
        try {
            param = new HashMap<String , String>();
            param.put("versionCode", "1");
            param.put("versionName", "1.1.1");
            param.put("os_name","android");
            param.put("login_platform","android");
            // Read from storage on every call, so the latest stored user id is sent, or "" when
            // none is stored.
            param.put("user_id",BaseAppConfig.getInstance().getUserId());
            param.put("os_version", Build.VERSION.RELEASE);
            param.put("device_name",Build.MODEL);
        }catch (Exception e){

            e.printStackTrace();
        }
        return param;
    }
    public static HashMap<String , String> getGinHandle(Map<String , String>  customParams)
    {
        HashMap<String , String> params = new HashMap<String , String>();
        String timestamp = time();
        //时间戳末位值
        String lastCode = timestamp.substring(timestamp.length() - 5, timestamp.length());
        //获取基础参数
        params.putAll(getMap());
        params.put("timestamp",timestamp);
        //自制参数
        params.putAll(customParams);
        //返回sign
        String sign =  MD5Utils.getSignature(params,timestamp, lastCode);
        params.put("sign", sign);
        Log.e("","参数=2222=timestamp=="+timestamp+"sign=="+sign);
        return params;
    }

    public static void get_publish(String user_id , StringCallback stringCallback)
    {
        // When offline it shows a toast and returns without calling the callback.
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        //获取参数
        HashMap<String , String> params = new HashMap<String , String>();
        // This explicit user_id replaces the one getMap reads from storage.
        params.put("user_id",user_id);
        params = BaseMainControl.getGinHandle(params);
        OkHttpUtils.post()
                .url(BaseAppConfig.get_publish)
                .params(params)
                .build()
                .execute(stringCallback);
    }


    public static boolean isNetwork(Context mCntext) {
        if (!NetWorkUtils.checkNetWork(mCntext)) {
            return false;
        }
        return true;
    }
    public static Boolean returVerify(Context mContext,String json)
    {
        try {
            // Returns true only for status "1"; the JSON is parsed again for each check.
            if(json!=null&&"1".equals(BaseAppJson.getCode(json))) {
                return true;
            }else if(json!=null&&"0".equals(BaseAppJson.getCode(json))) {
                // Status "0" shows the server's message as a short toast before returning false;
                // any other status, or a null json, returns false silently.
                Toast.makeText(mContext,BaseAppJson.getMsg(json), Toast.LENGTH_SHORT).show();
                return false;
            }else {
                return false;
            }
        } catch (JSONException e) {
            // Unparseable JSON, or a missing status or message key, ends here and falls through to
            // false.
            e.printStackTrace();
        }
        return false;
    }

    public static void get_sms_auth_code(String mobile ,StringCallback stringCallback) {
        //检测是否有网络
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        //获取参数
        HashMap<String , String> params = new HashMap<String , String>();
        params.put("mobile",mobile);
        params = BaseMainControl.getGinHandle(params);
        // Logs every signed parameter, the sign included, before sending.
        for(Map.Entry<String, String> entry : params.entrySet()) {
            Log.e("tag",entry.getKey()+"=="+entry.getValue());
        }
        OkHttpUtils.post()
                .url(BaseAppConfig.get_sms_auth_code)
                .params(params)
                .build()
                .execute(stringCallback);
    }


    public static void get_ShowImg(String url ,BitmapCallback bitmapCallback) {
        //检测是否有网络
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        // Plain GET of the given address with no signed parameters; the body goes to the bitmap
        // callback.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(bitmapCallback);
    }
    //版本
    public static  void getVersion(StringCallback stringCallback) {
        //检测是否有网络
        if (!isNetwork(mContext)) {
            ToastUtils.showMessage(mContext, "网络异常，请重试!");
            return;
        }
        //获取参数
        HashMap<String , String> params = new HashMap<String , String>();
        // No call-specific parameters, so only the base fields, timestamp and sign go with the
        // GET.
        params =BaseMainControl.getGinHandle(params);
        for(Map.Entry<String, String> entry : params.entrySet()) {
            Log.e("tag",entry.getKey()+"=="+entry.getValue());
        }
        OkHttpUtils
                .get()
                .url(BaseAppConfig.get_App_version)
                .params(params)
                .build()
                .execute(stringCallback);

    }


    public static void getVersionUpdate(final Activity mActivity, final int isUP) {
        getVersion(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Request failures are only logged, and no dialog or toast appears.
                Log.e("tag==","异常=App="+e+"=call="+call);
            }
            @Override
            public void onResponse(String response, int id) {
                Log.e("tag==","数据=App="+response);
                if (response!=null) {
                    try {
                        // Malformed JSON throws JsonSyntaxException, which is caught below, so the
                        // reply is ignored.
                        AppVersion appVersion = new Gson().fromJson(response, AppVersion.class);
                        if ("1".equals(appVersion.getStatus())) {
                            // version_code goes through Integer.valueOf, and a non-numeric value
                            // throws NumberFormatException, caught below, so no dialog appears;
                            // isUP is passed through unchanged.
                            new DialogAppUpdate(mActivity).doUpdate(
                                    Integer.valueOf(appVersion.getData().getVersion_code()),
                                    appVersion.getData().getDownload_url(),
                                    appVersion.getData().getVersion_name(),
                                    appVersion.getData().getContent(), isUP);

                        }else if("0".equals(appVersion.getStatus())) {
                            // Status "0" shows the server message; any other status does nothing.
                            ToastUtils.showMessage(mContext, appVersion.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        });
    }


    public static void get_areainfo_json(StringCallback stringCallback)
    {
        // Unlike the other requests, being offline returns here without a toast, and the callback
        // is not called.
        if (!isNetwork(mContext)) {
            return;
        }
        //获取参数
        HashMap<String , String> params = new HashMap<String , String>();
        params = BaseMainControl.getGinHandle(params);
        OkHttpUtils.post()
                .url(BaseAppConfig.get_areainfo_json)
                .params(params)
                .build()
                .execute(stringCallback);
    }
}
