/*
 * Read-only holder for one say of the comment list and the user's comments on it: the say's own
 * fields, then a list of CommentBean. Neither class has setters or constructors beyond the
 * default, so values come from the JSON keys that match the field names. A key missing from the
 * answer leaves its field null.
 */
package com.britedex.dynamicmodule.bean;

import com.britedex.homemodule.bean.NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean;

import java.util.List;

/**
 * One say of dynamic/comment_list with my comments on it. say_type is an integer string.
 */
public class CommentItem {
    private String say_id;
    /**
     * Kept as text although it holds an integer, so callers must parse it, and Integer.parseInt
     * throws on null or non-numeric text.
     */
    private String say_type;
    private String say_owner_logo;
    private String say_owner_name;
    private String say_ctime;
    private String say_content;
    private String say_address;
    /**
     * Null when the answer has no photos key, so any loop over it must check first.
     */
    private List<String> say_photos_path;
    /**
     * Reuses the video and goods types of the home module's say list, so both lists share one JSON
     * shape for these two objects.
     */
    private ListsBean.SayVideoInfoBean say_video_info;
    private ListsBean.SayGoodsInfoBean say_goods_info;
    /**
     * The user's comments on this say; null if the key is absent.
     */
    private List<CommentBean> comment;

    public String getSay_id() {
        return say_id;
    }

    public String getSay_type() {
        return say_type;
    }

    public String getSay_owner_logo() {
        return say_owner_logo;
    }

    public String getSay_owner_name() {
        return say_owner_name;
    }

    public String getSay_ctime() {
        return say_ctime;
    }

    public String getSay_content() {
        return say_content;
    }

    public String getSay_address() {
        return say_address;
    }

    public List<String> getSay_photos_path() {
        return say_photos_path;
    }

    public ListsBean.SayVideoInfoBean getSay_video_info() {
        return say_video_info;
    }

    public ListsBean.SayGoodsInfoBean getSay_goods_info() {
        return say_goods_info;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * One comment.
     */
    public static class CommentBean {
        private String comment_id;
        private String comment_owner_logo;
        private String comment_owner_name;
        private String comment_content;
        private String comment_ctime;

        public String getComment_id() {
            return comment_id;
        }

        public String getComment_owner_logo() {
            return comment_owner_logo;
        }

        public String getComment_owner_name() {
            return comment_owner_name;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getComment_ctime() {
            return comment_ctime;
        }
    }
}
