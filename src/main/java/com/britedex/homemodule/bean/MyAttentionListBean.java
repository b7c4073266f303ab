/*
 * Holds a star's follower list in three nested levels: the answer status, a DataBean wrapping the
 * list, and for each entry the follow time plus the follower's nickname, avatar address and sex,
 * all as strings.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of star/my_star_fans: status and the followers of a star.
 */
public class MyAttentionListBean {
    private String status;
    /**
     * No level has a default, so any of them may be null. A reader reaching one follower goes
     * through getData(), getLists() and getUser_info() in turn and must check each result.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListsBean> lists;

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * One follower.
         */
        public static class ListsBean {
            private String attention_time;
            private UserInfoBean user_info;

            public String getAttention_time() {
                return attention_time;
            }

            public UserInfoBean getUser_info() {
                return user_info;
            }

            /**
             * The follower; sex "1" male, "2" female.
             */
            public static class UserInfoBean {
                private String nickname;
                private String headimgurl;
                private String sex;

                public String getNickname() {
                    return nickname;
                }

                public String getHeadimgurl() {
                    return headimgurl;
                }

                public String getSex() {
                    return sex;
                }
            }
        }
    }
}
