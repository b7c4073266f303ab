// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the common endpoints outside "/api/v1": the SMS code (written to the server's log in
// place of an SMS), the province/city/area tree (areas.json) and the latest app version.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class CommonApi {
    private final State state;
    private final Random random = new SecureRandom();

    CommonApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/api/common/get_sms_auth_code", this::smsCode);
        http.listRoute("/api/common/get_areainfo_json", this::areas);
        http.route("/android_last_version.json", this::version);
    }

    /** mobile: makes a 6-digit code, keeps it for the mobile and logs it; the answer holds no code. */
    JsonObject smsCode(Http.Request req) {
        String mobile = req.get("mobile").trim();
        if (mobile.isEmpty()) {
            throw new Http.Fail("请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Http.Fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(mobile, code);
        Log.line("SMS code for " + mobile + ": " + code);
        return Http.ok("验证码已发送", new JsonObject());
    }

    /**
     * The place tree as the pickers read it: [{area_code, area_name, city [{area_code, area_name,
     * area [{area_code, area_name}]}]}], codes as strings, every list an array.
     */
    JsonObject areas(Http.Request req) {
        JsonArray provinces = new JsonArray();
        for (State.Area province : state.areas) {
            JsonArray cities = new JsonArray();
            for (State.Area city : children(province.city)) {
                JsonArray areas = new JsonArray();
                for (State.Area area : children(city.area)) {
                    areas.add(place(area));
                }
                JsonObject item = place(city);
                item.add("area", areas);
                cities.add(item);
            }
            JsonObject item = place(province);
            item.add("city", cities);
            provinces.add(item);
        }
        return Http.ok("获取成功", provinces);
    }

    private static JsonObject place(State.Area area) {
        JsonObject item = new JsonObject();
        item.addProperty("area_code", area.area_code);
        item.addProperty("area_name", area.area_name);
        return item;
    }

    private static List<State.Area> children(List<State.Area> list) {
        return list == null ? Collections.<State.Area>emptyList() : list;
    }

    /** The latest version; the app offers an update when version_code is above 1. */
    JsonObject version(Http.Request req) {
        State.Version v = state.version;
        JsonObject data = new JsonObject();
        data.addProperty("version_code", v.version_code);
        data.addProperty("version_name", v.version_name);
        data.addProperty("download_url", req.url(v.download_url));
        data.addProperty("content", v.content);
        return Http.ok("获取成功", data);
    }
}
