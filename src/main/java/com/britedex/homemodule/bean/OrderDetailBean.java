/*
 * Holds one order's detail in three parts that are read separately. BaseInfoBean has the order
 * number, creation time, remark, express link and goods lines. AddressInfoBean has the receiver,
 * mobile and address split into province, city, area and the rest. BuyerInfoBean has the buyer's
 * name and logo.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of order/detail: the order, its delivery address and its buyer.
 */
public class OrderDetailBean {
    /**
     * The three parts have no defaults, so any of them may be null and each getter's result needs
     * its own check.
     */
    private BaseInfoBean baseInfo;
    private AddressInfoBean addressInfo;
    private BuyerInfoBean buyer_info;

    public BaseInfoBean getBaseInfo() {
        return baseInfo;
    }

    public AddressInfoBean getAddressInfo() {
        return addressInfo;
    }

    public BuyerInfoBean getBuyer_info() {
        return buyer_info;
    }

    public static class BaseInfoBean {
        private String order_num;
        private String created_at;
        private String order_remark;
        private String express_url;
        private List<GoodsBean> goods;

        public String getOrder_num() {
            return order_num;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getOrder_remark() {
            return order_remark;
        }

        public String getExpress_url() {
            return express_url;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String img;
            private String title;
            private String price;
            private String sku_prop;
            /**
             * num, price, allprice and goods_post_payment are all strings. Nothing here checks
             * that allprice equals price times num, so recomputing it may not match the stored
             * value.
             */
            private String num;
            private String goods_post_payment;
            private String allprice;

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getSku_prop() {
                return sku_prop;
            }

            public String getNum() {
                return num;
            }

            public String getGoods_post_payment() {
                return goods_post_payment;
            }

            public String getAllprice() {
                return allprice;
            }
        }
    }

    public static class AddressInfoBean {
        private String receiver_name;
        private String mobile;
        /**
         * The address is four separate strings with no joined form here. A caller wanting one line
         * must concatenate them and handle any null part.
         */
        private String province_name;
        private String city_name;
        private String area_name;
        private String address;

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class BuyerInfoBean {
        private String buyer_name;
        private String buyer_logo;

        public String getBuyer_name() {
            return buyer_name;
        }

        public String getBuyer_logo() {
            return buyer_logo;
        }
    }
}
