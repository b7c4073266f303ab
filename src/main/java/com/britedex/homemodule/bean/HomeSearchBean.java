/*
 * Holds one search answer. data.type chooses the card, which is one of the star, shop or goods
 * objects, and lists carries the stars matched by name. Every star entry has two follow flags:
 * has_attention is the server's text value, and isfollow is a boolean that the screen can change
 * through its setter. ShopBean reuses the good-shops DataBean as it is, so a matched shop reads
 * the same way as a shop in that list.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of star/search: data.type says which card (star, shop, goods) comes with the list of stars.
 */
public class HomeSearchBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * type is plain text. All three card fields exist side by side, so the reader compares
         * type itself to pick one, and the fields that don't match it may be null.
         */
        private String type;
        /**
         * total arrives as text and has to be parsed before it is counted or compared.
         */
        private String total;
        private StarBean star;
        private ShopBean shop;
        private GoodsBean goods;
        /**
         * lists is separate from the card. It can carry stars even when the card is a shop or
         * goods item.
         */
        private List<ListsBean> lists;

        public String getType() {
            return type;
        }

        public String getTotal() {
            return total;
        }

        public StarBean getStar() {
            return star;
        }

        public ShopBean getShop() {
            return shop;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        /**
         * The star whose 口令 matched.
         */
        public static class StarBean {
            private String id;
            private String name;
            private String uv;
            private String nickname;
            private String logo;
            private String user_id;
            /**
             * has_attention is the server's follow state as text. isfollow lives beside it, so the
             * two can differ once setIsfollow is called.
             */
            private String has_attention;
            /** Follow state as the screen shows it; kept by the app, not sent by the server. */
            private boolean isfollow;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUv() {
                return uv;
            }

            public String getNickname() {
                return nickname;
            }

            public String getLogo() {
                return logo;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getHas_attention() {
                return has_attention;
            }

            /**
             * The getter is getIsfollow rather than isIsfollow. The value is false until
             * setIsfollow is called, whatever has_attention says.
             */
            public boolean getIsfollow() {
                return isfollow;
            }

            public void setIsfollow(boolean isfollow) {
                this.isfollow = isfollow;
            }
        }

        /**
         * The shop whose 口令 matched, with up to three of its goods: a shop of the good-shops list.
         */
        public static class ShopBean extends com.britedex.shopping.bean.ShoppingBean.DataBean {
        }

        /**
         * The goods whose 口令 matched.
         */
        public static class GoodsBean {
            private String thumbnail;
            private String title;
            /**
             * price and sales are strings shown as they are sent, with no numeric form here.
             */
            private String price;
            private String sales;
            private String goods_link;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }

            public String getGoods_link() {
                return goods_link;
            }
        }

        /**
         * A star whose name matched.
         */
        public static class ListsBean {
            private String id;
            private String name;
            private String uv;
            /**
             * Unlike StarBean, which has nickname at the top level, a name match carries the
             * owner's nickname nested here, and this object may be null.
             */
            private StarUserInfoBean star_user_info;
            private String user_id;
            /**
             * This is the same pair as in StarBean: has_attention comes as text, and isfollow is
             * false until setIsfollow is called.
             */
            private String has_attention;
            /** Follow state as the screen shows it; kept by the app, not sent by the server. */
            private boolean isfollow;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUv() {
                return uv;
            }

            public StarUserInfoBean getStar_user_info() {
                return star_user_info;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getHas_attention() {
                return has_attention;
            }

            public boolean getIsfollow() {
                return isfollow;
            }

            public void setIsfollow(boolean isfollow) {
                this.isfollow = isfollow;
            }

            /**
             * The star's owner.
             */
            public static class StarUserInfoBean {
                /**
                 * nickname is the only field read from the owner.
                 */
                private String nickname;

                public String getNickname() {
                    return nickname;
                }
            }
        }
    }
}
