// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the "好货" tab: the good shops, that is the shop of each star whose 商城 module is
// on, best sellers first, each with its first goods on sale.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ShoppingApi {
    /** Shops per page. */
    static final int PAGE_SIZE = 10;

    private final State state;
    private final Views views;

    ShoppingApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.listRoute("/shop/get_good_shop", this::goodShops);
    }

    /**
     * page: page N of the good shops, by the goods they sold (most first), then the oldest shop
     * first; data is the list itself [{id, name, country, logo, desc_title, shop_link,
     * shop_goods [{id, thumbnail, price, goods_link}] (up to three)}], [] past the last page.
     */
    JsonObject goodShops(Http.Request req) {
        state.viewer(req.get("user_id"));
        List<State.Shop> shops = new ArrayList<>();
        for (State.Star star : state.stars) {
            State.Shop shop = state.shopOfStar(star.id);
            if (shop != null && state.moduleOn(star, "2")) {
                shops.add(shop);
            }
        }
        shops.sort((a, b) -> sold(a) != sold(b) ? Long.compare(sold(b), sold(a))
                : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id)));
        int page = Views.page(req);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(shops.size(), page * PAGE_SIZE); i++) {
            data.add(views.shop(req, shops.get(i)));
        }
        return Http.ok("获取成功", data);
    }

    /** The goods a shop sold: the sales of its goods not deleted. */
    private long sold(State.Shop shop) {
        long sold = 0;
        for (State.Goods g : state.goodsOf(shop.id)) {
            try {
                sold += Long.parseLong(Views.text(g.sales).trim());
            } catch (NumberFormatException e) {
                // sales that are no number count as none
            }
        }
        return sold;
    }
}
