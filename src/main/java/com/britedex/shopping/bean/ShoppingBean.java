/*
 * Holds one page of the get_good_shop answer: a status string and a list of shops, each with
 * display strings, a shop link and a list of goods (thumbnail, price, link). The getters return
 * the stored lists themselves, so changes a caller makes to them show in the bean.
 */
package com.britedex.shopping.bean;

import java.util.List;

/**
 * Answer of shop/get_good_shop: status and one page of shops with a few of their goods.
 */
public class ShoppingBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String country;
        private String logo;
        private String desc_title;
        private List<ShopGoodsBean> shop_goods;
        private String shop_link;

        public String getName() {
            return name;
        }

        public String getCountry() {
            return country;
        }

        public String getLogo() {
            return logo;
        }

        public String getDesc_title() {
            return desc_title;
        }

        public List<ShopGoodsBean> getShop_goods() {
            return shop_goods;
        }

        public String getShop_link() {
            return shop_link;
        }

        public static class ShopGoodsBean {
            private String thumbnail;
            /**
             * price is text, not a number, so it is shown as received and any arithmetic on it
             * needs parsing first.
             */
            private String price;
            private String goods_link;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_link() {
                return goods_link;
            }
        }
    }
}
