// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the says ("说说") of a star: the list, the album, publishing (text, images, a video
// link, goods), likes, deleting, the white-listed video link parsing, a video say's play URL, a
// say's detail with its comments, commenting, and deleting a comment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

final class SayApi {
    /** Says per page of the say list, photos per page of the album, comments per page of a detail. */
    static final int PAGE_SIZE = 10;
    static final int PHOTO_PAGE_SIZE = 12;
    static final int COMMENT_PAGE_SIZE = 10;

    private static final Pattern LINK = Pattern.compile("https?://[^\\s\"'<>]+", Pattern.CASE_INSENSITIVE);

    private final State state;
    private final Views views;

    SayApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.route("/say/list", this::list);
        http.route("/say/plist", this::album);
        http.listRoute("/say/publish", this::publish);
        http.route("/say/do_like", this::like);
        http.route("/say/del_say", this::delete);
        http.route("/say/video", this::video);
        http.route("/say/get_video_url", this::videoUrl);
        http.route("/say/detail", this::detail);
        http.listRoute("/say/comment", this::comment);
        http.route("/say/del_comment", this::deleteComment);
    }

    /** star_id, user_id, page: the star's says, latest first, {"lists": [say...]}. */
    JsonObject list(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        State.User viewer = state.viewer(req.get("user_id"));
        int page = Views.page(req);
        List<State.Say> says = state.saysOf(star.id);
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(says.size(), page * PAGE_SIZE); i++) {
            lists.add(views.say(req, says.get(i), viewer == null ? null : viewer.id));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(says.size()));
        data.add("lists", lists);
        return Http.ok("获取成功", data);
    }

    /** star_id, user_id, page: the photos of the star's image says, {"items": [{file_path}]}. */
    JsonObject album(Http.Request req) {
        State.Star star = state.requireStar(req.get("star_id"));
        state.viewer(req.get("user_id"));
        int page = Views.page(req);
        List<String> photos = state.photosOf(star.id);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PHOTO_PAGE_SIZE; i < Math.min(photos.size(), page * PHOTO_PAGE_SIZE); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("file_path", req.url(photos.get(i)));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(photos.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * star_id, user_id (the star's owner), content, type, address (optional location),
     * and by type: "4" text (content required); "1" imgs[] (1 to 9 Base64 images or URLs); "2"
     * link (white-listed), title and cover (from say/video, else derived from the link); "3"
     * goods_id (in the query string; goods of the star's shop). Answers data [].
     */
    JsonObject publish(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Star star = state.requireStar(req.get("star_id"));
        if (!star.owner.equals(me.id)) {
            throw new Http.Fail("只能在自己的星球发布说说");
        }
        String type = req.get("type").trim();
        String content = req.get("content").trim();
        State.Say say = new State.Say();
        say.star = star.id;
        say.type = type;
        say.content = content;
        say.photos = new ArrayList<>();
        say.likers = new ArrayList<>();
        say.likes = 0;
        if ("4".equals(type)) {
            if (content.isEmpty()) {
                throw new Http.Fail("说说内容不能为空");
            }
        } else if ("1".equals(type)) {
            List<String> images = new ArrayList<>();
            for (String image : req.all("imgs[]")) {
                if (!image.trim().isEmpty()) {
                    images.add(image);
                }
            }
            if (images.isEmpty()) {
                throw new Http.Fail("请选择图片");
            }
            say.photos.addAll(FileApi.acceptAll(state, req, images));
        } else if ("2".equals(type)) {
            Parsed parsed = parse(req.get("link"));
            String title = req.get("title").trim();
            String cover = req.get("cover").trim();
            say.video = new State.Video();
            say.video.link = parsed.link;
            say.video.title = title.isEmpty() ? parsed.title : title;
            say.video.cover = cover.isEmpty() ? parsed.site.cover : FileApi.accept(state, req, cover);
            say.video.author = parsed.site.name;
        } else if ("3".equals(type)) {
            String goodsId = req.get("goods_id").trim();
            if (goodsId.isEmpty()) {
                throw new Http.Fail("请选择商品");
            }
            State.Goods goods = State.byId(state.goods, goodsId);
            State.Shop shop = goods == null ? null : State.byId(state.shops, goods.shop);
            if (goods == null || "0".equals(goods.status) || shop == null || !shop.star.equals(star.id)) {
                throw new Http.Fail("商品不存在");
            }
            say.goods = goods.id;
        } else {
            throw new Http.Fail("说说类型错误");
        }
        say.address = req.get("address").trim();
        say.time = State.now();
        say.id = State.nextId(state.says);
        state.says.add(say);
        return Http.ok("发布成功", new JsonArray());
    }

    /**
     * say_id, dotype "add" / "del" (no user_id: the last user who made a request): likes or
     * unlikes; the stored count moves by one and the like is recorded with its time (or removed).
     */
    JsonObject like(Http.Request req) {
        State.Say say = state.requireSay(req.get("say_id"));
        State.User me = req.get("user_id").trim().isEmpty() ? state.actingUser() : state.requireUser(req.get("user_id"));
        String dotype = req.get("dotype").trim();
        if ("add".equals(dotype)) {
            if (say.likers.contains(me.id)) {
                throw new Http.Fail("已经点过赞了");
            }
            say.likers.add(me.id);
            say.likes++;
            State.Like record = new State.Like();
            record.id = State.nextId(state.likes);
            record.say = say.id;
            record.user = me.id;
            record.time = State.now();
            state.likes.add(record);
            return Http.ok("点赞成功", new JsonObject());
        }
        if ("del".equals(dotype)) {
            if (!say.likers.remove(me.id)) {
                throw new Http.Fail("还没有点赞");
            }
            say.likes = Math.max(0, say.likes - 1);
            state.likes.removeIf(record -> record.say.equals(say.id) && record.user.equals(me.id));
            return Http.ok("已取消点赞", new JsonObject());
        }
        throw new Http.Fail("参数错误");
    }

    /** user_id (the star's owner), say_id: deletes the say with its comments. */
    JsonObject delete(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Say say = state.requireSay(req.get("say_id"));
        State.Star star = State.byId(state.stars, say.star);
        if (star == null || !star.owner.equals(me.id)) {
            throw new Http.Fail("无权删除该说说");
        }
        state.removeSay(say);
        return Http.ok("删除成功", new JsonObject());
    }

    /**
     * link (a pasted share text holding a link): a link of a white-listed site gives {link,
     * preview_img (the site's cover), name (the site's name, shown as the author), title}.
     */
    JsonObject video(Http.Request req) {
        Parsed parsed = parse(req.get("link"));
        JsonObject data = new JsonObject();
        data.addProperty("link", parsed.link);
        data.addProperty("preview_img", req.url(parsed.site.cover));
        data.addProperty("name", parsed.site.name);
        data.addProperty("title", parsed.title);
        return Http.ok("解析成功", data);
    }

    /** user_id, say_id of a video say: {url (the shared link), title, preview_img}. */
    JsonObject videoUrl(Http.Request req) {
        state.viewer(req.get("user_id"));
        State.Say say = state.requireSay(req.get("say_id"));
        if (!"2".equals(say.type) || say.video == null) {
            throw new Http.Fail("该说说不是视频");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", Views.text(say.video.link));
        data.addProperty("title", Views.text(say.video.title));
        data.addProperty("preview_img", req.url(say.video.cover));
        return Http.ok("获取成功", data);
    }

    /**
     * id, page: the say {id, type, publish_time, content, address, comment, like, is_dolike (for
     * user_id, else the last user named), photo_list, publisher {headimgurl, nickname},
     * video_info, goods_info} with page N of its comments (oldest first) as comments {items [{id,
     * pid, content, created_at, user_info, at_user_info}]}.
     */
    JsonObject detail(Http.Request req) {
        State.Say say = state.requireSay(req.get("id").trim().isEmpty() ? req.get("say_id") : req.get("id"));
        State.User viewer = req.get("user_id").trim().isEmpty()
                ? State.byId(state.users, state.lastUser) : state.viewer(req.get("user_id"));
        int page = Views.page(req);
        State.Star star = State.byId(state.stars, say.star);
        State.User owner = star == null ? null : State.byId(state.users, star.owner);
        List<State.Comment> comments = state.commentsOf(say.id);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < Math.min(comments.size(), page * COMMENT_PAGE_SIZE); i++) {
            State.Comment comment = comments.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", comment.id);
            item.addProperty("pid", Views.text(comment.pid));
            item.addProperty("content", comment.content);
            item.addProperty("created_at", comment.time);
            item.add("user_info", views.user(req, State.byId(state.users, comment.user)));
            item.add("at_user_info", views.user(req, comment.at_user == null ? null : State.byId(state.users, comment.at_user)));
            items.add(item);
        }
        JsonObject commentList = new JsonObject();
        commentList.addProperty("total", String.valueOf(comments.size()));
        commentList.add("items", items);
        JsonObject data = new JsonObject();
        data.addProperty("id", say.id);
        data.addProperty("type", say.type);
        data.addProperty("star_id", say.star);
        data.addProperty("publish_time", say.time);
        data.addProperty("content", Views.text(say.content));
        data.addProperty("address", Views.text(say.address));
        data.addProperty("comment", String.valueOf(comments.size()));
        data.addProperty("like", String.valueOf(say.likes));
        data.addProperty("is_dolike", viewer != null && say.likers.contains(viewer.id) ? "1" : "0");
        data.add("photo_list", views.urls(req, say));
        data.add("publisher", views.user(req, owner));
        data.add("video_info", views.videoInfo(req, say));
        data.add("goods_info", views.goodsInfo(req, say));
        data.add("comments", commentList);
        return Http.ok("获取成功", data);
    }

    /**
     * say_id, user_id, content, pid (the comment answered, optional), at_user_id (optional):
     * stores a comment of the say. Answers data [].
     */
    JsonObject comment(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        State.Say say = state.requireSay(req.get("say_id"));
        String content = req.get("content").trim();
        if (content.isEmpty()) {
            throw new Http.Fail("请输入评论内容");
        }
        String pid = req.get("pid").trim();
        if (pid.equals("0")) {
            pid = "";
        }
        if (!pid.isEmpty()) {
            State.Comment answered = State.byId(state.comments, pid);
            if (answered == null || !answered.say.equals(say.id)) {
                throw new Http.Fail("回复的评论不存在");
            }
        }
        String atUser = req.get("at_user_id").trim();
        if (atUser.equals("0")) {
            atUser = "";
        }
        if (!atUser.isEmpty() && State.byId(state.users, atUser) == null) {
            throw new Http.Fail("用户不存在");
        }
        State.Comment comment = new State.Comment();
        comment.id = State.nextId(state.comments);
        comment.say = say.id;
        comment.user = me.id;
        comment.content = content;
        comment.pid = pid;
        comment.at_user = atUser;
        comment.time = State.now();
        state.comments.add(comment);
        return Http.ok("评论成功", new JsonArray());
    }

    /**
     * user_id, comment_id: deletes a comment written by the user or made on a say of the user's
     * star. The replies to it stay.
     */
    JsonObject deleteComment(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String id = req.get("comment_id").trim();
        State.Comment comment = State.byId(state.comments, id);
        if (comment == null) {
            throw new Http.Fail(id.isEmpty() ? "请选择评论" : "评论不存在");
        }
        State.Say say = State.byId(state.says, comment.say);
        if (!comment.user.equals(me.id) && (say == null || !state.sayOwner(say).equals(me.id))) {
            throw new Http.Fail("无权删除该评论");
        }
        state.comments.remove(comment);
        return Http.ok("删除成功", new JsonObject());
    }

    /** A parsed video link: the link, its white-listed site and a title. */
    private static final class Parsed {
        String link;
        State.VideoSite site;
        String title;
    }

    /**
     * Takes the first http(s) link out of a pasted share text and matches its host against the
     * white-listed sites (the host itself or a subdomain). The video id is the first group of the
     * site's pattern over the path, else the last path segment; the title is "<site>视频 <id>".
     */
    private Parsed parse(String text) {
        Matcher m = LINK.matcher(text == null ? "" : text);
        if (!m.find()) {
            throw new Http.Fail("请输入视频链接");
        }
        String link = m.group();
        URI uri;
        try {
            uri = new URI(link);
        } catch (URISyntaxException e) {
            throw new Http.Fail("视频链接格式错误");
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        State.VideoSite site = null;
        for (State.VideoSite candidate : state.video_sites) {
            String allowed = candidate.host.toLowerCase(Locale.ROOT);
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                site = candidate;
                break;
            }
        }
        if (site == null) {
            throw new Http.Fail("暂不支持该网站的视频");
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        String videoId = "";
        if (site.pattern != null && !site.pattern.isEmpty()) {
            try {
                Matcher idMatcher = Pattern.compile(site.pattern).matcher(path);
                if (idMatcher.find() && idMatcher.groupCount() >= 1 && idMatcher.group(1) != null) {
                    videoId = idMatcher.group(1);
                }
            } catch (PatternSyntaxException e) {
                videoId = "";
            }
        }
        if (videoId.isEmpty()) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    videoId = segment;
                }
            }
        }
        if (videoId.isEmpty()) {
            throw new Http.Fail("无法解析该视频链接");
        }
        Parsed parsed = new Parsed();
        parsed.link = link;
        parsed.site = site;
        parsed.title = site.name + "视频 " + videoId;
        return parsed;
    }
}
