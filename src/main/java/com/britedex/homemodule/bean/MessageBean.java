package com.britedex.homemodule.bean;

/**
 * One close reason of order/get_close_message.
 */
public class MessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
