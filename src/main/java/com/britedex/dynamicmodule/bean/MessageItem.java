/*
 * Stores one message as four Strings (id, owner logo, content, creation time) with plain getters
 * and setters and no logic.
 */
package com.britedex.dynamicmodule.bean;

public class MessageItem {
    private String msg_id;
    private String msg_owner_logo;
    private String msg_content;
    /**
     * Stored as raw text; no time parsing happens here.
     */
    private String msg_ctime;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_owner_logo() {
        return msg_owner_logo;
    }

    public void setMsg_owner_logo(String msg_owner_logo) {
        this.msg_owner_logo = msg_owner_logo;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_ctime() {
        return msg_ctime;
    }

    public void setMsg_ctime(String msg_ctime) {
        this.msg_ctime = msg_ctime;
    }
}
