/*
 * Holds a shop's settings inside a DataBean: logo, background, name, description, city, tags and
 * the current category. It also holds arr_category, the categories offered for choosing, each with
 * an id and a name.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/get_shop_setting: a shop's settings and the categories it can pick.
 */
public class ShopInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String bg;
        private String name;
        private String description;
        private String city_name;
        /**
         * tags is one string, not a list, so any splitting is left to the caller.
         */
        private String tags;
        /**
         * category is a single string, while the choices come as ArrCategoryBean entries with
         * ht_id and ht_name. Matching the current category to an entry is left to the caller.
         */
        private String category;
        private List<ArrCategoryBean> arr_category;

        public String getLogo() {
            return logo;
        }

        public String getBg() {
            return bg;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getTags() {
            return tags;
        }

        public String getCategory() {
            return category;
        }

        public List<ArrCategoryBean> getArr_category() {
            return arr_category;
        }

        /**
         * One category.
         */
        public static class ArrCategoryBean {
            private String ht_id;
            private String ht_name;

            public String getHt_id() {
                return ht_id;
            }

            public String getHt_name() {
                return ht_name;
            }
        }
    }
}
