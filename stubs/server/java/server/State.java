// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the server's state (users, stars with their modules, follows, says with their likes
// and comments, shops, goods, stored image files, the white-listed video sites, the places of the
// location page, the share settings, the latest app version, the SMS codes sent), kept in memory
// and seeded from seed.json at start.
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
        String lng;
        String lat;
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
    }

    static final class Goods extends Item {
        String shop;
        String title;
        String price;
        String thumbnail;
        String sales;
        String stock;
        String status;
        String command;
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
    List<Comment> comments = new ArrayList<>();
    List<VideoSite> video_sites = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    Share share = new Share();
    /** Seeded image files: name to Base64 content, served under /files/name. */
    Map<String, String> files = new LinkedHashMap<>();
    /** Every served file by name: the seeded ones and the uploaded images. */
    final transient Map<String, byte[]> fileData = new HashMap<>();
    /** The last SMS code sent to each mobile; removed once used. */
    final transient Map<String, String> smsCodes = new HashMap<>();
    /** The last user named by a request, for the calls that carry no user_id. */
    transient String lastUser = "";

    static State load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            State state = new Gson().fromJson(reader, State.class);
            if (state == null) {
                throw new IOException("empty seed file " + seed);
            }
            for (Map.Entry<String, String> file : state.files.entrySet()) {
                state.fileData.put(file.getKey(), Base64.getMimeDecoder().decode(file.getValue()));
            }
            for (Say say : state.says) {
                say.photos = say.photos == null ? new ArrayList<>() : say.photos;
                say.likers = say.likers == null ? new ArrayList<>() : say.likers;
            }
            return state;
        }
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

    /** Removes a say with its comments. */
    void removeSay(Say say) {
        says.remove(say);
        comments.removeIf(comment -> comment.say.equals(say.id));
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
