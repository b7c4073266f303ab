package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/get_examples_img: the sample backgrounds a shop can take.
 */
public class ChangeBackdropBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
