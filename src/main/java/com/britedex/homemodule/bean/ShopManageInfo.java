/*
 * Wraps the shop header in a DataBean of five strings: id, name, logo, an h5_link address and a
 * mobile number.
 */
package com.britedex.homemodule.bean;

/**
 * Answer of shop/index: the header of the shop management screen.
 */
public class ShopManageInfo {
    /**
     * data has no default, so getData() returns null until it is filled, and callers should check
     * it before reading.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shop_id;
        private String shop_name;
        private String shop_logo;
        private String h5_link;
        private String mobile;

        public String getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public String getH5_link() {
            return h5_link;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
