// Data of dynamic/get_msg_list: one page of messages.
package com.britedex.dynamicmodule.bean;

import java.util.List;

public class MessageBean {
    private List<MessageItem> items;

    public List<MessageItem> getItems() {
        return items;
    }
}
