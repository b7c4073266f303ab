// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the plain HTML pages that the app opens in its browser for links the server hands
// out: a shop (/h5/shop/<id>: its name, place, introduction and goods on sale), a goods
// (/h5/goods/<id>: title, price, pictures, SKUs, description), an order's logistics
// (/h5/express/<order id>: company and waybill number), a buyer's orders of one list
// (/h5/orders?user_id=<id>&state=total|unpay|pay|refund, the links of the "me" tab) and the page
// that sharing the app links to (/h5/app: the share texts and the download). Unknown or deleted
// ones are a 404 page.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

final class H5Api {
    static final String SHOP = "/h5/shop/";
    static final String GOODS = "/h5/goods/";
    static final String EXPRESS = "/h5/express/";
    static final String ORDERS = "/h5/orders";
    static final String APP = "/h5/app";

    private static final Pattern SCRIPT = Pattern.compile("(?is)<script.*?</script>|<script[^>]*>");

    private final State state;

    H5Api(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.prefix(SHOP, this::shop);
        http.prefix(GOODS, this::goods);
        http.prefix(EXPRESS, this::express);
        http.page(ORDERS, this::orders);
        http.page(APP, this::app);
    }

    Http.Raw shop(Http.Request req) {
        State.Shop shop = State.byId(state.shops, req.path.substring(SHOP.length()));
        if (shop == null) {
            return missing("店铺不存在");
        }
        StringBuilder html = new StringBuilder(head(shop.name));
        html.append("<img id=\"logo\" src=\"").append(escape(req.url(shop.logo))).append("\" alt=\"\" width=\"80\">\n");
        html.append("<h1 id=\"name\">").append(escape(shop.name)).append("</h1>\n");
        String place = Views.text(shop.province_name) + Views.text(shop.city);
        if (!place.isEmpty()) {
            html.append("<p id=\"city\">").append(escape(place)).append("</p>\n");
        }
        if (!Views.text(shop.auth).isEmpty()) {
            html.append("<p id=\"auth\">").append(escape(shop.auth)).append("</p>\n");
        }
        html.append("<p id=\"description\">").append(escape(Views.text(shop.description))).append("</p>\n");
        html.append("<ul id=\"goods\">\n");
        for (State.Goods g : state.goodsOnSale(shop.id)) {
            html.append("<li><a href=\"").append(escape(GOODS + g.id)).append("\">").append(escape(g.title))
                    .append("</a> ￥").append(escape(g.price)).append("</li>\n");
        }
        html.append("</ul>\n</body>\n</html>\n");
        return Http.Raw.html(200, html.toString());
    }

    Http.Raw goods(Http.Request req) {
        State.Goods g = State.byId(state.goods, req.path.substring(GOODS.length()));
        if (g == null || "0".equals(g.status)) {
            return missing("商品不存在");
        }
        State.Shop shop = State.byId(state.shops, g.shop);
        String shown = State.shownStatus(g);
        StringBuilder html = new StringBuilder(head(g.title));
        html.append("<h1 id=\"title\">").append(escape(g.title)).append("</h1>\n");
        html.append("<p id=\"price\">￥").append(escape(g.price)).append("</p>\n");
        html.append("<p id=\"status\">").append("1".equals(shown) ? "出售中" : "3".equals(shown) ? "已售罄" : "已下架").append("</p>\n");
        html.append("<p>运费：￥").append(escape(Views.text(g.post_fee).isEmpty() ? "0.00" : g.post_fee))
                .append(" 库存：").append(escape(Views.text(g.stock))).append("</p>\n");
        String main = Views.text(g.thumbnail_long).isEmpty() ? g.thumbnail : g.thumbnail_long;
        html.append("<img src=\"").append(escape(req.url(main))).append("\" alt=\"\" width=\"320\">\n");
        for (String file : g.files) {
            html.append("<img src=\"").append(escape(req.url(file))).append("\" alt=\"\" width=\"100\">\n");
        }
        html.append("<ul id=\"sku\">\n");
        for (State.Sku s : g.sku) {
            html.append("<li>").append(escape(s.name)).append(" ￥").append(escape(s.price))
                    .append(" 库存 ").append(escape(s.stock)).append("</li>\n");
        }
        html.append("</ul>\n");
        // The description is the seller's HTML from the app's editor; scripts are left out.
        html.append("<div id=\"description\">").append(SCRIPT.matcher(Views.text(g.description)).replaceAll(""))
                .append("</div>\n");
        if (shop != null) {
            html.append("<p><a id=\"shop\" href=\"").append(escape(SHOP + shop.id)).append("\">")
                    .append(escape(shop.name)).append("</a></p>\n");
        }
        html.append("</body>\n</html>\n");
        return Http.Raw.html(200, html.toString());
    }

    Http.Raw express(Http.Request req) {
        State.Order order = State.byId(state.orders, req.path.substring(EXPRESS.length()));
        if (order == null || order.express == null) {
            return missing("暂无物流信息");
        }
        StringBuilder html = new StringBuilder(head("物流信息"));
        html.append("<h1>物流信息</h1>\n");
        html.append("<p>物流公司：<span id=\"company\">").append(escape(Views.text(order.express.name))).append("</span></p>\n");
        html.append("<p>运单号：<span id=\"number\">").append(escape(Views.text(order.express.no))).append("</span></p>\n");
        html.append("<p>发货时间：").append(escape(Views.text(order.express.time))).append("</p>\n");
        html.append("<p>订单号：").append(escape(order.order_num)).append("</p>\n");
        if (order.address != null) {
            html.append("<p>收货地址：").append(escape(Views.text(order.address.province_name) + Views.text(order.address.city_name)
                    + Views.text(order.address.area_name) + Views.text(order.address.address))).append("</p>\n");
        }
        html.append("</body>\n</html>\n");
        return Http.Raw.html(200, html.toString());
    }

    /** user_id, state (a list of UserApi.ORDER_LISTS): the orders the user bought in it, latest first. */
    Http.Raw orders(Http.Request req) {
        State.User user = State.byId(state.users, req.get("user_id").trim());
        if (user == null) {
            return missing("用户不存在");
        }
        String list = req.get("state").trim();
        String title;
        switch (list) {
            case "total":
                title = "全部订单";
                break;
            case "unpay":
                title = "待付款";
                break;
            case "pay":
                title = "已付款";
                break;
            case "refund":
                title = "退款/售后";
                break;
            default:
                return missing("订单列表不存在");
        }
        List<State.Order> orders = new ArrayList<>();
        for (State.Order order : state.orders) {
            if (order.buyer.equals(user.id) && UserApi.inList(order, list)) {
                orders.add(order);
            }
        }
        orders.sort(State.latestFirst(item -> item.created_at));
        StringBuilder html = new StringBuilder(head(title));
        html.append("<h1 id=\"title\">").append(escape(title)).append("</h1>\n");
        if (orders.isEmpty()) {
            html.append("<p id=\"empty\">暂无订单</p>\n");
        }
        html.append("<ul id=\"orders\">\n");
        for (State.Order order : orders) {
            State.Shop shop = State.byId(state.shops, order.shop);
            BigDecimal total = OrderApi.total(order);
            html.append("<li class=\"order\"><p>订单号：").append(escape(order.order_num))
                    .append(" <span class=\"status\">").append(escape(OrderApi.orderStatusText(order))).append("</span></p>\n");
            if (shop != null) {
                html.append("<p><a href=\"").append(escape(SHOP + shop.id)).append("\">").append(escape(shop.name)).append("</a></p>\n");
            }
            for (State.OrderGoods line : order.goods) {
                html.append("<p>").append(escape(line.title)).append(" ").append(escape(Views.text(line.sku_prop)))
                        .append(" ￥").append(escape(State.money(State.number(line.price)))).append(" ×")
                        .append(escape(line.num)).append("</p>\n");
            }
            html.append("<p>合计：￥").append(escape(State.money(total))).append(" 下单时间：")
                    .append(escape(order.created_at)).append("</p>\n");
            if (order.express != null) {
                html.append("<p><a href=\"").append(escape(EXPRESS + order.id)).append("\">查看物流</a></p>\n");
            }
            html.append("</li>\n");
        }
        html.append("</ul>\n</body>\n</html>\n");
        return Http.Raw.html(200, html.toString());
    }

    /** The page that sharing the app links to: the share texts, the picture and the download link. */
    Http.Raw app(Http.Request req) {
        State.AppShare share = state.share_app;
        StringBuilder html = new StringBuilder(head(Views.text(share.title)));
        if (!Views.text(share.img).isEmpty()) {
            html.append("<img id=\"img\" src=\"").append(escape(req.url(share.img))).append("\" alt=\"\" width=\"80\">\n");
        }
        html.append("<h1 id=\"title\">").append(escape(share.title)).append("</h1>\n");
        html.append("<p id=\"intro\">").append(escape(share.intro)).append("</p>\n");
        html.append("<p id=\"desc\">").append(escape(share.desc)).append("</p>\n");
        if (!Views.text(state.version.download_url).isEmpty()) {
            html.append("<p><a id=\"download\" href=\"").append(escape(req.url(state.version.download_url)))
                    .append("\">下载 ").append(escape(Views.text(state.version.version_name))).append("</a></p>\n");
        }
        html.append("</body>\n</html>\n");
        return Http.Raw.html(200, html.toString());
    }

    private static Http.Raw missing(String message) {
        return Http.Raw.html(404, head(message) + "<h1>" + escape(message) + "</h1>\n</body>\n</html>\n");
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + escape(title) + "</title>\n"
                + "<style>body{font-family:sans-serif;margin:16px;font-size:16px}</style>\n"
                + "</head>\n<body>\n";
    }

    private static String escape(String text) {
        return Views.text(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
