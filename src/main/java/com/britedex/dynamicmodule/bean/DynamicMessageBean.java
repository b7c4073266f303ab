/*
 * Models the reply of DynamicService.getDynamicMessageList as three nested levels: this outer
 * object holds a MessageListBean, which holds a page marker and a list of ItemsBean rows. Each
 * level only stores and returns its fields. Callers have to walk all the way down:
 * getMessageList().getItems() gives the rows for one page.
 */
package com.britedex.dynamicmodule.bean;

import java.util.List;

public class DynamicMessageBean {
    private MessageListBean messageList;

    public MessageListBean getMessageList() {
        return messageList;
    }

    public void setMessageList(MessageListBean messageList) {
        this.messageList = messageList;
    }

    /**
     * Holds one page of the message list; items may be null if the reply had none, so callers
     * should check before iterating.
     */
    public static class MessageListBean {
        /**
         * Kept as a String, so any test for the last page has to compare text or parse it first.
         */
        private String last_page;
        private List<ItemsBean> items;

        public String getLast_page() {
            return last_page;
        }

        public void setLast_page(String last_page) {
            this.last_page = last_page;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Holds one conversation row: who sent it, what kind of sender it is, the sender's id and
         * logo, the latest content and its time, plus an unread count.
         */
        public static class ItemsBean {
            private String msg_content;
            private String msg_owner;
            private String msg_owner_type;
            private String msg_owner_id;
            private String msg_owner_logo;
            private String msg_time;
            /**
             * The unread count arrives as a String; it must be parsed before any arithmetic or
             * comparison with zero.
             */
            private String msg_noread_num;

            public String getMsg_content() {
                return msg_content;
            }

            public void setMsg_content(String msg_content) {
                this.msg_content = msg_content;
            }

            public String getMsg_owner() {
                return msg_owner;
            }

            public void setMsg_owner(String msg_owner) {
                this.msg_owner = msg_owner;
            }

            public String getMsg_owner_type() {
                return msg_owner_type;
            }

            public void setMsg_owner_type(String msg_owner_type) {
                this.msg_owner_type = msg_owner_type;
            }

            public String getMsg_owner_id() {
                return msg_owner_id;
            }

            public void setMsg_owner_id(String msg_owner_id) {
                this.msg_owner_id = msg_owner_id;
            }

            public String getMsg_owner_logo() {
                return msg_owner_logo;
            }

            public void setMsg_owner_logo(String msg_owner_logo) {
                this.msg_owner_logo = msg_owner_logo;
            }

            public String getMsg_time() {
                return msg_time;
            }

            public void setMsg_time(String msg_time) {
                this.msg_time = msg_time;
            }

            public String getMsg_noread_num() {
                return msg_noread_num;
            }

            public void setMsg_noread_num(String msg_noread_num) {
                this.msg_noread_num = msg_noread_num;
            }
        }
    }
}
