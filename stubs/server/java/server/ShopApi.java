// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the shop endpoints: the goods list of a shop (the goods picker of a goods say).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

final class ShopApi {
    /** Goods per page. */
    static final int PAGE_SIZE = 10;

    private final State state;

    ShopApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/shop/goods", this::goods);
    }

    /**
     * shop_id (else the shop of star_id), keyword (in the title), status (optional: only goods
     * of that status; absent = every goods not deleted), page: {"items": [{id, title, price,
     * thumbnail, stock, sales, status, goods_link}]}, latest first.
     */
    JsonObject goods(Http.Request req) {
        state.viewer(req.get("user_id"));
        String shopId = req.get("shop_id").trim();
        String starId = req.get("star_id").trim();
        State.Shop shop = null;
        if (!shopId.isEmpty()) {
            shop = State.byId(state.shops, shopId);
        } else if (!starId.isEmpty()) {
            shop = state.shopOfStar(starId);
        }
        if (shop == null) {
            throw new Http.Fail(shopId.isEmpty() && starId.isEmpty() ? "请选择店铺" : "店铺不存在");
        }
        String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
        String status = req.get("status").trim();
        int page = Views.page(req);
        List<State.Goods> all = state.goodsOf(shop.id);
        all.removeIf(g -> !g.title.toLowerCase(Locale.ROOT).contains(keyword) || (!status.isEmpty() && !status.equals(g.status)));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            State.Goods g = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", g.id);
            item.addProperty("title", g.title);
            item.addProperty("price", g.price);
            item.addProperty("thumbnail", req.url(g.thumbnail));
            item.addProperty("stock", Views.text(g.stock).isEmpty() ? "0" : g.stock);
            item.addProperty("sales", Views.text(g.sales).isEmpty() ? "0" : g.sales);
            item.addProperty("status", g.status);
            item.addProperty("goods_link", Views.goodsLink(req, g));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(all.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }
}
