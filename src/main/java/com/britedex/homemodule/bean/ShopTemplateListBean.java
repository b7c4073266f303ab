/*
 * Same shape as the home-template answer, but each entry has one img instead of a thumbnail and a
 * detailed image.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/get_list_layout: the shop list templates; is_choose "1" marks the one in use.
 */
public class ShopTemplateListBean {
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
            private String img;
            /**
             * Compare is_choose with "1" as a string; this class does not ensure that exactly one
             * entry is marked.
             */
            private String is_choose;

            public String getKey() {
                return key;
            }

            public String getImg() {
                return img;
            }

            public String getIs_choose() {
                return is_choose;
            }
        }
    }
}
