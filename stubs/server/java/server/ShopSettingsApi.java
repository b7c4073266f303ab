// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: a shop's own side: the shop hub, the settings (logo, cover, name, introduction,
// tags, place, category), the sample covers, the home and list layouts, and the owner's personal
// or company certification (checked against the SMS code sent to the owner's mobile).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ShopSettingsApi {
    private final State state;

    ShopSettingsApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/shop/index", this::index);
        http.route("/shop/get_shop_setting", this::settings);
        http.route("/shop/set_shop", this::set);
        http.route("/shop/get_examples_img", this::examples);
        http.route("/shop/get_index_layout", req -> layouts(req, true));
        http.route("/shop/set_index_layout", req -> setLayout(req, true));
        http.route("/shop/get_list_layout", req -> layouts(req, false));
        http.route("/shop/set_list_layout", req -> setLayout(req, false));
        http.route("/shop/set_auth", this::certify);
    }

    /** user_id (the owner), shop_id: the hub {shop_id, shop_name, shop_logo, h5_link, mobile (the owner's)}. */
    JsonObject index(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", shop.id);
        data.addProperty("shop_name", shop.name);
        data.addProperty("shop_logo", req.url(shop.logo));
        data.addProperty("h5_link", req.url(H5Api.SHOP + shop.id));
        data.addProperty("mobile", Views.text(me.mobile));
        return Http.ok("获取成功", data);
    }

    /**
     * user_id (the owner), shop_id (else the shop of star_id): {logo, bg, name, description,
     * city_name, tags, category, auth, arr_category [{ht_id, ht_name}]}.
     */
    JsonObject settings(Http.Request req) {
        State.Shop shop = myShop(req);
        JsonArray categories = new JsonArray();
        for (State.Category category : state.categories) {
            JsonObject item = new JsonObject();
            item.addProperty("ht_id", category.ht_id);
            item.addProperty("ht_name", category.ht_name);
            categories.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", shop.id);
        data.addProperty("logo", req.url(shop.logo));
        data.addProperty("bg", req.url(shop.bg));
        data.addProperty("name", shop.name);
        data.addProperty("description", Views.text(shop.description));
        data.addProperty("city_name", Views.text(shop.city));
        data.addProperty("tags", Views.text(shop.tags));
        data.addProperty("category", Views.text(shop.category));
        data.addProperty("auth", Views.text(shop.auth));
        data.add("arr_category", categories);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id (the owner), shop_id (else the shop of star_id), type, save_value. The types are
     * matched exactly as the app sends them: "logo" and "bg" (Base64 image text or an image URL,
     * such as a sample cover), "name", "description", "tags" (ShopNoteActivity "#a#b#c", or
     * ShopLabelActivity free text; stored as sent), "category" (an ht_id of the list stores that
     * category's name; other text is stored as typed), and "address" (province_id, province_name,
     * city_id, city_name: codes of the place tree).
     */
    JsonObject set(Http.Request req) {
        State.Shop shop = myShop(req);
        String type = req.get("type");
        String value = req.get("save_value");
        switch (type) {
            case "logo":
            case "bg":
                String image = FileApi.accept(state, req, value);
                if (image.isEmpty()) {
                    throw new Http.Fail("请选择图片");
                }
                if ("logo".equals(type)) {
                    shop.logo = image;
                } else {
                    shop.bg = image;
                }
                break;
            case "name":
                String name = value.trim();
                if (name.isEmpty()) {
                    throw new Http.Fail("请输入店铺名称");
                }
                shop.name = name;
                break;
            case "description":
                shop.description = value.trim();
                break;
            case "tags":
                if (value.trim().isEmpty()) {
                    throw new Http.Fail("请输入店铺标签");
                }
                shop.tags = value;
                break;
            case "category":
                String category = value.trim();
                if (category.isEmpty()) {
                    throw new Http.Fail("请输入类目");
                }
                for (State.Category known : state.categories) {
                    if (known.ht_id.equals(category)) {
                        category = known.ht_name;
                        break;
                    }
                }
                shop.category = category;
                break;
            case "address":
                State.Area province = AddressApi.find(state.areas, req.get("province_id"), "请选择省份");
                State.Area city = AddressApi.find(province.city, req.get("city_id"), "请选择城市");
                shop.province_id = province.area_code;
                shop.province_name = province.area_name;
                shop.city_id = city.area_code;
                shop.city = city.area_name;
                break;
            default:
                throw new Http.Fail("不支持的设置项");
        }
        return Http.ok("保存成功", new JsonObject());
    }

    /** No parameters: the sample covers [{img}]. */
    JsonObject examples(Http.Request req) {
        JsonArray data = new JsonArray();
        for (String img : state.example_imgs) {
            JsonObject item = new JsonObject();
            item.addProperty("img", req.url(img));
            data.add(item);
        }
        return Http.ok("获取成功", data);
    }

    /**
     * user_id (the owner), shop_id: {list: [{key, thumbnail, detailed_img, is_choose}]} (home
     * layouts) or {list: [{key, img, is_choose}]} (list layouts); is_choose "1" for the shop's
     * chosen one (the first until one is chosen).
     */
    JsonObject layouts(Http.Request req, boolean home) {
        State.Shop shop = myShop(req);
        List<State.Layout> layouts = home ? state.index_layouts : state.list_layouts;
        String chosen = chosen(shop, home);
        JsonArray list = new JsonArray();
        for (State.Layout layout : layouts) {
            JsonObject item = new JsonObject();
            item.addProperty("key", layout.key);
            if (home) {
                item.addProperty("thumbnail", req.url(layout.img));
                item.addProperty("detailed_img", req.url(layout.detail));
            } else {
                item.addProperty("img", req.url(layout.img));
            }
            item.addProperty("is_choose", layout.key.equals(chosen) ? "1" : "0");
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Http.ok("获取成功", data);
    }

    /** user_id (the owner), shop_id, value (a layout's key): the shop's chosen layout. */
    JsonObject setLayout(Http.Request req, boolean home) {
        State.Shop shop = myShop(req);
        String key = req.get("value").trim();
        for (State.Layout layout : home ? state.index_layouts : state.list_layouts) {
            if (layout.key.equals(key)) {
                if (home) {
                    shop.index_layout = key;
                } else {
                    shop.list_layout = key;
                }
                return Http.ok("模板已启用", new JsonObject());
            }
        }
        throw new Http.Fail(key.isEmpty() ? "请选择模板" : "模板不存在");
    }

    private String chosen(State.Shop shop, boolean home) {
        String key = Views.text(home ? shop.index_layout : shop.list_layout);
        List<State.Layout> layouts = home ? state.index_layouts : state.list_layouts;
        return key.isEmpty() && !layouts.isEmpty() ? layouts.get(0).key : key;
    }

    /**
     * user_id (the owner), shop_id (a shop of mine), auth_type "1" personal (legal_name,
     * legal_idcard = an ID number) or "2" company (company_name, legal_idcard = the legal
     * person's name, company_business_license_num, company_business_licensepic,
     * idcard_front_picurl, idcard_side_picurl: Base64 photos or URLs), vcode: the SMS code sent
     * to my mobile, used up by a success. Stores the certification; the shop then shows
     * 个人认证 / 企业认证.
     */
    JsonObject certify(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        String type = req.get("auth_type").trim();
        State.Certification cert = new State.Certification();
        cert.auth_type = type;
        List<String> photos = new ArrayList<>();
        if ("1".equals(type)) {
            cert.legal_name = required(req, "legal_name", "请输入身份证上的姓名");
            cert.legal_idcard = required(req, "legal_idcard", "请输入身份证号码");
            if (!cert.legal_idcard.matches("\\d{17}[\\dXx]|\\d{15}")) {
                throw new Http.Fail("身份证号码格式不正确");
            }
        } else if ("2".equals(type)) {
            cert.company_name = required(req, "company_name", "请填写营业执照上的公司名称");
            cert.company_business_license_num = required(req, "company_business_license_num", "请输入营业执照注册号");
            cert.legal_idcard = required(req, "legal_idcard", "请输入法人姓名");
            photos.add(required(req, "company_business_licensepic", "请上传营业执照照片"));
            photos.add(required(req, "idcard_front_picurl", "请上传身份证正面照片"));
            photos.add(required(req, "idcard_side_picurl", "请上传身份证反面照片"));
        } else {
            throw new Http.Fail("认证类型错误");
        }
        String mobile = Views.text(me.mobile);
        if (mobile.isEmpty()) {
            throw new Http.Fail("请先绑定手机号");
        }
        String code = req.get("vcode").trim();
        if (code.isEmpty()) {
            throw new Http.Fail("请输入短信中的验证码");
        }
        if (!code.equals(state.smsCodes.get(mobile))) {
            throw new Http.Fail("验证码错误");
        }
        List<String> stored = FileApi.acceptAll(state, req, photos);
        if (!stored.isEmpty()) {
            cert.company_business_licensepic = stored.get(0);
            cert.idcard_front_picurl = stored.get(1);
            cert.idcard_side_picurl = stored.get(2);
        }
        state.smsCodes.remove(mobile);
        cert.mobile = mobile;
        cert.time = State.now();
        shop.certification = cert;
        shop.auth = "1".equals(type) ? "个人认证" : "企业认证";
        return Http.ok("提交成功", new JsonObject());
    }

    /** The shop of shop_id, else of star_id, when the caller (user_id) owns it. */
    private State.Shop myShop(Http.Request req) {
        return state.ownShop(state.requireUser(req.get("user_id")), state.shopId(req));
    }

    private static String required(Http.Request req, String key, String message) {
        String value = req.get(key).trim();
        if (value.isEmpty()) {
            throw new Http.Fail(message);
        }
        return value;
    }
}
