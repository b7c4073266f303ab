package com.britedex.dynamicmodule.bean;

import java.util.List;

/**
 * Data of dynamic/get_msg_list: one page of messages.
 */
public class MessageBean {
    private List<MessageItem> items;

    public List<MessageItem> getItems() {
        return items;
    }
}
