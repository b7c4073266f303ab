// One say of say/list.
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * say_type and say_like are integer strings.
 */
public class SpeakingBean {
    private String say_id;
    private String say_type;
    private String owner_img;
    private String owner_name;
    private String say_publish_time;
    private String say_content;
    private List<String> say_photos_path;
    private String say_address;
    private String say_comment;
    private String say_like;
    private String is_dolike;
    private SayVideoInfoBean say_video_info;
    private SayGoodsInfoBean say_goods_info;
    private NetRedDetailInfoBean.DynamicBean.ShareBean share_to_wechat;

    public String getSay_id() {
        return say_id;
    }

    public String getSay_type() {
        return say_type;
    }

    public String getOwner_img() {
        return owner_img;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getSay_publish_time() {
        return say_publish_time;
    }

    public String getSay_content() {
        return say_content;
    }

    public List<String> getSay_photos_path() {
        return say_photos_path;
    }

    public String getSay_address() {
        return say_address;
    }

    public String getSay_comment() {
        return say_comment;
    }

    public String getSay_like() {
        return say_like;
    }

    public String getIs_dolike() {
        return is_dolike;
    }

    public SayVideoInfoBean getSay_video_info() {
        return say_video_info;
    }

    public SayGoodsInfoBean getSay_goods_info() {
        return say_goods_info;
    }

    public NetRedDetailInfoBean.DynamicBean.ShareBean getShare_to_wechat() {
        return share_to_wechat;
    }

    public static class SayVideoInfoBean {
        private String cover;
        private String title;
        private String author;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }
    }

    public static class SayGoodsInfoBean {
        private String link;
        private String thumbnail;
        private String title;
        private String price;

        public String getLink() {
            return link;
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
