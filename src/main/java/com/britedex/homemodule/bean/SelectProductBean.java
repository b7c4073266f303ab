package com.britedex.homemodule.bean;

/**
 * Goods rows of the product picker (SelectProductAdapter); the code uses only the row type.
 */
public class SelectProductBean {
    public static class DataBean {
        public static class ItemsBean {
            private String thumbnail;
            private String title;
            private String price;

            public String getThumbnail() {
                return thumbnail;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
