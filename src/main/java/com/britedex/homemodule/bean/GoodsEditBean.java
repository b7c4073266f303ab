/*
 * Holds one goods item for the edit screen. data carries the title, long thumbnail, post fee and
 * description as strings, plus the SKU rows and gallery images as lists. Everything is read
 * through getters, and nothing here has a setter.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/detail: a goods item as the goods edit screen loads it.
 */
public class GoodsEditBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String thumbnail_long;
        /**
         * post_fee is text, so a caller that needs a number must handle empty or non-numeric
         * values itself.
         */
        private String post_fee;
        private String description;
        /**
         * Either list stays null when it is never filled, so a caller should check for null before
         * iterating it.
         */
        private List<SkuBean> sku;
        private List<FileBean> file;

        public String getTitle() {
            return title;
        }

        public String getThumbnail_long() {
            return thumbnail_long;
        }

        public String getPost_fee() {
            return post_fee;
        }

        public String getDescription() {
            return description;
        }

        public List<SkuBean> getSku() {
            return sku;
        }

        public List<FileBean> getFile() {
            return file;
        }

        /**
         * One SKU row; the spec comes back as name.
         */
        public static class SkuBean {
            /**
             * id ties the row to an existing SKU. price and stock are strings too and have to be
             * parsed before any arithmetic.
             */
            private String id;
            private String name;
            private String price;
            private String stock;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getStock() {
                return stock;
            }
        }

        /**
         * One gallery image.
         */
        public static class FileBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
