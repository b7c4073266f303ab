package com.britedex.function.pay.wxpay;

/**
 * WeChat settings shared by login, share, pay and the WeChat entries.
 */
public class Constants {
    // the app id given by the WeChat open platform
    public static final String APP_ID = "wx0000000000000000";
    // the page's callback name, handed over by the JS bridge
    public static String jsCode = "";
    // the last pay result
    public static int errCode;
}
