// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: a star's management: its figures and modules, switching a module, its fans.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

final class StarManageApi {
    /** Fans per page. */
    static final int PAGE_SIZE = 10;

    private final State state;
    private final Views views;

    StarManageApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.route("/star/manage", this::manage);
        http.route("/star/module_switch", this::moduleSwitch);
        http.route("/star/my_star_fans", this::fans);
    }

    /**
     * star_id: name, today_income / total_income (the shop's paid orders, shipped or completed
     * ones too, not closed or refunded; today's: those created today, as orders keep no time of
     * payment), today_attention_count (follows made today), total_attention_count (followers),
     * fans_num (visits, as the star page labels star_uv 粉丝), shop {id}, modules [{type, name, status}].
     */
    JsonObject manage(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        State.Shop shop = state.shopOfStar(star.id);
        String today = State.now().substring(0, 10);
        int todayFollows = 0;
        for (State.Follow follow : state.followsOf(star.id)) {
            if (follow.time != null && follow.time.startsWith(today)) {
                todayFollows++;
            }
        }
        BigDecimal todayIncome = BigDecimal.ZERO;
        BigDecimal totalIncome = BigDecimal.ZERO;
        for (State.Order order : state.orders) {
            if (shop != null && order.shop.equals(shop.id) && !order.closed && !"0".equals(order.status)) {
                totalIncome = totalIncome.add(OrderApi.total(order));
                if (order.created_at.startsWith(today)) {
                    todayIncome = todayIncome.add(OrderApi.total(order));
                }
            }
        }
        JsonObject shopCard = new JsonObject();
        shopCard.addProperty("id", shop == null ? "" : shop.id);
        JsonArray modules = new JsonArray();
        for (State.Module module : state.modules(star)) {
            JsonObject item = new JsonObject();
            item.addProperty("type", module.type);
            item.addProperty("name", module.name);
            item.addProperty("status", module.status);
            modules.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("star_id", star.id);
        data.addProperty("name", star.name);
        data.addProperty("today_income", State.money(todayIncome));
        data.addProperty("today_attention_count", String.valueOf(todayFollows));
        data.addProperty("total_income", State.money(totalIncome));
        data.addProperty("total_attention_count", String.valueOf(state.followers(star.id)));
        data.addProperty("fans_num", String.valueOf(star.uv));
        data.add("shop", shopCard);
        data.add("modules", modules);
        return Http.ok("获取成功", data);
    }

    /** star_id, module_type, status "1" on / "0" off: stores the module's status. */
    JsonObject moduleSwitch(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        String type = req.get("module_type").trim();
        String status = req.get("status").trim();
        if (!"0".equals(status) && !"1".equals(status)) {
            throw new Http.Fail("参数错误");
        }
        for (State.Module module : state.modules(star)) {
            if (module.type.equals(type)) {
                module.status = status;
                return Http.ok("1".equals(status) ? "已开启" + module.name : "已关闭" + module.name, new JsonObject());
            }
        }
        throw new Http.Fail("模块不存在");
    }

    /**
     * star_id, page: the star's followers, latest first, as lists
     * [{attention_time, user_info {user_id, nickname, headimgurl, sex}}].
     */
    JsonObject fans(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        state.viewer(req.get("user_id"));
        int page = Views.page(req);
        List<State.Follow> follows = state.followsOf(star.id);
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(follows.size(), page * PAGE_SIZE); i++) {
            State.Follow follow = follows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("attention_time", Views.text(follow.time));
            item.add("user_info", views.user(req, State.byId(state.users, follow.user)));
            lists.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(follows.size()));
        data.add("lists", lists);
        return Http.ok("获取成功", data);
    }
}
