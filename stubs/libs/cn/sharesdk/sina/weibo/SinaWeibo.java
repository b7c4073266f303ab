/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the Weibo
 * platform, present by name only (its sign-in and sharing answer onError).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
