package com.britedex.function.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat payment order a shop page hands to AndroidInterface.toWechatPay, as JSON. The fields
 * of a WeChat PayReq, under the keys of WeChat's app payment order.
 */
public class WeChatPayModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    /** JSON key "package", a Java keyword. */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
