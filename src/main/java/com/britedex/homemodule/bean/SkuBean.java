package com.britedex.homemodule.bean;

/**
 * One SKU row of a goods item, sent to shop/create as JSON.
 */
public class SkuBean {
    private String id;
    private String spec;
    private String price;
    private String stock;

    public void setId(String id) {
        this.id = id;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
