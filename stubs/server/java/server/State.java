// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the server's state (users with their profiles, stars with their modules, follows,
// says with their likes and comments, the messages of the users' conversations and their system
// senders, shops with their settings and certification, goods with their SKUs, orders with their
// refunds, return addresses, the users' withdrawals, stored image files, the white-listed video
// sites, the places of the location page, the share settings of a say, a star and the app, the
// latest app version, the SMS codes sent, and the fixed lists: shop categories, layouts, sample
// covers, close reasons, express companies), kept in memory and seeded from seed.json at start;
// the province/city/area tree comes from areas.json.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

final class State {
    /** Every stored thing has a numeric id, kept as a string like everything the app reads. */
    static class Item {
        String id;
    }

    static final class User extends Item {
        String mobile;
        String password;
        String nickname;
        String headimgurl;
        String wechat_openid;
        String wechat_unionid;
        /** "1" man, "2" woman, "0" or absent unknown. */
        String sex;
        String introduce;
        /** The names of the province and city of the place tree chosen in the profile. */
        String province;
        String city;
        /** "yyyy-MM-dd", "" when not set. */
        String birthday;
        /** "1" when the user mutes message notices (免打扰), else "0". */
        String msg_exempt;
    }

    static final class Star extends Item {
        String owner;
        String name;
        String logo;
        String description;
        String command;
        int uv;
        /** The star's page modules; the defaults until the owner switches one. */
        List<Module> modules;
    }

    /** One module of a star: type "1" 说说, "2" 商城, "3" 相册, "4" 问答, "5" 提问; status "1" on. */
    static final class Module {
        String type;
        String name;
        String status;

        Module(String type, String name, String status) {
            this.type = type;
            this.name = name;
            this.status = status;
        }
    }

    static final class Follow extends Item {
        String user;
        String star;
        String time;
    }

    /** A say of a star, published by its owner: type "1" images, "2" video, "3" goods, "4" text. */
    static final class Say extends Item {
        String star;
        String type;
        String content;
        /** Stored image paths of an image say. */
        List<String> photos;
        Video video;
        /** The goods of a goods say. */
        String goods;
        String address;
        /** The like count; a like or an unlike moves it by one. */
        int likes;
        /** The users who like the say. */
        List<String> likers;
        String time;
    }

    /** The video of a video say: the shared link, its cover, title and author (the site's name). */
    static final class Video {
        String link;
        String cover;
        String title;
        String author;
    }

    /** A like of a say by a user, with its time: what dynamic/like_list lists. */
    static final class Like extends Item {
        String say;
        String user;
        String time;
    }

    /** A comment on a say; pid is the comment it answers, at_user the user it names. */
    static final class Comment extends Item {
        String say;
        String user;
        String content;
        String pid;
        String at_user;
        String time;
    }

    static final class Shop extends Item {
        String star;
        String name;
        String logo;
        String city;
        String description;
        String command;
        /** The owner's verification text shown on the star page, "" when not verified. */
        String auth;
        /** The cover (background) image. */
        String bg;
        /** The tags text exactly as the app sent it ("#a#b#c" or free text). */
        String tags;
        /** The business category's name. */
        String category;
        String province_id;
        String province_name;
        /** The code of the city whose name is city. */
        String city_id;
        /** The chosen keys of the shop's home and list layouts; "" = the first one. */
        String index_layout;
        String list_layout;
        /** The latest certification sent, null when none. */
        Certification certification;
    }

    /**
     * A shop's certification as the app sends it: auth_type "1" personal (legal_name, legal_idcard
     * = the ID number) or "2" company (company_name, legal_idcard = the legal person's name,
     * company_business_license_num and three stored photos).
     */
    static final class Certification {
        String auth_type;
        String legal_name;
        String legal_idcard;
        String company_name;
        String company_business_license_num;
        String company_business_licensepic;
        String idcard_front_picurl;
        String idcard_side_picurl;
        String mobile;
        String time;
    }

    /**
     * Goods of a shop. status "1" listed, "2" unlisted (仓库中), "0" deleted; a listed goods
     * without stock shows as "3" (已售罄). price is the lowest SKU price, stock the SKUs' sum.
     */
    static final class Goods extends Item {
        String shop;
        String title;
        String price;
        String thumbnail;
        String sales;
        String stock;
        String status;
        String command;
        String post_fee;
        /** The HTML description from the app's editor. */
        String description;
        /** The main image (2:1); thumbnail is it, else the first gallery image. */
        String thumbnail_long;
        /** The gallery images. */
        List<String> files;
        List<Sku> sku;
    }

    /** One SKU (规格) of a goods: the app sends the spec as "spec" and reads it back as "name". */
    static final class Sku {
        String id;
        String name;
        String price;
        String stock;
    }

    /**
     * An order of a shop (the app creates none; they come from the seed). status: "0" unpaid,
     * "1" paid (to ship), "2" shipped, "3" completed; closed ends it (close_message says why).
     */
    static final class Order extends Item {
        String shop;
        String buyer;
        String order_num;
        String created_at;
        String status;
        boolean closed;
        String close_message;
        String remark;
        String post_fee;
        List<OrderGoods> goods;
        OrderAddress address;
        /** The shipment, null until shipped. */
        Shipment express;
        /** The buyer's refund request, null when none. */
        Refund refund;
    }

    /** A goods line of an order, as bought. */
    static final class OrderGoods {
        String goods;
        String title;
        String img;
        String price;
        String sku_prop;
        String num;
    }

    static final class OrderAddress {
        String receiver_name;
        String mobile;
        String province_name;
        String city_name;
        String area_name;
        String address;
    }

    static final class Shipment {
        String name;
        String code;
        String no;
        String time;
    }

    /**
     * A refund request. status "0" waiting for the seller, "1" agreed, "2" refused, "3" goods
     * returned (waiting for the seller's confirmation), "4" refunded. endtime: the seller's
     * deadline in Unix seconds (seven days from the server's start when the seed has none).
     */
    static final class Refund {
        String id;
        String status;
        String money;
        String processing;
        String reason;
        String explain;
        String number;
        String ctime;
        String endtime;
        String shop_address;
        String refuse_reason;
    }

    /** A return address of a shop. */
    static final class Address extends Item {
        String shop;
        String name;
        String mobile;
        String province_id;
        String province_name;
        String city_id;
        String city_name;
        String area_id;
        String area_name;
        String detail;
        String is_default;
    }

    /**
     * A message to a user (the app writes none: they come from the seed). from_type "1": from a
     * system sender (from = a sender id of message_senders); "2": from a user (from = a user id).
     * content may hold HTML. read: whether the receiver opened the conversation since.
     */
    static final class Message extends Item {
        String from_type;
        String from;
        String to;
        String content;
        String time;
        boolean read;
    }

    /** A system sender of messages (e.g. the system notices). */
    static final class Sender {
        String id;
        String name;
        String logo;
    }

    /** A withdrawal from a user's wallet: the wallet history lists them. */
    static final class Withdrawal extends Item {
        String user;
        String amount;
        String time;
    }

    /** What sharing the app sends: title, intro, desc, img (a stored path), link (a page here). */
    static final class AppShare {
        String title;
        String intro;
        String desc;
        String img;
        String link;
    }

    /** A province, city or area of areas.json: codes as strings, children under city / area. */
    static final class Area {
        String area_code;
        String area_name;
        List<Area> city;
        List<Area> area;
    }

    /** areas.json: {"_about", "areas": [province...]}. */
    static final class AreaFile {
        List<Area> areas;
    }

    /** A shop business category. */
    static final class Category {
        String ht_id;
        String ht_name;
    }

    /** A shop layout: its key, its picture and (home layouts) its full-size picture. */
    static final class Layout {
        String key;
        String img;
        String detail;
    }

    static final class ExpressCompany {
        String id;
        String express_code;
        String express_name;
    }

    /** A white-listed video site: links on host (or a subdomain) are accepted by say/video. */
    static final class VideoSite {
        String host;
        String name;
        /** A regular expression over the link's path whose first group is the video id. */
        String pattern;
        String cover;
    }

    /** A place offered by the location page. */
    static final class Place {
        String name;
        String lng;
        String lat;
    }

    /** The WeChat mini-program that shares open. */
    static final class Share {
        String original_id;
        String path;
    }

    static final class Version {
        String version_code;
        String version_name;
        String download_url;
        String content;
    }

    Version version = new Version();
    List<User> users = new ArrayList<>();
    List<Star> stars = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<Say> says = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Goods> goods = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Like> likes = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Sender> message_senders = new ArrayList<>();
    List<Withdrawal> withdrawals = new ArrayList<>();
    AppShare share_app = new AppShare();
    List<VideoSite> video_sites = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    Share share = new Share();
    List<Category> categories = new ArrayList<>();
    List<Layout> index_layouts = new ArrayList<>();
    List<Layout> list_layouts = new ArrayList<>();
    /** The sample cover images offered by shop/get_examples_img. */
    List<String> example_imgs = new ArrayList<>();
    List<String> close_reasons = new ArrayList<>();
    List<ExpressCompany> express_companies = new ArrayList<>();
    /** The province/city/area tree, from areas.json. */
    transient List<Area> areas = new ArrayList<>();
    /** Seeded image files: name to Base64 content, served under /files/name. */
    Map<String, String> files = new LinkedHashMap<>();
    /** Every served file by name: the seeded ones and the uploaded images. */
    final transient Map<String, byte[]> fileData = new HashMap<>();
    /** The last SMS code sent to each mobile; removed once used. */
    final transient Map<String, String> smsCodes = new HashMap<>();
    /** The last user named by a request, for the calls that carry no user_id. */
    transient String lastUser = "";

    static State load(Path seed, Path areas) throws IOException {
        State state;
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, State.class);
            if (state == null) {
                throw new IOException("empty seed file " + seed);
            }
        }
        if (Files.exists(areas)) {
            try (Reader reader = Files.newBufferedReader(areas, StandardCharsets.UTF_8)) {
                AreaFile file = new Gson().fromJson(reader, AreaFile.class);
                state.areas = file == null || file.areas == null ? new ArrayList<>() : file.areas;
            }
        } else {
            Log.line("no place tree at " + areas + ": the area list is empty");
        }
        for (Map.Entry<String, String> file : state.files.entrySet()) {
            state.fileData.put(file.getKey(), Base64.getMimeDecoder().decode(file.getValue()));
        }
        for (Say say : state.says) {
            say.photos = say.photos == null ? new ArrayList<>() : say.photos;
            say.likers = say.likers == null ? new ArrayList<>() : say.likers;
        }
        // The likers of a say and the like records agree: a record without its liker is dropped,
        // a liker without a record gets one dated at the say's time.
        state.likes.removeIf(like -> {
            Say say = byId(state.says, like.say);
            return say == null || !say.likers.contains(like.user);
        });
        for (Say say : state.says) {
            for (String user : say.likers) {
                if (state.like(say.id, user) == null) {
                    Like like = new Like();
                    like.id = nextId(state.likes);
                    like.say = say.id;
                    like.user = user;
                    like.time = say.time;
                    state.likes.add(like);
                }
            }
        }
        for (Goods g : state.goods) {
            g.files = g.files == null ? new ArrayList<>() : g.files;
            g.sku = g.sku == null ? new ArrayList<>() : g.sku;
        }
        long deadline = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        for (Order order : state.orders) {
            order.goods = order.goods == null ? new ArrayList<>() : order.goods;
            if (order.refund != null && (order.refund.endtime == null || order.refund.endtime.isEmpty())) {
                order.refund.endtime = String.valueOf(deadline);
            }
        }
        return state;
    }

    static <T extends Item> T byId(List<T> items, String id) {
        for (T item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The next free id of a list: one more than the largest. */
    static String nextId(List<? extends Item> items) {
        long max = 0;
        for (Item item : items) {
            max = Math.max(max, Long.parseLong(item.id));
        }
        return String.valueOf(max + 1);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The caller named by the user_id field; a status "0" answer when there is none. */
    User requireUser(String userId) {
        User user = byId(users, userId.trim());
        if (user == null) {
            throw new Http.Fail(userId.trim().isEmpty() ? "请先登录" : "用户不存在，请重新登录");
        }
        lastUser = user.id;
        return user;
    }

    /** The caller named by user_id when the call may come without login; null when there is none. */
    User viewer(String userId) {
        User user = byId(users, userId.trim());
        if (user != null) {
            lastUser = user.id;
        }
        return user;
    }

    /** The caller of a call that sends no user_id: the last user named by a request. */
    User actingUser() {
        User user = byId(users, lastUser);
        if (user == null) {
            throw new Http.Fail("请先登录");
        }
        return user;
    }

    Star requireStar(String starId) {
        Star star = byId(stars, starId.trim());
        if (star == null) {
            throw new Http.Fail(starId.trim().isEmpty() ? "请选择星球" : "星球不存在");
        }
        return star;
    }

    Say requireSay(String sayId) {
        Say say = byId(says, sayId.trim());
        if (say == null) {
            throw new Http.Fail("说说不存在");
        }
        return say;
    }

    /** The star's modules, made with the defaults the first time. */
    List<Module> modules(Star star) {
        if (star.modules == null) {
            star.modules = new ArrayList<>();
            star.modules.add(new Module("1", "说说", "1"));
            star.modules.add(new Module("2", "商城", "1"));
            star.modules.add(new Module("3", "相册", "1"));
            star.modules.add(new Module("4", "问答", "0"));
            star.modules.add(new Module("5", "提问", "0"));
        }
        return star.modules;
    }

    boolean moduleOn(Star star, String type) {
        for (Module module : modules(star)) {
            if (module.type.equals(type)) {
                return "1".equals(module.status);
            }
        }
        return false;
    }

    /** The star's says, latest first. */
    List<Say> saysOf(String starId) {
        List<Say> list = new ArrayList<>();
        for (Say say : says) {
            if (say.star.equals(starId)) {
                list.add(say);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    /** The photos of the star's image says, latest say first. */
    List<String> photosOf(String starId) {
        List<String> list = new ArrayList<>();
        for (Say say : saysOf(starId)) {
            if ("1".equals(say.type)) {
                list.addAll(say.photos);
            }
        }
        return list;
    }

    /** The say's comments, oldest first. */
    List<Comment> commentsOf(String sayId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.say.equals(sayId)) {
                list.add(comment);
            }
        }
        return list;
    }

    /** Removes a say with its comments and likes. */
    void removeSay(Say say) {
        says.remove(say);
        comments.removeIf(comment -> comment.say.equals(say.id));
        likes.removeIf(like -> like.say.equals(say.id));
    }

    /** The like record of the user on the say; null when there is none. */
    Like like(String sayId, String userId) {
        for (Like like : likes) {
            if (like.say.equals(sayId) && like.user.equals(userId)) {
                return like;
            }
        }
        return null;
    }

    /** The star's owner's id for a say; "" when the star is gone. */
    String sayOwner(Say say) {
        Star star = byId(stars, say.star);
        return star == null ? "" : star.owner;
    }

    Sender sender(String id) {
        for (Sender sender : message_senders) {
            if (sender.id.equals(id)) {
                return sender;
            }
        }
        return null;
    }

    /** A fresh 口令 (command) used by no star, shop or goods. */
    String newCommand(Random random) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder command = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                command.append(letters.charAt(random.nextInt(letters.length())));
            }
            String text = command.toString();
            boolean used = false;
            for (Star star : stars) {
                used |= text.equalsIgnoreCase(star.command);
            }
            for (Shop shop : shops) {
                used |= text.equalsIgnoreCase(shop.command);
            }
            for (Goods g : goods) {
                used |= text.equalsIgnoreCase(g.command);
            }
            if (!used) {
                return text;
            }
        }
    }

    User userByMobile(String mobile) {
        for (User user : users) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    Follow follow(String userId, String starId) {
        for (Follow follow : follows) {
            if (follow.user.equals(userId) && follow.star.equals(starId)) {
                return follow;
            }
        }
        return null;
    }

    int followers(String starId) {
        int n = 0;
        for (Follow follow : follows) {
            if (follow.star.equals(starId)) {
                n++;
            }
        }
        return n;
    }

    /** Follows of a star, latest first. */
    List<Follow> followsOf(String starId) {
        List<Follow> list = new ArrayList<>();
        for (Follow follow : follows) {
            if (follow.star.equals(starId)) {
                list.add(follow);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    /** The text of the star's latest say, "" when it has none. */
    String latestSay(String starId) {
        Say latest = null;
        for (Say say : says) {
            if (say.star.equals(starId) && (latest == null || Long.parseLong(say.id) > Long.parseLong(latest.id))) {
                latest = say;
            }
        }
        return latest == null ? "" : latest.content;
    }

    /** The shop_id field, else the id of star_id's shop ("" when neither names one). */
    String shopId(Http.Request req) {
        String shopId = req.get("shop_id").trim();
        if (shopId.isEmpty() && !req.get("star_id").trim().isEmpty()) {
            Shop shop = shopOfStar(req.get("star_id").trim());
            return shop == null ? "" : shop.id;
        }
        return shopId;
    }

    Shop shopOfStar(String starId) {
        for (Shop shop : shops) {
            if (shop.star.equals(starId)) {
                return shop;
            }
        }
        return null;
    }

    /** The star's shop; made (named after the star, no city yet, a fresh 口令) when it has none. */
    Shop shopFor(Star star, Random random) {
        Shop shop = shopOfStar(star.id);
        if (shop == null) {
            shop = new Shop();
            shop.id = nextId(shops);
            shop.star = star.id;
            shop.name = star.name + "的小店";
            shop.logo = star.logo;
            shop.city = "";
            shop.description = "";
            shop.command = newCommand(random);
            shop.auth = "";
            shops.add(shop);
        }
        return shop;
    }

    /** Goods of a shop that are not deleted (status other than "0"), latest first. */
    List<Goods> goodsOf(String shopId) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.shop.equals(shopId) && !"0".equals(g.status)) {
                list.add(g);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    Shop requireShop(String shopId) {
        Shop shop = byId(shops, shopId.trim());
        if (shop == null) {
            throw new Http.Fail(shopId.trim().isEmpty() ? "请选择店铺" : "店铺不存在");
        }
        return shop;
    }

    /** The user who owns the shop's star; null when the star is gone. */
    User ownerOf(Shop shop) {
        Star star = byId(stars, shop.star);
        return star == null ? null : byId(users, star.owner);
    }

    /** The shop, when me owns it; a status "0" answer otherwise. */
    Shop ownShop(User me, String shopId) {
        Shop shop = requireShop(shopId);
        User owner = ownerOf(shop);
        if (owner == null || !owner.id.equals(me.id)) {
            throw new Http.Fail("无权管理该店铺");
        }
        return shop;
    }

    /** The status the goods screens show: a listed goods without stock is "3" (已售罄). */
    static String shownStatus(Goods g) {
        if ("1".equals(g.status) && number(g.stock).signum() <= 0) {
            return "3";
        }
        return g.status;
    }

    /** A decimal from text; zero when the text is no number. */
    static BigDecimal number(String text) {
        try {
            return new BigDecimal(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** An amount of money as text with two decimals, e.g. "9.90". */
    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The next free SKU id over every goods. */
    String nextSkuId() {
        long max = 0;
        for (Goods g : goods) {
            for (Sku s : g.sku) {
                try {
                    max = Math.max(max, Long.parseLong(s.id));
                } catch (NumberFormatException e) {
                    // an id that is no number takes no part in the count
                }
            }
        }
        return String.valueOf(max + 1);
    }

    /** Return addresses of a shop, the default first, then latest first. */
    List<Address> addressesOf(String shopId) {
        List<Address> list = new ArrayList<>();
        for (Address address : addresses) {
            if (address.shop.equals(shopId)) {
                list.add(address);
            }
        }
        list.sort((a, b) -> "1".equals(a.is_default) != "1".equals(b.is_default)
                ? ("1".equals(a.is_default) ? -1 : 1)
                : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    /** Latest first by the time text; at the same time, the newest id first. */
    static <T extends Item> Comparator<T> latestFirst(Function<T, String> time) {
        return (a, b) -> time.apply(a).equals(time.apply(b))
                ? Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)) : time.apply(b).compareTo(time.apply(a));
    }

    /** Orders of a shop, latest created first. */
    List<Order> ordersOf(String shopId) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.shop.equals(shopId)) {
                list.add(order);
            }
        }
        list.sort(latestFirst(item -> item.created_at));
        return list;
    }

    /** Goods of a shop that are on sale (status "1"). */
    List<Goods> goodsOnSale(String shopId) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : goods) {
            if (g.shop.equals(shopId) && "1".equals(g.status)) {
                list.add(g);
            }
        }
        return list;
    }
}
