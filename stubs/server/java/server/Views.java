// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the JSON shapes that several endpoints share: a say as the star page and the say
// list read it, the WeChat share card, a goods card, a shop card with its first goods, a user
// card, and the times as the lists show them. Every scalar is a string, every list an array,
// every nested object present.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Views {
    private final State state;

    Views(State state) {
        this.state = state;
    }

    /**
     * A say: say_id, say_type, owner_img, owner_name, say_publish_time, say_content,
     * say_photos_path[], say_address, say_comment, say_like, is_dolike (for the viewer),
     * say_video_info {cover, title, author, link}, say_goods_info {id, link, thumbnail, title,
     * price}, share_to_wechat. The publisher is the star's owner.
     */
    JsonObject say(Http.Request req, State.Say say, String viewerId) {
        State.Star star = State.byId(state.stars, say.star);
        State.User owner = star == null ? null : State.byId(state.users, star.owner);
        JsonObject item = new JsonObject();
        item.addProperty("say_id", say.id);
        item.addProperty("say_type", say.type);
        item.addProperty("owner_img", owner == null ? "" : req.url(owner.headimgurl));
        item.addProperty("owner_name", owner == null ? "" : owner.nickname);
        item.addProperty("say_publish_time", say.time);
        item.addProperty("say_content", text(say.content));
        item.add("say_photos_path", urls(req, say));
        item.addProperty("say_address", text(say.address));
        item.addProperty("say_comment", String.valueOf(state.commentsOf(say.id).size()));
        item.addProperty("say_like", String.valueOf(say.likes));
        item.addProperty("is_dolike", viewerId != null && say.likers.contains(viewerId) ? "1" : "0");
        item.add("say_video_info", videoInfo(req, say));
        item.add("say_goods_info", goodsInfo(req, say));
        String description = text(say.content).isEmpty() && star != null ? star.description : text(say.content);
        item.add("share_to_wechat", share(req, thumbnail(req, say, star), req.url("/h5/say/" + say.id),
                star == null ? "" : star.name, description, "say_id=" + say.id));
        return item;
    }

    JsonArray urls(Http.Request req, State.Say say) {
        JsonArray photos = new JsonArray();
        for (String photo : say.photos) {
            photos.add(req.url(photo));
        }
        return photos;
    }

    /** {cover, title, author, link}; empty strings unless the say is a video say. */
    JsonObject videoInfo(Http.Request req, State.Say say) {
        State.Video video = say.video;
        JsonObject info = new JsonObject();
        info.addProperty("cover", video == null ? "" : req.url(video.cover));
        info.addProperty("title", video == null ? "" : text(video.title));
        info.addProperty("author", video == null ? "" : text(video.author));
        info.addProperty("link", video == null ? "" : text(video.link));
        return info;
    }

    /** {id, link, goods_link, thumbnail, title, price} of the say's goods; empty strings when none. */
    JsonObject goodsInfo(Http.Request req, State.Say say) {
        State.Goods goods = say.goods == null ? null : State.byId(state.goods, say.goods);
        JsonObject info = new JsonObject();
        info.addProperty("id", goods == null ? "" : goods.id);
        info.addProperty("link", goods == null ? "" : goodsLink(req, goods));
        info.addProperty("goods_link", goods == null ? "" : goodsLink(req, goods));
        info.addProperty("thumbnail", goods == null ? "" : req.url(goods.thumbnail));
        info.addProperty("title", goods == null ? "" : goods.title);
        info.addProperty("price", goods == null ? "" : goods.price);
        return info;
    }

    /** A goods card {id, thumbnail, title, price, goods_link}. */
    JsonObject goods(Http.Request req, State.Goods goods) {
        JsonObject item = new JsonObject();
        item.addProperty("id", goods.id);
        item.addProperty("thumbnail", req.url(goods.thumbnail));
        item.addProperty("title", goods.title);
        item.addProperty("price", goods.price);
        item.addProperty("goods_link", goodsLink(req, goods));
        return item;
    }

    static String goodsLink(Http.Request req, State.Goods goods) {
        return req.url("/h5/goods/" + goods.id);
    }

    /**
     * A shop card {id, name, country (its city), logo, desc_title, shop_link, shop_goods: its
     * first three goods on sale [{id, thumbnail, price, goods_link}]}.
     */
    JsonObject shop(Http.Request req, State.Shop shop) {
        JsonArray shopGoods = new JsonArray();
        List<State.Goods> onSale = state.goodsOnSale(shop.id);
        for (int i = 0; i < Math.min(3, onSale.size()); i++) {
            State.Goods goods = onSale.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", goods.id);
            item.addProperty("thumbnail", req.url(goods.thumbnail));
            item.addProperty("price", goods.price);
            item.addProperty("goods_link", goodsLink(req, goods));
            shopGoods.add(item);
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", shop.id);
        card.addProperty("name", shop.name);
        card.addProperty("country", text(shop.city));
        card.addProperty("logo", req.url(shop.logo));
        card.addProperty("desc_title", text(shop.description));
        card.addProperty("shop_link", req.url(H5Api.SHOP + shop.id));
        card.add("shop_goods", shopGoods);
        return card;
    }

    /** The WeChat mini-program card {thumbnail, url, original_id, path, title, description}. */
    JsonObject share(Http.Request req, String thumbnail, String url, String title, String description, String query) {
        String path = state.share.path == null ? "" : state.share.path;
        JsonObject share = new JsonObject();
        share.addProperty("thumbnail", thumbnail);
        share.addProperty("url", url);
        share.addProperty("original_id", text(state.share.original_id));
        share.addProperty("path", path.isEmpty() ? "" : path + (path.contains("?") ? "&" : "?") + query);
        share.addProperty("title", text(title));
        share.addProperty("description", text(description));
        return share;
    }

    /** The share card of a star. */
    JsonObject starShare(Http.Request req, State.Star star) {
        return share(req, req.url(star.logo), req.url("/h5/star/" + star.id), star.name, star.description, "star_id=" + star.id);
    }

    /** A say's picture: its own (see sayPicture), else the star's logo. */
    private String thumbnail(Http.Request req, State.Say say, State.Star star) {
        String picture = sayPicture(req, say);
        if (!picture.isEmpty()) {
            return picture;
        }
        return star == null ? "" : req.url(star.logo);
    }

    /** A say's own picture: its first photo, its video cover, its goods image; "" for a text say. */
    String sayPicture(Http.Request req, State.Say say) {
        if (!say.photos.isEmpty()) {
            return req.url(say.photos.get(0));
        }
        if (say.video != null && say.video.cover != null && !say.video.cover.isEmpty()) {
            return req.url(say.video.cover);
        }
        State.Goods goods = say.goods == null ? null : State.byId(state.goods, say.goods);
        if (goods != null) {
            return req.url(goods.thumbnail);
        }
        return "";
    }

    /** The user card {user_id, nickname, headimgurl, sex}; empty strings for an unknown user. */
    JsonObject user(Http.Request req, State.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user == null ? "" : user.id);
        info.addProperty("nickname", user == null ? "" : user.nickname);
        info.addProperty("headimgurl", user == null ? "" : req.url(user.headimgurl));
        info.addProperty("sex", user == null || user.sex == null ? "0" : user.sex);
        return info;
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    /** A stored time "yyyy-MM-dd HH:mm:ss" to the minute: "yyyy-MM-dd HH:mm". */
    static String minutes(String time) {
        String t = text(time);
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /** A stored time as a list shows it: "HH:mm" today, else "yyyy-MM-dd". */
    static String listTime(String time) {
        String t = text(time);
        if (t.length() < 16) {
            return t;
        }
        return t.startsWith(State.now().substring(0, 10)) ? t.substring(11, 16) : t.substring(0, 10);
    }

    /** The number of pages of a list: at least 1. */
    static int pages(int size, int pageSize) {
        return Math.max(1, (size + pageSize - 1) / pageSize);
    }

    /** A page number from the page field: 1 when absent or not a number. */
    static int page(Http.Request req) {
        try {
            return Math.max(1, Integer.parseInt(req.get("page").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
