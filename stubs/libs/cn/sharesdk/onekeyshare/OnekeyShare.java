/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: a share menu
 * (WeChat chat / WeChat Moments) built in code; the pick is shared as a web page through the
 * platform, which hands it to the WeChat OpenSDK.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈"};

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imageUrl;
    private String siteUrl;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    /** Sign-in is not part of sharing here, so there is nothing to turn off. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** There is no edit page to skip: the menu pick is shared as it is. */
    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Shows the menu over the given activity; from any other context (where no dialog can be
     * shown) the message goes to a WeChat chat directly.
     */
    public void show(final Context context) {
        ShareSDK.initSDK(context);
        if (!(context instanceof Activity)) {
            share(context, Wechat.NAME);
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(context, PLATFORMS[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Context context, String name) {
        Platform platform = ShareSDK.getPlatform(context, name);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url != null ? url : (titleUrl != null ? titleUrl : siteUrl));
        params.setImageUrl(imageUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
