/*
 * Holds one say in detail: its text, place, photo list, publisher, optional video and goods parts,
 * and its comments. The video part reuses SayVideoInfoBean from the star page, so a change there
 * changes this class too. Goods use this file's own GoodsInfoBean, which has goods_link rather
 * than link.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of say/detail: a say with its publisher and one page of its comments.
 */
public class SpeakingDetailBean {
    private String id;
    private String publish_time;
    private String content;
    private String address;
    /**
     * comment is a single string field, separate from comments, which holds the comment entries.
     */
    private String comment;
    /**
     * photo_list is a list of strings like say_photos_path on the star page, but under a different
     * field name.
     */
    private List<String> photo_list;
    private PublisherBean publisher;
    private NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean.SayVideoInfoBean video_info;
    private GoodsInfoBean goods_info;
    private CommentBean comments;

    public String getId() {
        return id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getPhoto_list() {
        return photo_list;
    }

    public PublisherBean getPublisher() {
        return publisher;
    }

    public NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean.SayVideoInfoBean getVideo_info() {
        return video_info;
    }

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public CommentBean getComments() {
        return comments;
    }

    public static class PublisherBean {
        private String headimgurl;
        private String nickname;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class GoodsInfoBean {
        private String goods_link;
        private String thumbnail;
        private String title;
        private String price;

        public String getGoods_link() {
            return goods_link;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
