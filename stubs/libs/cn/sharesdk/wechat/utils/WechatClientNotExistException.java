/*
 * Plain stand-in for the ShareSDK sign-in and share service, which can't be had here: the error a
 * WeChat action reports when WeChat is not installed (callers test its simple class name).
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    private static final long serialVersionUID = 1L;

    public WechatClientNotExistException() {
        super("WeChat is not installed");
    }
}
