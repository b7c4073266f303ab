/*
 * Holds a home screen response: string fields message, status, link, error_code and type around a
 * DataBean that has two lists of stars. Each class here is a plain getter and setter holder with
 * no checks. Any object or list field stays null until it is set, so callers must null-check
 * before they iterate. Accessor names copy the underscored field names, for example getError_code.
 */
package com.britedex.homemodule.bean;

import java.util.List;

public class HomeBean {
    private String message;
    private String status;
    /**
     * Callers reach the star lists through getData().getMystar() or getData().getFollowstar(), and
     * getData returns null if setData never ran.
     */
    private HomeBean.DataBean data;
    private String link;
    /**
     * error_code is a String rather than a number, so any check against it must compare strings.
     */
    private String error_code;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HomeBean.DataBean getData() {
        return data;
    }

    public void setData(HomeBean.DataBean data) {
        this.data = data;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Groups two separate lists: mystar entries carry only id, name, logo and likes, while
     * followstar entries add owner and text fields.
     */
    public static class DataBean {
        private List<MystarBean> mystar;
        /**
         * The two lists may each be null or empty on their own; nothing here ties their sizes
         * together.
         */
        private List<FollowstarBean> followstar;

        public List<MystarBean> getMystar() {
            return mystar;
        }

        public void setMystar(List<MystarBean> mystar) {
            this.mystar = mystar;
        }

        public List<FollowstarBean> getFollowstar() {
            return followstar;
        }

        public void setFollowstar(List<FollowstarBean> followstar) {
            this.followstar = followstar;
        }

        /**
         * Minimal star record; star_likes is a String, so counting or sorting by likes needs
         * parsing first.
         */
        public static class MystarBean {
            private String star_id;
            private String star_name;
            private String star_logo;
            private String star_likes;

            public String getStar_id() {
                return star_id;
            }

            public void setStar_id(String star_id) {
                this.star_id = star_id;
            }

            public String getStar_name() {
                return star_name;
            }

            public void setStar_name(String star_name) {
                this.star_name = star_name;
            }

            public String getStar_logo() {
                return star_logo;
            }

            public void setStar_logo(String star_logo) {
                this.star_logo = star_logo;
            }

            public String getStar_likes() {
                return star_likes;
            }

            public void setStar_likes(String star_likes) {
                this.star_likes = star_likes;
            }
        }

        /**
         * A fuller star record that adds an owner's name and logo, a star_say text and a
         * star_info_id alongside the same star_id, name, logo and likes.
         */
        public static class FollowstarBean {
            private String star_info_id;
            private String star_id;
            private String owner_name;
            private String star_name;
            private String owner_logo;
            private String star_logo;
            private String star_say;
            /**
             * Kept as a String here too, as in MystarBean.
             */
            private String star_likes;
            /**
             * The only int field in HomeBean, so it reads 0 rather than null when it was never
             * set.
             */
            private int isdata;

            public String getOwner_logo() {
                return owner_logo;
            }

            public void setOwner_logo(String owner_logo) {
                this.owner_logo = owner_logo;
            }

            public int getIsdata() {
                return isdata;
            }

            public void setIsdata(int isdata) {
                this.isdata = isdata;
            }

            public String getStar_info_id() {
                return star_info_id;
            }

            public void setStar_info_id(String star_info_id) {
                this.star_info_id = star_info_id;
            }

            public String getStar_id() {
                return star_id;
            }

            public void setStar_id(String star_id) {
                this.star_id = star_id;
            }

            public String getOwner_name() {
                return owner_name;
            }

            public void setOwner_name(String owner_name) {
                this.owner_name = owner_name;
            }

            public String getStar_name() {
                return star_name;
            }

            public void setStar_name(String star_name) {
                this.star_name = star_name;
            }

            public String getStar_logo() {
                return star_logo;
            }

            public void setStar_logo(String star_logo) {
                this.star_logo = star_logo;
            }

            public String getStar_say() {
                return star_say;
            }

            public void setStar_say(String star_say) {
                this.star_say = star_say;
            }

            public String getStar_likes() {
                return star_likes;
            }

            public void setStar_likes(String star_likes) {
                this.star_likes = star_likes;
            }
        }
    }
}
