/*
 * Holds the data part of the share_app answer: title, intro, desc, image and link strings, each
 * read back unchanged by its getter. Nothing here checks them, so any field absent from the answer
 * reads as null.
 */
package com.britedex.memodule.bean;

/**
 * Answer of user/share_app: what sharing the app sends.
 */
public class ShareAppBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String intro;
        private String desc;
        private String img;
        private String link;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }
    }
}
