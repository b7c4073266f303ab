/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: lets the
 * caller change the message for the platform picked in OnekeyShare before it is sent.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
