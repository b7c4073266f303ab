/*
 * Holds one refund record for an order as twelve String fields, with plain getters and setters and
 * no checks. Money and time fields such as refund_money, refund_ctime and refund_endtime are
 * strings as well, so any parsing or arithmetic is left to callers. Each getter returns null until
 * its setter runs.
 */
package com.britedex.homemodule.bean;

public class OrderRefundInfo {

    private String order_id;
    private String refund_id;
    private String refund_buyer_mobile;
    /**
     * Kept as a String, so sums or comparisons of amounts need explicit parsing first.
     */
    private String refund_money;
    private String refund_processing;
    /**
     * refund_ctime and refund_endtime are both Strings; ordering them by time needs parsing, since
     * string order may not match time order.
     */
    private String refund_ctime;
    private String refund_reason;
    private String refund_explain;
    private String refund_number;
    /**
     * Status is a free String; no fixed set of values is enforced here.
     */
    private String refund_status;
    private String refund_endtime;
    private String refund_shop_address;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(String refund_id) {
        this.refund_id = refund_id;
    }

    public String getRefund_buyer_mobile() {
        return refund_buyer_mobile;
    }

    public void setRefund_buyer_mobile(String refund_buyer_mobile) {
        this.refund_buyer_mobile = refund_buyer_mobile;
    }

    public String getRefund_money() {
        return refund_money;
    }

    public void setRefund_money(String refund_money) {
        this.refund_money = refund_money;
    }

    public String getRefund_processing() {
        return refund_processing;
    }

    public void setRefund_processing(String refund_processing) {
        this.refund_processing = refund_processing;
    }

    public String getRefund_ctime() {
        return refund_ctime;
    }

    public void setRefund_ctime(String refund_ctime) {
        this.refund_ctime = refund_ctime;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getRefund_explain() {
        return refund_explain;
    }

    public void setRefund_explain(String refund_explain) {
        this.refund_explain = refund_explain;
    }

    public String getRefund_number() {
        return refund_number;
    }

    public void setRefund_number(String refund_number) {
        this.refund_number = refund_number;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getRefund_endtime() {
        return refund_endtime;
    }

    public void setRefund_endtime(String refund_endtime) {
        this.refund_endtime = refund_endtime;
    }

    public String getRefund_shop_address() {
        return refund_shop_address;
    }

    public void setRefund_shop_address(String refund_shop_address) {
        this.refund_shop_address = refund_shop_address;
    }
}
