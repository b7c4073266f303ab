// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the account endpoints: login by password, by SMS code or by WeChat.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

final class AccountApi {
    private final State state;

    AccountApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/login", this::login);
    }

    /**
     * mobile, password, login_type ("1" password, "2" SMS code sent as password, "3" WeChat with
     * wechat_data = the WeChat user map as JSON). Answers data {"user_id"}.
     */
    JsonObject login(Http.Request req) {
        String type = req.get("login_type").trim();
        String mobile = req.get("mobile").trim();
        String password = req.get("password").trim();
        State.User user;
        if ("1".equals(type)) {
            user = byPassword(mobile, password);
        } else if ("2".equals(type)) {
            user = byCode(mobile, password);
        } else if ("3".equals(type)) {
            user = byWechat(req.get("wechat_data"));
        } else {
            throw new Http.Fail("登录方式错误");
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.id);
        return Http.ok("登录成功", data);
    }

    private State.User byPassword(String mobile, String password) {
        if (mobile.isEmpty()) {
            throw new Http.Fail("请输入手机号");
        }
        if (password.isEmpty()) {
            throw new Http.Fail("请输入密码");
        }
        State.User user = state.userByMobile(mobile);
        if (user == null) {
            throw new Http.Fail("用户不存在");
        }
        if (user.password == null || user.password.isEmpty()) {
            throw new Http.Fail("未设置密码，请使用验证码登录");
        }
        if (!user.password.equals(password)) {
            throw new Http.Fail("密码错误");
        }
        return user;
    }

    /** A right code logs in, creating the account of an unknown mobile; the code is then used up. */
    private State.User byCode(String mobile, String code) {
        if (mobile.isEmpty()) {
            throw new Http.Fail("请输入手机号");
        }
        if (code.isEmpty()) {
            throw new Http.Fail("请输入验证码");
        }
        if (!code.equals(state.smsCodes.get(mobile))) {
            throw new Http.Fail("验证码错误");
        }
        state.smsCodes.remove(mobile);
        State.User user = state.userByMobile(mobile);
        if (user == null) {
            user = newUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "");
            user.mobile = mobile;
        }
        return user;
    }

    /** Finds the user by the WeChat unionid or openid, or creates it with the WeChat nickname and avatar. */
    private State.User byWechat(String wechatData) {
        JsonObject map = wechatMap(wechatData);
        if (map == null) {
            throw new Http.Fail("微信授权失败");
        }
        String unionid = text(map, "unionid");
        String openid = text(map, "openid");
        if (unionid.isEmpty() && openid.isEmpty()) {
            throw new Http.Fail("微信授权失败");
        }
        for (State.User user : state.users) {
            if ((!unionid.isEmpty() && unionid.equals(user.wechat_unionid))
                    || (!openid.isEmpty() && openid.equals(user.wechat_openid))) {
                return user;
            }
        }
        String nickname = text(map, "nickname");
        State.User user = newUser(nickname.isEmpty() ? "微信用户" : nickname, text(map, "headimgurl"));
        user.wechat_unionid = unionid;
        user.wechat_openid = openid;
        return user;
    }

    private State.User newUser(String nickname, String headimgurl) {
        State.User user = new State.User();
        user.id = State.nextId(state.users);
        user.mobile = "";
        user.password = "";
        user.nickname = nickname;
        user.headimgurl = headimgurl;
        user.wechat_openid = "";
        user.wechat_unionid = "";
        state.users.add(user);
        return user;
    }

    /** The WeChat user map the app sends as JSON (openid, unionid, nickname, headimgurl); null when it is none. */
    static JsonObject wechatMap(String wechatData) {
        try {
            JsonElement parsed = JsonParser.parseString(wechatData == null ? "" : wechatData);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A field of the WeChat map as trimmed text; "" when absent. */
    static String text(JsonObject map, String key) {
        JsonElement value = map.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
    }
}
