// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the star's page (star/show): its head, its shop card, its share card and its
// dynamic (latest says, album photos, goods), each section shown only while its module is on.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

final class StarPageApi {
    /** Says, photos and goods shown on the star's page. */
    static final int SAYS_SHOWN = 3;
    static final int PHOTOS_SHOWN = 6;
    static final int GOODS_SHOWN = 3;

    private final State state;
    private final Views views;
    private final Random random = new SecureRandom();

    StarPageApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.route("/star/show", this::show);
    }

    /**
     * star_id, user_id (may be ""): counts a visit (uv) and answers head, shop, share_to_wechat and
     * dynamic {say {total, lists}, photos {items}, goods}. Module 说说 off empties the says, 相册
     * off the photos, 商城 off the goods and hides the shop card (shop_city "").
     */
    JsonObject show(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        State.User viewer = state.viewer(req.get("user_id"));
        String viewerId = viewer == null ? null : viewer.id;
        State.User owner = State.byId(state.users, star.owner);
        star.uv++;
        State.Shop shop = state.shopFor(star, random);
        boolean saysOn = state.moduleOn(star, "1");
        boolean shopOn = state.moduleOn(star, "2");
        boolean photosOn = state.moduleOn(star, "3");

        JsonObject head = new JsonObject();
        head.addProperty("star_id", star.id);
        head.addProperty("star_name", star.name);
        head.addProperty("star_uv", String.valueOf(star.uv));
        head.addProperty("star_likes", String.valueOf(state.followers(star.id)));
        head.addProperty("star_command", star.command);
        head.addProperty("owner_auth", Views.text(shop.auth));
        head.addProperty("star_description", Views.text(star.description));
        head.addProperty("owner_name", owner == null ? "" : owner.nickname);
        head.addProperty("owner_logo", owner == null ? "" : req.url(owner.headimgurl));
        head.addProperty("star_logo", req.url(star.logo));
        head.addProperty("can_manage", viewerId != null && viewerId.equals(star.owner) ? "1" : "0");
        head.addProperty("is_follow_star", viewerId != null && state.follow(viewerId, star.id) != null ? "1" : "0");

        List<State.Goods> onSale = state.goodsOnSale(shop.id);
        JsonArray imgs = new JsonArray();
        JsonArray goods = new JsonArray();
        int buyers = 0;
        for (State.Goods g : state.goodsOf(shop.id)) {
            buyers += number(g.sales);
        }
        if (shopOn) {
            for (int i = 0; i < Math.min(GOODS_SHOWN, onSale.size()); i++) {
                imgs.add(req.url(onSale.get(i).thumbnail));
                goods.add(views.goods(req, onSale.get(i)));
            }
        }
        JsonObject shopCard = new JsonObject();
        shopCard.addProperty("shop_id", shop.id);
        shopCard.addProperty("shop_name", shop.name);
        shopCard.addProperty("shop_logo", req.url(shop.logo));
        shopCard.addProperty("shop_city", shopOn ? Views.text(shop.city) : "");
        shopCard.addProperty("shop_bnum", String.valueOf(buyers));
        shopCard.add("imgs", imgs);
        shopCard.addProperty("shop_link", req.url("/h5/shop/" + shop.id));

        List<State.Say> says = state.saysOf(star.id);
        JsonArray lists = new JsonArray();
        if (saysOn) {
            for (int i = 0; i < Math.min(SAYS_SHOWN, says.size()); i++) {
                lists.add(views.say(req, says.get(i), viewerId));
            }
        }
        JsonObject say = new JsonObject();
        say.addProperty("total", String.valueOf(saysOn ? says.size() : 0));
        say.add("lists", lists);

        JsonArray items = new JsonArray();
        if (photosOn) {
            List<String> photos = state.photosOf(star.id);
            for (int i = 0; i < Math.min(PHOTOS_SHOWN, photos.size()); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("file_path", req.url(photos.get(i)));
                items.add(item);
            }
        }
        JsonObject photos = new JsonObject();
        photos.add("items", items);

        JsonObject dynamic = new JsonObject();
        dynamic.add("say", say);
        dynamic.add("photos", photos);
        dynamic.add("goods", goods);

        JsonObject data = new JsonObject();
        data.add("head", head);
        data.add("shop", shopCard);
        data.add("share_to_wechat", views.starShare(req, star));
        data.add("dynamic", dynamic);
        return Http.ok("获取成功", data);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
