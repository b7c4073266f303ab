// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the logged-in user's own side (the "me" tab): the profile with its bindings and the
// counters of the orders the user bought, editing the profile one field at a time, binding a
// mobile (with the SMS code sent to it), binding WeChat, setting the login password (with the SMS
// code sent to the user's mobile), and what sharing the app sends.
package server;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class UserApi {
    /** The order lists of a buyer, as user/show counts them and /h5/orders shows them. */
    static final String[] ORDER_LISTS = {"total", "unpay", "pay", "refund"};

    private final State state;

    UserApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/user/show", this::show);
        http.route("/user/set", this::set);
        http.route("/user/bind_mobile", this::bindMobile);
        http.route("/user/wechat", this::bindWechat);
        http.route("/user/pwd", this::password);
        http.route("/user/share_app", this::shareApp);
    }

    /**
     * Whether a buyer's list holds the order: "total" every order, "unpay" unpaid ones not closed,
     * "pay" paid ones (to ship, shipped, completed) not closed and without a refund in progress,
     * "refund" those with a refund (after-sales, whatever its state).
     */
    static boolean inList(State.Order order, String list) {
        switch (list) {
            case "total":
                return true;
            case "unpay":
                return !order.closed && "0".equals(order.status) && order.refund == null;
            case "pay":
                String type = OrderApi.type(order);
                return !order.closed && ("1".equals(type) || "2".equals(type) || "3".equals(type));
            case "refund":
                return order.refund != null;
            default:
                return false;
        }
    }

    static String listLink(Http.Request req, State.User user, String list) {
        return req.url(H5Api.ORDERS + "?user_id=" + user.id + "&state=" + list);
    }

    /**
     * user_id: {user {user_id, detail_info {nickname, headimgurl, introduce, province, city,
     * birthday, sex ("男" / "女", "" when not set: the profile screen shows it as it is)}, mobile,
     * bindMobile, bindWeiXin, ispwd, msg_exempt ("1" / "0")}, order {total, unpay, pay, refund:
     * {num (an integer string), link (a page of those orders)}}} for the orders the user bought.
     */
    JsonObject show(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        JsonObject detail = new JsonObject();
        detail.addProperty("nickname", Views.text(me.nickname));
        detail.addProperty("headimgurl", req.url(me.headimgurl));
        detail.addProperty("introduce", Views.text(me.introduce));
        detail.addProperty("province", Views.text(me.province));
        detail.addProperty("city", Views.text(me.city));
        detail.addProperty("birthday", Views.text(me.birthday));
        detail.addProperty("sex", "1".equals(me.sex) ? "男" : "2".equals(me.sex) ? "女" : "");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", me.id);
        user.add("detail_info", detail);
        user.addProperty("mobile", Views.text(me.mobile));
        user.addProperty("bindMobile", Views.text(me.mobile).isEmpty() ? "0" : "1");
        user.addProperty("bindWeiXin", wechatBound(me) ? "1" : "0");
        user.addProperty("ispwd", Views.text(me.password).isEmpty() ? "0" : "1");
        user.addProperty("msg_exempt", "1".equals(me.msg_exempt) ? "1" : "0");
        JsonObject order = new JsonObject();
        for (String list : ORDER_LISTS) {
            int num = 0;
            for (State.Order o : state.orders) {
                if (o.buyer.equals(me.id) && inList(o, list)) {
                    num++;
                }
            }
            JsonObject counter = new JsonObject();
            counter.addProperty("num", String.valueOf(num));
            counter.addProperty("link", listLink(req, me, list));
            order.add(list, counter);
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("order", order);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id, type, value. The types the app sends: "headimgurl" (Base64 image text or the
     * current URL), "nickname", "introduce", "address" ("<province>,<city>": names of the place
     * tree), "birthday" ("yyyy-MM-dd", not in the future), "sex" ("1" / "2"), "msg_exempt"
     * ("1" / "0").
     */
    JsonObject set(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String type = req.get("type").trim();
        String value = req.get("value");
        String text = value.trim();
        switch (type) {
            case "headimgurl":
                String image = FileApi.accept(state, req, value);
                if (image.isEmpty()) {
                    throw new Http.Fail("请选择头像");
                }
                me.headimgurl = image;
                break;
            case "nickname":
                if (text.isEmpty()) {
                    throw new Http.Fail("请输入昵称");
                }
                me.nickname = text;
                break;
            case "introduce":
                me.introduce = text;
                break;
            case "address":
                String[] names = text.split(",", -1);
                State.Area province = names.length == 2 ? byName(state.areas, names[0].trim()) : null;
                State.Area city = province == null ? null : byName(province.city, names[1].trim());
                if (city == null) {
                    throw new Http.Fail("请选择所在地区");
                }
                me.province = province.area_name;
                me.city = city.area_name;
                break;
            case "birthday":
                me.birthday = birthday(text);
                break;
            case "sex":
                if (!"1".equals(text) && !"2".equals(text)) {
                    throw new Http.Fail("请选择性别");
                }
                me.sex = text;
                break;
            case "msg_exempt":
                if (!"1".equals(text) && !"0".equals(text)) {
                    throw new Http.Fail("参数错误");
                }
                me.msg_exempt = text;
                break;
            default:
                throw new Http.Fail("不支持的修改项");
        }
        return Http.ok("修改成功", new JsonObject());
    }

    /**
     * user_id, mobile, code (the SMS code last sent to that mobile, used up by a success): binds
     * the mobile to the user. A mobile bound to another user is refused.
     */
    JsonObject bindMobile(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String mobile = req.get("mobile").trim();
        String code = req.get("code").trim();
        if (mobile.isEmpty()) {
            throw new Http.Fail("请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Http.Fail("手机号格式不正确");
        }
        if (code.isEmpty()) {
            throw new Http.Fail("请输入验证码");
        }
        if (!code.equals(state.smsCodes.get(mobile))) {
            throw new Http.Fail("验证码错误");
        }
        State.User holder = state.userByMobile(mobile);
        if (holder != null && !holder.id.equals(me.id)) {
            throw new Http.Fail("该手机号已绑定其他账号");
        }
        state.smsCodes.remove(mobile);
        me.mobile = mobile;
        return Http.ok("绑定成功", new JsonObject());
    }

    /**
     * user_id, mobile (the user's, as user/show gave it; "" when not loaded), wechat_data (the
     * WeChat user map as JSON: openid, unionid): binds that WeChat to the user. A WeChat bound to
     * another user, or a user bound to another WeChat, is refused.
     */
    JsonObject bindWechat(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String mobile = req.get("mobile").trim();
        if (!mobile.isEmpty() && !mobile.equals(Views.text(me.mobile))) {
            throw new Http.Fail("手机号与当前账号不符");
        }
        JsonObject map = AccountApi.wechatMap(req.get("wechat_data"));
        String unionid = map == null ? "" : AccountApi.text(map, "unionid");
        String openid = map == null ? "" : AccountApi.text(map, "openid");
        if (unionid.isEmpty() && openid.isEmpty()) {
            throw new Http.Fail("微信授权失败");
        }
        for (State.User user : state.users) {
            boolean same = (!unionid.isEmpty() && unionid.equals(user.wechat_unionid))
                    || (!openid.isEmpty() && openid.equals(user.wechat_openid));
            if (same && !user.id.equals(me.id)) {
                throw new Http.Fail("该微信已绑定其他账号");
            }
        }
        boolean sameAsBound = (!unionid.isEmpty() && unionid.equals(me.wechat_unionid))
                || (!openid.isEmpty() && openid.equals(me.wechat_openid));
        if (wechatBound(me) && !sameAsBound) {
            throw new Http.Fail("已绑定其他微信");
        }
        me.wechat_unionid = unionid;
        me.wechat_openid = openid;
        return Http.ok("绑定成功", new JsonObject());
    }

    /**
     * user_id, mobile (the user's, as user/show gave it), password, password_confirmation, code
     * (the SMS code last sent to the user's mobile, used up by a success): sets the login
     * password, after which password login (login_type "1") takes it.
     */
    JsonObject password(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String own = Views.text(me.mobile);
        if (own.isEmpty()) {
            throw new Http.Fail("请先绑定手机号");
        }
        String mobile = req.get("mobile").trim();
        if (!mobile.isEmpty() && !mobile.equals(own)) {
            throw new Http.Fail("手机号与当前账号不符");
        }
        String password = req.get("password").trim();
        String confirmation = req.get("password_confirmation").trim();
        String code = req.get("code").trim();
        if (password.isEmpty()) {
            throw new Http.Fail("请输入新密码");
        }
        if (!password.equals(confirmation)) {
            throw new Http.Fail("两次输入的密码不一致");
        }
        if (code.isEmpty()) {
            throw new Http.Fail("请输入验证码");
        }
        if (!code.equals(state.smsCodes.get(own))) {
            throw new Http.Fail("验证码错误");
        }
        state.smsCodes.remove(own);
        me.password = password;
        return Http.ok("密码设置成功", new JsonObject());
    }

    /** No parameters: {title, intro, desc, img, link} of sharing the app. */
    JsonObject shareApp(Http.Request req) {
        State.AppShare share = state.share_app;
        JsonObject data = new JsonObject();
        data.addProperty("title", Views.text(share.title));
        data.addProperty("intro", Views.text(share.intro));
        data.addProperty("desc", Views.text(share.desc));
        data.addProperty("img", req.url(share.img));
        data.addProperty("link", req.url(share.link));
        return Http.ok("获取成功", data);
    }

    static boolean wechatBound(State.User user) {
        return !Views.text(user.wechat_openid).isEmpty() || !Views.text(user.wechat_unionid).isEmpty();
    }

    /** A "yyyy-MM-dd" date that is a real day and not in the future. */
    private static String birthday(String text) {
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Http.Fail("请选择正确的生日");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(text);
        } catch (ParseException e) {
            throw new Http.Fail("请选择正确的生日");
        }
        if (date.after(new Date())) {
            throw new Http.Fail("生日不能晚于今天");
        }
        return text;
    }

    private static State.Area byName(List<State.Area> places, String name) {
        if (places != null) {
            for (State.Area place : places) {
                if (place.area_name.equals(name)) {
                    return place;
                }
            }
        }
        return null;
    }
}
