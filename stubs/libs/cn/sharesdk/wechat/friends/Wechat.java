/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the WeChat
 * platform. Sign-in answers with the WeChat user of this stand-in's own settings (system
 * properties); sharing hands the message to the WeChat OpenSDK (scene: chat).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatSender;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Answers on a fresh worker thread: onComplete(ACTION_USER_INFOR, user) with openid, unionid,
     * nickname and headimgurl from the properties wechat.openid, wechat.unionid, wechat.nickname and
     * wechat.headimgurl (defaults: a fixed test user). wechat.login=cancel answers onCancel,
     * wechat.login=error answers onError with a WechatClientNotExistException.
     */
    @Override
    public void showUser(String account) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                String login = System.getProperty("wechat.login", "");
                if ("cancel".equals(login)) {
                    notifyCancel(ACTION_USER_INFOR);
                    return;
                }
                if ("error".equals(login)) {
                    notifyError(ACTION_USER_INFOR, new WechatClientNotExistException());
                    return;
                }
                HashMap<String, Object> user = new HashMap<String, Object>();
                user.put("openid", System.getProperty("wechat.openid", "o_test_openid_0001"));
                user.put("unionid", System.getProperty("wechat.unionid", "u_test_unionid_0001"));
                user.put("nickname", System.getProperty("wechat.nickname", "WeChat Tester"));
                user.put("headimgurl", System.getProperty("wechat.headimgurl", ""));
                PlatformDb db = getDb();
                db.put("userID", (String) user.get("openid"));
                db.put("unionid", (String) user.get("unionid"));
                db.put("nickname", (String) user.get("nickname"));
                db.put("icon", (String) user.get("headimgurl"));
                notifyComplete(ACTION_USER_INFOR, user);
            }
        });
    }

    /** Sends the message to a WeChat chat; onError if WeChat is not installed. */
    @Override
    public void share(final Platform.ShareParams params) {
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    WechatSender.send(getContext(), params, SendMessageToWX.Req.WXSceneSession);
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
