// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the star (planet) endpoints: the home feed, the search, following, and a star's
// life: create or edit (with its shop and its default modules), the edit form's data, delete.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Serves the star endpoints by reading and changing the shared State that is passed in, with Views
 * building the shop and goods cards. Create makes a new star with a generated command, default
 * modules and a shop, while edit, detail and delete first check that the caller owns the star.
 * Delete removes the star's says, follows and shops together with those shops' goods, orders and
 * addresses, and only then the star. Search looks for an exact, case-insensitive command match on
 * stars, then shops, then goods on sale, and also lists every star whose name contains the
 * keyword.
 */
final class StarApi {
    /** Followed stars per page of the home feed. */
    static final int PAGE_SIZE = 10;

    private final State state;
    private final Views views;
    private final Random random = new SecureRandom();

    StarApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.route("/star", this::feed);
        http.route("/star/search", this::search);
        http.route("/star/follow_star", this::follow);
        http.route("/star/create_star", this::create);
        http.route("/star/detail", this::detail);
        http.route("/star/delete", this::delete);
    }

    /**
     * id ("" or "-0000" creates, else the star to edit), name, description, logo (Base64 image
     * text, the old URL, or "" for none / unchanged). A new star gets its shop, a fresh 口令 and
     * the default modules. Answers data {"id"}.
     */
    JsonObject create(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String id = req.get("id").trim();
        String name = req.get("name").trim();
        String description = req.get("description").trim();
        if (name.isEmpty()) {
            throw new Http.Fail("请输入星球名称");
        }
        State.Star star;
        String message;
        if (id.isEmpty() || "-0000".equals(id)) {
            String logo = FileApi.accept(state, req, req.get("logo"));
            star = new State.Star();
            star.id = State.nextId(state.stars);
            star.owner = me.id;
            star.name = name;
            star.description = description;
            star.logo = logo;
            star.command = state.newCommand(random);
            star.uv = 0;
            state.modules(star);
            state.stars.add(star);
            state.shopFor(star, random);
            message = "创建成功";
        } else {
            star = ownStar(me, id, "无权编辑该星球");
            String logo = FileApi.accept(state, req, req.get("logo"));
            star.name = name;
            star.description = description;
            if (!logo.isEmpty()) {
                star.logo = logo;
            }
            message = "修改成功";
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", star.id);
        return Http.ok(message, data);
    }

    /** id: the edit form's data {"id","name","logo","description","command"} of my star. */
    JsonObject detail(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Star star = ownStar(me, req.get("id"), "无权编辑该星球");
        JsonObject data = new JsonObject();
        data.addProperty("id", star.id);
        data.addProperty("name", star.name);
        data.addProperty("logo", req.url(star.logo));
        data.addProperty("description", Views.text(star.description));
        data.addProperty("command", star.command);
        return Http.ok("获取成功", data);
    }

    /** user_id, star_id: deletes my star with its shop (goods, orders, addresses), says, comments and follows. */
    JsonObject delete(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Star star = ownStar(me, req.get("star_id"), "无权删除该星球");
        for (State.Say say : state.saysOf(star.id)) {
            state.removeSay(say);
        }
        state.follows.removeIf(follow -> follow.star.equals(star.id));
        for (State.Shop shop : new ArrayList<>(state.shops)) {
            if (shop.star.equals(star.id)) {
                state.goods.removeIf(g -> g.shop.equals(shop.id));
                state.orders.removeIf(order -> order.shop.equals(shop.id));
                state.addresses.removeIf(address -> address.shop.equals(shop.id));
                state.shops.remove(shop);
            }
        }
        state.stars.remove(star);
        return Http.ok("删除成功", new JsonObject());
    }

    private State.Star ownStar(State.User me, String starId, String refusal) {
        State.Star star = state.requireStar(starId);
        if (!star.owner.equals(me.id)) {
            throw new Http.Fail(refusal);
        }
        return star;
    }

    /** page: my stars (all of them) and page N of the stars I follow, latest follow first. */
    JsonObject feed(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        int page = Views.page(req);
        JsonArray mystar = new JsonArray();
        for (State.Star star : state.stars) {
            if (star.owner.equals(me.id)) {
                JsonObject item = new JsonObject();
                item.addProperty("star_id", star.id);
                item.addProperty("star_name", star.name);
                item.addProperty("star_logo", req.url(star.logo));
                item.addProperty("star_likes", String.valueOf(state.followers(star.id)));
                mystar.add(item);
            }
        }
        List<State.Follow> mine = new ArrayList<>();
        for (State.Follow follow : state.follows) {
            if (follow.user.equals(me.id) && State.byId(state.stars, follow.star) != null) {
                mine.add(follow);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonArray followstar = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            State.Follow follow = mine.get(i);
            State.Star star = State.byId(state.stars, follow.star);
            State.User owner = State.byId(state.users, star.owner);
            JsonObject item = new JsonObject();
            item.addProperty("star_info_id", follow.id);
            item.addProperty("star_id", star.id);
            item.addProperty("owner_name", owner == null ? "" : owner.nickname);
            item.addProperty("owner_logo", owner == null ? "" : req.url(owner.headimgurl));
            item.addProperty("star_name", star.name);
            item.addProperty("star_logo", req.url(star.logo));
            item.addProperty("star_say", state.latestSay(star.id));
            item.addProperty("star_likes", String.valueOf(state.followers(star.id)));
            followstar.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("mystar", mystar);
        data.add("followstar", followstar);
        return Http.ok("获取成功", data);
    }

    /**
     * keyword: a star, shop or goods whose 口令 (command) equals the keyword gives data.type "star",
     * "shop" or "goods" with that card; data.lists holds the stars whose name contains the keyword.
     * type "" with total "0" is "no result".
     */
    JsonObject search(Http.Request req) {
        String keyword = req.get("keyword").trim();
        if (keyword.isEmpty()) {
            throw new Http.Fail("请输入搜索内容");
        }
        State.User me = State.byId(state.users, req.get("user_id").trim());
        String meId = me == null ? "" : me.id;
        String lower = keyword.toLowerCase(Locale.ROOT);
        JsonObject data = new JsonObject();
        String type = "";
        int total = 0;
        for (State.Star star : state.stars) {
            if (keyword.equalsIgnoreCase(star.command)) {
                State.User owner = State.byId(state.users, star.owner);
                JsonObject card = new JsonObject();
                card.addProperty("id", star.id);
                card.addProperty("name", star.name);
                card.addProperty("uv", String.valueOf(star.uv));
                card.addProperty("nickname", owner == null ? "" : owner.nickname);
                card.addProperty("logo", req.url(star.logo));
                card.addProperty("user_id", star.owner);
                card.addProperty("has_attention", state.follow(meId, star.id) == null ? "0" : "1");
                data.add("star", card);
                type = "star";
                total++;
                break;
            }
        }
        if (type.isEmpty()) {
            for (State.Shop shop : state.shops) {
                if (keyword.equalsIgnoreCase(shop.command)) {
                    data.add("shop", views.shop(req, shop));
                    type = "shop";
                    total++;
                    break;
                }
            }
        }
        if (type.isEmpty()) {
            for (State.Goods goods : state.goods) {
                if (keyword.equalsIgnoreCase(goods.command) && "1".equals(goods.status)) {
                    JsonObject card = views.goods(req, goods);
                    card.addProperty("sales", goods.sales);
                    data.add("goods", card);
                    type = "goods";
                    total++;
                    break;
                }
            }
        }
        JsonArray lists = new JsonArray();
        for (State.Star star : state.stars) {
            if (star.name.toLowerCase(Locale.ROOT).contains(lower)) {
                State.User owner = State.byId(state.users, star.owner);
                JsonObject info = new JsonObject();
                info.addProperty("nickname", owner == null ? "" : owner.nickname);
                JsonObject item = new JsonObject();
                item.addProperty("id", star.id);
                item.addProperty("name", star.name);
                item.addProperty("logo", req.url(star.logo));
                item.addProperty("uv", String.valueOf(star.uv));
                item.addProperty("user_id", star.owner);
                item.addProperty("has_attention", state.follow(meId, star.id) == null ? "0" : "1");
                item.add("star_user_info", info);
                lists.add(item);
                total++;
            }
        }
        data.addProperty("type", type);
        data.addProperty("total", String.valueOf(total));
        data.add("lists", lists);
        return Http.ok("搜索成功", data);
    }

    /** star_id, dotype "add" / "del": follows or unfollows a star of another user. */
    JsonObject follow(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Star star = State.byId(state.stars, req.get("star_id").trim());
        if (star == null) {
            throw new Http.Fail("星球不存在");
        }
        String dotype = req.get("dotype").trim();
        State.Follow follow = state.follow(me.id, star.id);
        if ("add".equals(dotype)) {
            if (star.owner.equals(me.id)) {
                throw new Http.Fail("不能关注自己的星球");
            }
            if (follow == null) {
                follow = new State.Follow();
                follow.id = State.nextId(state.follows);
                follow.user = me.id;
                follow.star = star.id;
                follow.time = State.now();
                state.follows.add(follow);
            }
            return Http.ok("关注成功", new JsonObject());
        }
        if ("del".equals(dotype)) {
            state.follows.remove(follow);
            return Http.ok("取消关注成功", new JsonObject());
        }
        throw new Http.Fail("参数错误");
    }
}
