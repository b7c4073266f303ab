package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Answer of shop/goods for the goods management lists: status and one page of goods.
 */
public class GoodsManageListBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One goods row. status is an integer string: 1 on sale, 2 in storage, 3 the third tab.
         */
        public static class ItemsBean {
            private String id;
            private String title;
            private String price;
            private String stock;
            private String sales;
            private String thumbnail;
            private String status;
            private String goods_link;
            /** Whether the row is ticked in the batch list; kept by the app, not sent by the server. */
            private boolean check;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStock() {
                return stock;
            }

            public void setStock(String stock) {
                this.stock = stock;
            }

            public String getSales() {
                return sales;
            }

            public void setSales(String sales) {
                this.sales = sales;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getStatus() {
                return status;
            }

            public String getGoods_link() {
                return goods_link;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
