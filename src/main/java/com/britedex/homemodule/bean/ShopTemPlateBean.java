/*
 * Wraps a list of templates in a DataBean; each entry has a key, a thumbnail, a detailed image and
 * the is_choose flag.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/get_index_layout: the shop home templates; is_choose "1" marks the one in use.
 */
public class ShopTemPlateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String key;
            private String thumbnail;
            private String detailed_img;
            /**
             * is_choose is a string, so the chosen entry is found by comparing it with "1".
             * Nothing here stops several entries, or none, from carrying that value.
             */
            private String is_choose;

            public String getKey() {
                return key;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getDetailed_img() {
                return detailed_img;
            }

            public String getIs_choose() {
                return is_choose;
            }
        }
    }
}
