package com.britedex.homemodule.bean;

/**
 * Data of order/get_remark: the seller's remark of an order.
 */
public class OrderRemarkBean {
    private String remark;

    public String getRemark() {
        return remark;
    }
}
