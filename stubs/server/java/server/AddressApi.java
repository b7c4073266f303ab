// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the return addresses of a shop (chosen when agreeing to a refund): the list, adding
// or editing one, deleting one, choosing the default. Exactly one address of a shop that has any
// is the default. Places are checked against the province/city/area tree (areas.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class AddressApi {
    /** Addresses per page. */
    static final int PAGE_SIZE = 10;

    private final State state;

    AddressApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/shop/address_list", this::list);
        http.route("/shop/edit_address", this::edit);
        http.route("/shop/del_address", this::delete);
        http.route("/shop/set_default_address", this::setDefault);
    }

    /**
     * user_id (the shop's owner), shop_id, page: {"total", "items": [{address_id, name, mobile,
     * province_id, province_name, city_id, city_name, area_id, area_name, detail, is_default}]},
     * the default first.
     */
    JsonObject list(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        List<State.Address> addresses = state.addressesOf(shop.id);
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(addresses.size(), page * PAGE_SIZE); i++) {
            State.Address a = addresses.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("address_id", a.id);
            item.addProperty("name", a.name);
            item.addProperty("mobile", a.mobile);
            item.addProperty("province_id", a.province_id);
            item.addProperty("province_name", a.province_name);
            item.addProperty("city_id", a.city_id);
            item.addProperty("city_name", a.city_name);
            item.addProperty("area_id", a.area_id);
            item.addProperty("area_name", a.area_name);
            item.addProperty("detail", a.detail);
            item.addProperty("is_default", "1".equals(a.is_default) ? "1" : "0");
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(addresses.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * shop_id, name, mobile, province_id, city_id, area_id (codes of areas.json; the names stored
     * are the tree's), detail, address_id ("" adds, else the address to edit). No user_id: the
     * shop's owner must be the last user seen. A shop's first address becomes its default.
     */
    JsonObject edit(Http.Request req) {
        State.User me = req.get("user_id").trim().isEmpty() ? state.actingUser() : state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        String name = req.get("name").trim();
        String mobile = req.get("mobile").trim();
        String detail = req.get("detail").trim();
        if (name.isEmpty()) {
            throw new Http.Fail("请填写姓名");
        }
        if (mobile.isEmpty()) {
            throw new Http.Fail("请填写电话");
        }
        if (!mobile.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            throw new Http.Fail("电话格式不正确");
        }
        State.Area province = find(state.areas, req.get("province_id"), "请选择地区");
        State.Area city = find(province.city, req.get("city_id"), "请选择城市");
        State.Area area = find(city.area, req.get("area_id"), "请选择区县");
        if (detail.isEmpty()) {
            throw new Http.Fail("请填写详细地址");
        }
        String id = req.get("address_id").trim();
        State.Address address;
        if (id.isEmpty()) {
            address = new State.Address();
            address.id = State.nextId(state.addresses);
            address.shop = shop.id;
            address.is_default = state.addressesOf(shop.id).isEmpty() ? "1" : "0";
            state.addresses.add(address);
        } else {
            address = ownAddress(shop, id);
        }
        address.name = name;
        address.mobile = mobile;
        address.province_id = province.area_code;
        address.province_name = province.area_name;
        address.city_id = city.area_code;
        address.city_name = city.area_name;
        address.area_id = area.area_code;
        address.area_name = area.area_name;
        address.detail = detail;
        return Http.ok(id.isEmpty() ? "添加成功" : "修改成功", new JsonObject());
    }

    /** user_id, shop_id, address_id: deletes it; when it was the default, the latest other one becomes the default. */
    JsonObject delete(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        State.Address address = ownAddress(shop, req.get("address_id"));
        state.addresses.remove(address);
        List<State.Address> rest = state.addressesOf(shop.id);
        if ("1".equals(address.is_default) && !rest.isEmpty()) {
            rest.get(0).is_default = "1";
        }
        return Http.ok("删除成功", new JsonObject());
    }

    /** user_id, shop_id, address_id: makes it the shop's only default. */
    JsonObject setDefault(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        State.Address address = ownAddress(shop, req.get("address_id"));
        for (State.Address other : state.addressesOf(shop.id)) {
            other.is_default = "0";
        }
        address.is_default = "1";
        return Http.ok("设置成功", new JsonObject());
    }

    private State.Address ownAddress(State.Shop shop, String addressId) {
        State.Address address = State.byId(state.addresses, addressId.trim());
        if (address == null || !address.shop.equals(shop.id)) {
            throw new Http.Fail(addressId.trim().isEmpty() ? "请选择地址" : "地址不存在");
        }
        return address;
    }

    /** The place of the list with the code; a status "0" answer with the message otherwise. */
    static State.Area find(List<State.Area> places, String code, String message) {
        if (places != null) {
            for (State.Area place : places) {
                if (place.area_code.equals(code.trim())) {
                    return place;
                }
            }
        }
        throw new Http.Fail(message);
    }
}
