// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the orders of a shop (seeded: the app creates none): the lists of the five order
// tabs, the search, an order's detail, its remark, closing an unpaid order, shipping a paid one
// (the express companies, the logistics link), and the seller's side of a refund (its data,
// agreeing or refusing, confirming the refund once the goods came back).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class OrderApi {
    /** Orders per page. */
    static final int PAGE_SIZE = 10;

    private final State state;

    OrderApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.listRoute("/order/list", this::list);
        http.listRoute("/order/search_order", this::search);
        http.route("/order/detail", this::detail);
        http.route("/order/get_remark", this::getRemark);
        http.route("/order/do_remarks", this::doRemark);
        http.listRoute("/order/get_close_message", this::closeReasons);
        http.route("/order/close_order", this::close);
        http.listRoute("/order/get_all_express", this::expressCompanies);
        http.route("/order/do_deliver_goods", this::deliver);
        http.route("/order/get_refund_order", this::refundInfo);
        http.route("/order/do_refund_apply", this::refundApply);
        http.route("/order/agree_refund", this::confirmRefund);
    }

    /**
     * The tab (the list type) an order is listed under: "4" while it has a refund that was not
     * refused (the refund tab also keeps refused ones, see inTab), else its status "0" unpaid,
     * "1" to ship, "2" shipped, "3" completed; "5" for a closed order, which no tab shows.
     */
    static String type(State.Order order) {
        if (order.refund != null && !"2".equals(order.refund.status)) {
            return "4";
        }
        return order.closed ? "5" : order.status;
    }

    /** Whether the tab of the type lists the order; the refund tab lists every order with a refund. */
    static boolean inTab(State.Order order, String type) {
        if ("4".equals(type)) {
            return order.refund != null;
        }
        return type.equals(type(order));
    }

    /**
     * The order_status the refund tab reads. With a refund: "1" when the refund waits for the
     * seller and the goods were not shipped yet (the seller may still ship), "2" refused and "4"
     * refunded (nothing left to do: the refund area does not open), "3" any other refund in
     * progress. Without one: the order's status, "5" when closed.
     */
    static String orderStatus(State.Order order) {
        State.Refund refund = order.refund;
        if (refund == null) {
            return order.closed ? "5" : order.status;
        }
        if ("2".equals(refund.status) || "4".equals(refund.status)) {
            return refund.status;
        }
        return "0".equals(refund.status) && "1".equals(order.status) && !order.closed ? "1" : "3";
    }

    /** The order's postage plus price times number of each of its goods. */
    static BigDecimal total(State.Order order) {
        BigDecimal total = State.number(order.post_fee);
        for (State.OrderGoods line : order.goods) {
            total = total.add(State.number(line.price).multiply(State.number(line.num)));
        }
        return total;
    }

    static String orderStatusText(State.Order order) {
        if (order.closed) {
            return order.refund != null && "4".equals(order.refund.status) ? "已退款" : "已关闭";
        }
        if ("4".equals(type(order))) {
            return "退款中";
        }
        switch (order.status) {
            case "0":
                return "待付款";
            case "1":
                return "待发货";
            case "2":
                return "已发货";
            default:
                return "已完成";
        }
    }

    static String refundStatusText(State.Refund refund) {
        if (refund == null) {
            return "";
        }
        switch (refund.status) {
            case "0":
                return "退款待处理";
            case "1":
                return "已同意退款";
            case "2":
                return "已拒绝退款";
            case "3":
                return "买家已退货";
            default:
                return "退款完成";
        }
    }

    /** A list item {order_id, wh_user_id (the shop's owner), order_num, type, order_status, ..., goods}. */
    private JsonObject item(Http.Request req, State.Order order) {
        State.Shop shop = State.byId(state.shops, order.shop);
        State.User owner = shop == null ? null : state.ownerOf(shop);
        State.User buyer = State.byId(state.users, order.buyer);
        JsonArray goods = new JsonArray();
        for (State.OrderGoods line : order.goods) {
            JsonObject row = new JsonObject();
            row.addProperty("img", req.url(line.img));
            row.addProperty("title", Views.text(line.title));
            row.addProperty("price", State.money(State.number(line.price)));
            row.addProperty("num", Views.text(line.num));
            goods.add(row);
        }
        JsonObject item = new JsonObject();
        item.addProperty("order_id", order.id);
        item.addProperty("wh_user_id", owner == null ? "" : owner.id);
        item.addProperty("order_num", order.order_num);
        item.addProperty("type", type(order));
        item.addProperty("order_status", orderStatus(order));
        item.addProperty("order_str_status", orderStatusText(order));
        item.addProperty("refund_id", order.refund == null ? "" : order.refund.id);
        item.addProperty("refund_status", order.refund == null ? "" : order.refund.status);
        item.addProperty("str_refund_status", refundStatusText(order.refund));
        item.addProperty("buyer_name", buyer == null ? "" : buyer.nickname);
        item.addProperty("buyer_logo", buyer == null ? "" : req.url(buyer.headimgurl));
        item.addProperty("created_at", order.created_at);
        item.addProperty("order_remark", Views.text(order.remark));
        item.addProperty("express_url", expressUrl(req, order));
        item.add("goods", goods);
        return item;
    }

    static String expressUrl(Http.Request req, State.Order order) {
        return order.express == null ? "" : req.url(H5Api.EXPRESS + order.id);
    }

    /** wh_user_id (the shop's owner), shop_id, type "0"-"4", page: the tab's orders, latest first. */
    JsonObject list(Http.Request req) {
        State.User me = state.requireUser(req.get("wh_user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        String type = req.get("type").trim();
        if (!type.matches("[0-4]")) {
            throw new Http.Fail("订单类型错误");
        }
        List<State.Order> orders = state.ordersOf(shop.id);
        orders.removeIf(order -> !inTab(order, type));
        return Http.ok("获取成功", page(req, orders));
    }

    /**
     * shop_id, search_name (in the order number, the buyer's or receiver's name, a goods title),
     * page (no user: the shop's owner must be the last user seen): the matching orders that a
     * tab shows, latest first.
     */
    JsonObject search(Http.Request req) {
        State.Shop shop = state.ownShop(state.actingUser(), req.get("shop_id"));
        String text = req.get("search_name").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw new Http.Fail("请输入订单号、买家或商品名称");
        }
        List<State.Order> orders = state.ordersOf(shop.id);
        orders.removeIf(order -> "5".equals(type(order)) || !matches(order, text));
        return Http.ok("搜索成功", page(req, orders));
    }

    private boolean matches(State.Order order, String text) {
        State.User buyer = State.byId(state.users, order.buyer);
        if (order.order_num.toLowerCase(Locale.ROOT).contains(text)
                || (buyer != null && buyer.nickname.toLowerCase(Locale.ROOT).contains(text))
                || (order.address != null && Views.text(order.address.receiver_name).toLowerCase(Locale.ROOT).contains(text))) {
            return true;
        }
        for (State.OrderGoods line : order.goods) {
            if (Views.text(line.title).toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray page(Http.Request req, List<State.Order> orders) {
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(orders.size(), page * PAGE_SIZE); i++) {
            items.add(item(req, orders.get(i)));
        }
        return items;
    }

    /**
     * wh_user_id, order_id: {baseInfo {order_num, created_at, order_remark, express_url, type,
     * order_status, order_str_status, goods [{img, title, price, sku_prop, num,
     * goods_post_payment (the order's postage), allprice (the order's total)}]}, addressInfo
     * {receiver_name, mobile, province_name, city_name, area_name, address}, buyer_info
     * {buyer_name, buyer_logo}}.
     */
    JsonObject detail(Http.Request req) {
        State.Order order = ownOrder(req.get("wh_user_id"), req.get("order_id"));
        BigDecimal postFee = State.number(order.post_fee);
        BigDecimal total = total(order);
        JsonArray goods = new JsonArray();
        for (State.OrderGoods line : order.goods) {
            JsonObject row = new JsonObject();
            row.addProperty("img", req.url(line.img));
            row.addProperty("title", Views.text(line.title));
            row.addProperty("price", State.money(State.number(line.price)));
            row.addProperty("sku_prop", Views.text(line.sku_prop));
            row.addProperty("num", Views.text(line.num));
            row.addProperty("goods_post_payment", State.money(postFee));
            row.addProperty("allprice", State.money(total));
            goods.add(row);
        }
        JsonObject base = new JsonObject();
        base.addProperty("order_id", order.id);
        base.addProperty("order_num", order.order_num);
        base.addProperty("created_at", order.created_at);
        base.addProperty("order_remark", Views.text(order.remark));
        base.addProperty("express_url", expressUrl(req, order));
        base.addProperty("type", type(order));
        base.addProperty("order_status", orderStatus(order));
        base.addProperty("order_str_status", orderStatusText(order));
        base.add("goods", goods);
        State.OrderAddress a = order.address == null ? new State.OrderAddress() : order.address;
        JsonObject address = new JsonObject();
        address.addProperty("receiver_name", Views.text(a.receiver_name));
        address.addProperty("mobile", Views.text(a.mobile));
        address.addProperty("province_name", Views.text(a.province_name));
        address.addProperty("city_name", Views.text(a.city_name));
        address.addProperty("area_name", Views.text(a.area_name));
        address.addProperty("address", Views.text(a.address));
        State.User buyer = State.byId(state.users, order.buyer);
        JsonObject buyerInfo = new JsonObject();
        buyerInfo.addProperty("buyer_name", buyer == null ? "" : buyer.nickname);
        buyerInfo.addProperty("buyer_logo", buyer == null ? "" : req.url(buyer.headimgurl));
        JsonObject data = new JsonObject();
        data.add("baseInfo", base);
        data.add("addressInfo", address);
        data.add("buyer_info", buyerInfo);
        return Http.ok("获取成功", data);
    }

    /** wh_user_id, order_id: {remark}. */
    JsonObject getRemark(Http.Request req) {
        State.Order order = ownOrder(req.get("wh_user_id"), req.get("order_id"));
        JsonObject data = new JsonObject();
        data.addProperty("remark", Views.text(order.remark));
        return Http.ok("获取成功", data);
    }

    /** wh_user_id, order_id, remark: stores the seller's remark of the order. */
    JsonObject doRemark(Http.Request req) {
        State.Order order = ownOrder(req.get("wh_user_id"), req.get("order_id"));
        String remark = req.get("remark").trim();
        if (remark.isEmpty()) {
            throw new Http.Fail("请输入备注内容");
        }
        order.remark = remark;
        return Http.ok("备注成功", new JsonObject());
    }

    /** reason (the app sends the word "reason"): the reasons offered for closing, [{msg}]. */
    JsonObject closeReasons(Http.Request req) {
        JsonArray data = new JsonArray();
        for (String reason : state.close_reasons) {
            JsonObject item = new JsonObject();
            item.addProperty("msg", reason);
            data.add(item);
        }
        return Http.ok("获取成功", data);
    }

    /** wh_user_id, order_id, close_message: closes an unpaid order, which leaves the 待付款 tab. */
    JsonObject close(Http.Request req) {
        State.Order order = ownOrder(req.get("wh_user_id"), req.get("order_id"));
        String reason = req.get("close_message").trim();
        if (reason.isEmpty()) {
            throw new Http.Fail("请选择关闭原因");
        }
        if (order.closed) {
            throw new Http.Fail("订单已关闭");
        }
        if (!"0".equals(order.status) || order.refund != null) {
            throw new Http.Fail("只能关闭待付款的订单");
        }
        order.closed = true;
        order.close_message = reason;
        return Http.ok("关闭成功", new JsonObject());
    }

    /** express_name ("" for all): the companies whose name or code holds it, [{id, express_code, express_name}]. */
    JsonObject expressCompanies(Http.Request req) {
        String text = req.get("express_name").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (State.ExpressCompany company : state.express_companies) {
            if (company.express_name.toLowerCase(Locale.ROOT).contains(text)
                    || company.express_code.toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", company.id);
                item.addProperty("express_code", company.express_code);
                item.addProperty("express_name", company.express_name);
                data.add(item);
            }
        }
        return Http.ok("获取成功", data);
    }

    /**
     * wh_user_id, order_id, express_id (the company's express_code), express_name, express_no:
     * ships an order that waits for shipping (also while its refund waits for the seller or was
     * refused); it moves to 已发货 and gets its logistics link.
     */
    JsonObject deliver(Http.Request req) {
        State.Order order = ownOrder(req.get("wh_user_id"), req.get("order_id"));
        String code = req.get("express_id").trim();
        String number = req.get("express_no").trim();
        State.ExpressCompany company = null;
        for (State.ExpressCompany candidate : state.express_companies) {
            if (candidate.express_code.equalsIgnoreCase(code)) {
                company = candidate;
            }
        }
        if (company == null) {
            throw new Http.Fail("请选择物流公司");
        }
        if (number.isEmpty()) {
            throw new Http.Fail("请填写物流单号");
        }
        if (!number.matches("[0-9A-Za-z-]+")) {
            throw new Http.Fail("物流单号格式不正确");
        }
        boolean refundBlocks = order.refund != null && !"0".equals(order.refund.status) && !"2".equals(order.refund.status);
        if (order.closed || !"1".equals(order.status) || refundBlocks) {
            throw new Http.Fail("该订单当前不能发货");
        }
        State.Shipment shipment = new State.Shipment();
        shipment.name = company.express_name;
        shipment.code = company.express_code;
        shipment.no = number;
        shipment.time = State.now();
        order.express = shipment;
        order.status = "2";
        return Http.ok("发货成功", new JsonObject());
    }

    /**
     * user_id (the shop's owner), refund_id: {order_id, refund_id, refund_buyer_mobile,
     * refund_money, refund_processing, refund_ctime, refund_reason, refund_explain,
     * refund_number, refund_status, refund_endtime (Unix seconds), refund_shop_address (the
     * address agreed on; while the refund waits, the shop's default return address as the app
     * writes a chosen one: "<area><detail>\t<name>\t<mobile>")}.
     */
    JsonObject refundInfo(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Order order = refundOrder(me, req.get("refund_id"));
        State.Refund refund = order.refund;
        State.User buyer = State.byId(state.users, order.buyer);
        String mobile = buyer == null || Views.text(buyer.mobile).isEmpty()
                ? (order.address == null ? "" : Views.text(order.address.mobile)) : buyer.mobile;
        String address = Views.text(refund.shop_address);
        if (address.isEmpty() && "0".equals(refund.status)) {
            List<State.Address> addresses = state.addressesOf(order.shop);
            if (!addresses.isEmpty() && "1".equals(addresses.get(0).is_default)) {
                State.Address a = addresses.get(0);
                address = a.province_name + a.city_name + a.area_name + a.detail + "\t" + a.name + "\t" + a.mobile;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order.id);
        data.addProperty("refund_id", refund.id);
        data.addProperty("refund_buyer_mobile", mobile);
        data.addProperty("refund_money", State.money(State.number(refund.money)));
        data.addProperty("refund_processing", Views.text(refund.processing));
        data.addProperty("refund_ctime", Views.text(refund.ctime));
        data.addProperty("refund_reason", Views.text(refund.reason));
        data.addProperty("refund_explain", Views.text(refund.explain));
        data.addProperty("refund_number", Views.text(refund.number));
        data.addProperty("refund_status", refund.status);
        data.addProperty("refund_endtime", Views.text(refund.endtime));
        data.addProperty("refund_shop_address", address);
        data.addProperty("refund_refuse_reason", Views.text(refund.refuse_reason));
        return Http.ok("获取成功", data);
    }

    /**
     * refund_id, status "1" agree (address: the return address, required) or "2" refuse (reason:
     * the refusal, required); no user: the shop's owner must be the last user seen. Only a
     * refund that waits for the seller.
     */
    JsonObject refundApply(Http.Request req) {
        State.Order order = refundOrder(state.actingUser(), req.get("refund_id"));
        State.Refund refund = order.refund;
        String status = req.get("status").trim();
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Http.Fail("参数错误");
        }
        if (!"0".equals(refund.status)) {
            throw new Http.Fail("该退款申请已处理");
        }
        if ("1".equals(status)) {
            String address = req.get("address").trim();
            if (address.isEmpty()) {
                throw new Http.Fail("请选择退货地址");
            }
            refund.shop_address = address;
            refund.status = "1";
            return Http.ok("已同意退款申请", new JsonObject());
        }
        String reason = req.get("reason").trim();
        if (reason.isEmpty()) {
            throw new Http.Fail("请输入拒绝理由");
        }
        refund.refuse_reason = reason;
        refund.status = "2";
        return Http.ok("已拒绝退款申请", new JsonObject());
    }

    /** refund_id (no user: the last user seen owns the shop): refunds once the goods came back; the order closes. */
    JsonObject confirmRefund(Http.Request req) {
        State.Order order = refundOrder(state.actingUser(), req.get("refund_id"));
        State.Refund refund = order.refund;
        if (!"3".equals(refund.status)) {
            throw new Http.Fail("4".equals(refund.status) ? "退款已完成" : "买家尚未退货，不能确认退款");
        }
        refund.status = "4";
        order.closed = true;
        order.close_message = "退款完成";
        return Http.ok("退款成功", new JsonObject());
    }

    /** The order, when the user named by userId owns its shop. */
    private State.Order ownOrder(String userId, String orderId) {
        State.User me = state.requireUser(userId);
        State.Order order = State.byId(state.orders, orderId.trim());
        if (order == null) {
            throw new Http.Fail(orderId.trim().isEmpty() ? "请选择订单" : "订单不存在");
        }
        checkOwner(me, order);
        return order;
    }

    /** The order of a refund, when me owns its shop. */
    private State.Order refundOrder(State.User me, String refundId) {
        String id = refundId.trim();
        for (State.Order order : new ArrayList<>(state.orders)) {
            if (order.refund != null && order.refund.id.equals(id)) {
                checkOwner(me, order);
                return order;
            }
        }
        throw new Http.Fail(id.isEmpty() ? "请选择退款申请" : "退款申请不存在");
    }

    private void checkOwner(State.User me, State.Order order) {
        State.Shop shop = State.byId(state.shops, order.shop);
        State.User owner = shop == null ? null : state.ownerOf(shop);
        if (owner == null || !owner.id.equals(me.id)) {
            throw new Http.Fail("无权管理该订单");
        }
    }
}
