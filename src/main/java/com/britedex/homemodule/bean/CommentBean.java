/*
 * Holds one page of a say's comments. Each item carries the comment text, its creation time and
 * the commenter's avatar URL and nickname. Every field is read through a getter and none has a
 * setter.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * The comments of a say as say/detail sends them: one page of items.
 */
public class CommentBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One comment.
     */
    public static class ItemsBean {
        private UserInfoBean user_info;
        private String content;
        /**
         * created_at is kept as text. No date parsing happens here, so it is shown in whatever
         * form it arrives.
         */
        private String created_at;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        /**
         * The commenting user.
         */
        public static class UserInfoBean {
            private String headimgurl;
            private String nickname;

            public String getHeadimgurl() {
                return headimgurl;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
