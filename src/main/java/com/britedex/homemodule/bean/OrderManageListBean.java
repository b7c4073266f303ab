/*
 * Holds one order row of a list: its ids, status values both as codes and as display text, refund
 * fields, buyer data and a list of goods lines with image, title, price and count.
 */
package com.britedex.homemodule.bean;

import java.util.List;

/**
 * One order of order/list and order/search_order. type is an integer string: 0 unpaid, 1 to ship, 2
 * shipped, 3 done, 4 refund.
 */
public class OrderManageListBean {
    private String order_id;
    private String wh_user_id;
    private String order_num;
    /**
     * type is the group code listed above and is separate from order_status. This class keeps no
     * link between them, so each must be read on its own.
     */
    private String type;
    private String order_status;
    /**
     * order_str_status and str_refund_status are ready-made text beside the codes order_status and
     * refund_status, so display can use the text while logic compares the codes.
     */
    private String order_str_status;
    /**
     * refund_id and refund_status have no default and stay null when nothing fills them.
     */
    private String refund_id;
    private String refund_status;
    private String str_refund_status;
    private String buyer_name;
    private String buyer_logo;
    private String created_at;
    private String order_remark;
    private String express_url;
    private List<GoodsBean> goods;

    public String getOrder_id() {
        return order_id;
    }

    public String getWh_user_id() {
        return wh_user_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getType() {
        return type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_str_status() {
        return order_str_status;
    }

    public String getRefund_id() {
        return refund_id;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public String getStr_refund_status() {
        return str_refund_status;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getBuyer_logo() {
        return buyer_logo;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOrder_remark() {
        return order_remark;
    }

    public String getExpress_url() {
        return express_url;
    }

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String img;
        private String title;
        private String price;
        private String num;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }
    }
}
