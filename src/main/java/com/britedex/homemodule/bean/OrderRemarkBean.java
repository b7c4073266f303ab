// Data of order/get_remark: the seller's remark of an order.
package com.britedex.homemodule.bean;

public class OrderRemarkBean {
    private String remark;

    public String getRemark() {
        return remark;
    }
}
