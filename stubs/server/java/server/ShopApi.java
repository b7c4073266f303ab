// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the goods of a shop: the list and search (the goods-management tabs, the goods
// search, the goods picker of a goods say), a goods' edit form, listing / unlisting / deleting
// one goods, and creating, editing and batch status changes (all three through shop/create).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

final class ShopApi {
    /** Goods per page. */
    static final int PAGE_SIZE = 10;

    private final State state;
    private final Random random = new SecureRandom();

    ShopApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.route("/shop/goods", this::goods);
        http.route("/shop/detail", this::detail);
        http.route("/shop/changestatus", this::changeStatus);
        http.listRoute("/shop/create", this::create);
    }

    /**
     * shop_id (else the shop of star_id), keyword (in the title), status (optional: only goods
     * shown with that status, "1" 出售中, "2" 仓库中, "3" 已售罄; absent = every goods not
     * deleted), page: {"total", "items": [{id, title, price, thumbnail, stock, sales, status,
     * goods_link}]}, latest first. Both goods screens send 2 under their 仓库中 tab and 3 under
     * 已售罄.
     */
    JsonObject goods(Http.Request req) {
        state.viewer(req.get("user_id"));
        State.Shop shop = State.byId(state.shops, state.shopId(req));
        if (shop == null) {
            throw new Http.Fail(req.get("shop_id").trim().isEmpty() && req.get("star_id").trim().isEmpty()
                    ? "请选择店铺" : "店铺不存在");
        }
        String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
        String status = req.get("status").trim();
        int page = Views.page(req);
        List<State.Goods> all = state.goodsOf(shop.id);
        all.removeIf(g -> !g.title.toLowerCase(Locale.ROOT).contains(keyword)
                || (!status.isEmpty() && !status.equals(State.shownStatus(g))));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            State.Goods g = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", g.id);
            item.addProperty("title", g.title);
            item.addProperty("price", g.price);
            item.addProperty("thumbnail", req.url(g.thumbnail));
            item.addProperty("stock", Views.text(g.stock).isEmpty() ? "0" : g.stock);
            item.addProperty("sales", Views.text(g.sales).isEmpty() ? "0" : g.sales);
            item.addProperty("status", State.shownStatus(g));
            item.addProperty("goods_link", Views.goodsLink(req, g));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(all.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id (the shop's owner), shop_id, id: the edit form {id, title, thumbnail_long, post_fee,
     * description, status, sku [{id, name, price, stock}], file [{path}]}.
     */
    JsonObject detail(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Goods g = ownGoods(me, req.get("shop_id"), req.get("id"));
        JsonArray sku = new JsonArray();
        for (State.Sku s : g.sku) {
            JsonObject row = new JsonObject();
            row.addProperty("id", s.id);
            row.addProperty("name", Views.text(s.name));
            row.addProperty("price", Views.text(s.price));
            row.addProperty("stock", Views.text(s.stock));
            sku.add(row);
        }
        JsonArray files = new JsonArray();
        for (String path : g.files) {
            JsonObject file = new JsonObject();
            file.addProperty("path", req.url(path));
            files.add(file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", g.id);
        data.addProperty("title", g.title);
        data.addProperty("thumbnail_long", req.url(g.thumbnail_long));
        data.addProperty("post_fee", Views.text(g.post_fee).isEmpty() ? "0.00" : g.post_fee);
        data.addProperty("description", Views.text(g.description));
        data.addProperty("status", State.shownStatus(g));
        data.add("sku", sku);
        data.add("file", files);
        return Http.ok("获取成功", data);
    }

    /** user_id (the owner), shop_id, goods_id, status "1" list, "2" unlist, "0" delete. */
    JsonObject changeStatus(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Goods g = ownGoods(me, req.get("shop_id"), req.get("goods_id"));
        String status = req.get("status").trim();
        g.status = checkStatus(status, true);
        return Http.ok(statusMessage(status), new JsonObject());
    }

    /**
     * Three requests share this path. goods_ids[] (repeated) with shop_id and status "1" / "2" /
     * "0": the batch change (no user_id: the shop's owner must be the last user seen). Else
     * goods_id: an edit of that goods. Else: a new goods. Create and edit take title, post_fee,
     * description (HTML, may be absent), sku (JSON [{id, spec, price, stock}], id "" for a new
     * row), goods_longimgs (the main image: Base64, the old URL, or ""/absent to keep it),
     * goods_imgs[] (the gallery, each Base64 or an old URL; it replaces the old gallery); create
     * also status "1" listed / "2" unlisted. Answers data [].
     */
    JsonObject create(Http.Request req) {
        if (req.params.containsKey("goods_ids[]")
                || (!req.params.containsKey("title") && !req.params.containsKey("sku"))) {
            return batch(req);
        }
        State.User me = state.requireUser(req.get("user_id"));
        String goodsId = req.get("goods_id").trim();
        State.Goods g;
        boolean creating = goodsId.isEmpty();
        if (creating) {
            State.Shop shop = state.ownShop(me, state.shopId(req));
            g = new State.Goods();
            g.shop = shop.id;
            g.status = checkStatus(req.get("status").trim(), false);
        } else {
            g = ownGoods(me, state.shopId(req), goodsId);
        }
        String title = req.get("title").trim();
        if (title.isEmpty()) {
            throw new Http.Fail("请输入商品名称");
        }
        String postFee = req.get("post_fee").trim();
        if (!postFee.isEmpty() && (!postFee.matches("\\d+(\\.\\d{1,2})?"))) {
            throw new Http.Fail("运费格式不正确");
        }
        List<State.Sku> sku = skus(req.get("sku"), g);

        // The main image first, then the gallery.
        List<String> images = new ArrayList<>();
        images.add(req.get("goods_longimgs"));
        for (String image : req.all("goods_imgs[]")) {
            if (!image.trim().isEmpty()) {
                images.add(image);
            }
        }
        List<String> files = FileApi.acceptAll(state, req, images);
        String mainPath = files.remove(0);
        if (!mainPath.isEmpty()) {
            g.thumbnail_long = mainPath;
        }
        String mainImage = Views.text(g.thumbnail_long);
        if (mainImage.isEmpty() && files.isEmpty()) {
            throw new Http.Fail("请上传商品图片");
        }
        g.title = title;
        g.post_fee = State.money(State.number(postFee));
        g.description = req.params.containsKey("description") ? req.get("description") : Views.text(g.description);
        g.files = files;
        g.thumbnail = mainImage.isEmpty() ? files.get(0) : mainImage;
        g.sku = sku;
        BigDecimal lowest = null;
        long stock = 0;
        for (State.Sku s : sku) {
            BigDecimal price = State.number(s.price);
            lowest = lowest == null || price.compareTo(lowest) < 0 ? price : lowest;
            stock += Long.parseLong(s.stock);
        }
        g.price = State.money(lowest);
        g.stock = String.valueOf(stock);
        if (creating) {
            g.sales = "0";
            g.command = state.newCommand(random);
            g.id = State.nextId(state.goods);
            state.goods.add(g);
            return Http.ok("1".equals(g.status) ? "商品已上架" : "商品已入库", new JsonArray());
        }
        return Http.ok("修改成功", new JsonArray());
    }

    /** shop_id, status, goods_ids[]: changes every listed goods of the shop; none changes on an error. */
    private JsonObject batch(Http.Request req) {
        State.User me = req.get("user_id").trim().isEmpty() ? state.actingUser() : state.requireUser(req.get("user_id"));
        State.Shop shop = state.ownShop(me, req.get("shop_id"));
        String status = req.get("status").trim();
        String next = checkStatus(status, true);
        Set<String> ids = new LinkedHashSet<>();
        for (String id : req.all("goods_ids[]")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new Http.Fail("请选择商品");
        }
        List<State.Goods> chosen = new ArrayList<>();
        for (String id : ids) {
            State.Goods g = State.byId(state.goods, id);
            if (g == null || "0".equals(g.status) || !g.shop.equals(shop.id)) {
                throw new Http.Fail("商品不存在");
            }
            chosen.add(g);
        }
        for (State.Goods g : chosen) {
            g.status = next;
        }
        return Http.ok(statusMessage(status), new JsonArray());
    }

    /**
     * The SKU rows of the sku field: a JSON array of {id, spec (or name), price, stock}. A row
     * with the id of one of the goods' SKUs keeps that id; other rows get new ids.
     */
    private List<State.Sku> skus(String text, State.Goods g) {
        JsonArray rows;
        try {
            JsonElement parsed = JsonParser.parseString(text == null || text.trim().isEmpty() ? "[]" : text);
            rows = parsed.isJsonArray() ? parsed.getAsJsonArray() : null;
        } catch (JsonParseException e) {
            rows = null;
        }
        if (rows == null) {
            throw new Http.Fail("规格格式错误");
        }
        if (rows.size() == 0) {
            throw new Http.Fail("请添加商品规格");
        }
        Set<String> known = new LinkedHashSet<>();
        if (g.sku != null) {
            for (State.Sku s : g.sku) {
                known.add(s.id);
            }
        }
        List<State.Sku> list = new ArrayList<>();
        long next = Long.parseLong(state.nextSkuId());
        for (JsonElement element : rows) {
            if (!element.isJsonObject()) {
                throw new Http.Fail("规格格式错误");
            }
            JsonObject row = element.getAsJsonObject();
            String name = field(row, "spec");
            if (name.isEmpty()) {
                name = field(row, "name");
            }
            String price = field(row, "price");
            String stock = field(row, "stock");
            if (name.isEmpty()) {
                throw new Http.Fail("请填写规格名称");
            }
            if (!price.matches("\\d+(\\.\\d{1,2})?") || State.number(price).signum() <= 0) {
                throw new Http.Fail("请填写正确的价格");
            }
            if (!stock.matches("\\d{1,9}")) {
                throw new Http.Fail("请填写正确的库存");
            }
            String id = field(row, "id");
            State.Sku sku = new State.Sku();
            sku.id = known.remove(id) ? id : String.valueOf(next++);
            sku.name = name;
            sku.price = State.money(State.number(price));
            sku.stock = String.valueOf(Long.parseLong(stock));
            list.add(sku);
        }
        return list;
    }

    /** A goods of the shop (shop_id, may be absent: any shop of mine) that me owns; not deleted. */
    private State.Goods ownGoods(State.User me, String shopId, String goodsId) {
        State.Goods g = State.byId(state.goods, goodsId.trim());
        if (g == null || "0".equals(g.status) || (!shopId.trim().isEmpty() && !g.shop.equals(shopId.trim()))) {
            throw new Http.Fail(goodsId.trim().isEmpty() ? "请选择商品" : "商品不存在");
        }
        State.Shop shop = State.byId(state.shops, g.shop);
        State.User owner = shop == null ? null : state.ownerOf(shop);
        if (owner == null || !owner.id.equals(me.id)) {
            throw new Http.Fail("无权管理该商品");
        }
        return g;
    }

    /** "1" or "2" (and "0" where deleting is allowed); a status "0" answer otherwise. */
    private static String checkStatus(String status, boolean mayDelete) {
        if ("1".equals(status) || "2".equals(status) || (mayDelete && "0".equals(status))) {
            return status;
        }
        throw new Http.Fail("商品状态错误");
    }

    private static String statusMessage(String status) {
        return "1".equals(status) ? "上架成功" : "2".equals(status) ? "下架成功" : "删除成功";
    }

    private static String field(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
    }
}
