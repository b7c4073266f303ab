// One close reason of order/get_close_message.
package com.britedex.homemodule.bean;

public class MessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
