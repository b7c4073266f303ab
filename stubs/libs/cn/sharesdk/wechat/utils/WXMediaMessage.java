/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: a WeChat
 * message as handed to WechatHandlerActivity, converted from the WeChat OpenSDK's message.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The content of a message (WXAppExtendObject for app data). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
    public String mediaTagName;
    public String messageAction;
    public String messageExt;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
