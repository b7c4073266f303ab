/*
 * Holds one page of goods as ItemsBean entries, each with an id, title, price, thumbnail, stock
 * and sales.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of shop/goods (Retrofit): one page of a shop's goods for attaching one to a say.
 */
public class ShoppingBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String title;
        private String price;
        private String thumbnail;
        /**
         * stock and sales are counts held as strings, as is price. Any check such as stock above
         * zero needs parsing first, which throws on null or non-numeric text.
         */
        private String stock;
        private String sales;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getStock() {
            return stock;
        }

        public String getSales() {
            return sales;
        }
    }
}
