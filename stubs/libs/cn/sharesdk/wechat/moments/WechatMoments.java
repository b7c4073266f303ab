/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the WeChat
 * Moments platform; sharing hands the message to the WeChat OpenSDK (scene: timeline).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatSender;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /** Posts the message to WeChat Moments; onError if WeChat is not installed. */
    @Override
    public void share(final Platform.ShareParams params) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    WechatSender.send(getContext(), params, SendMessageToWX.Req.WXSceneTimeline);
                    notifyComplete(ACTION_SHARE, new HashMap<String, Object>());
                } catch (Throwable t) {
                    notifyError(ACTION_SHARE, t);
                }
            }
        });
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
