/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: keeps the
 * application context and one platform object per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static volatile Context appContext;
    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }

    /** Nothing is cached on disk here. */
    public static void deleteCache() {
    }

    /** Usage statistics are not kept. */
    public static void logDemoEvent(int event, Platform platform) {
    }

    public static Platform getPlatform(String name) {
        return getPlatform(null, name);
    }

    /** The platform of that name (Wechat, WechatMoments, SinaWeibo); null for an unknown name. */
    public static Platform getPlatform(Context context, String name) {
        initSDKIfNeeded(context);
        synchronized (PLATFORMS) {
            Platform platform = PLATFORMS.get(name);
            if (platform == null) {
                platform = create(name);
                if (platform == null) {
                    return null;
                }
                PLATFORMS.put(name, platform);
            }
            platform.setContext(context != null ? context : appContext);
            return platform;
        }
    }

    private static void initSDKIfNeeded(Context context) {
        if (appContext == null) {
            initSDK(context);
        }
    }

    private static Platform create(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(appContext);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(appContext);
        }
        return null;
    }
}
