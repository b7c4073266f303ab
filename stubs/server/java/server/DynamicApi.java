// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the messages tab ("动态") of the logged-in user: the overview of their conversations
// with unread counts, one conversation (which reads it), the likes others gave to the says of the
// user's stars, and the comments others made on them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DynamicApi {
    /** Conversations, messages, likes and commented says per page. */
    static final int PAGE_SIZE = 10;

    /** The kinds of a message's sender: a system sender or a user. */
    static final String FROM_SYSTEM = "1";
    static final String FROM_USER = "2";

    private final State state;
    private final Views views;

    DynamicApi(State state) {
        this.state = state;
        this.views = new Views(state);
    }

    void register(Http http) {
        http.route("/dynamic/index", this::index);
        http.route("/dynamic/get_msg_list", this::conversation);
        http.route("/dynamic/like_list", this::likes);
        http.route("/dynamic/comment_list", this::comments);
    }

    /**
     * user_id, page: the user's conversations, latest message first, as {messageList {last_page
     * (the number of pages), items [{msg_owner (the other side's name), msg_owner_type ("1" a
     * system sender, "2" a user), msg_owner_id, msg_owner_logo, msg_content (the latest message,
     * as text), msg_time ("HH:mm" today, else the date), msg_noread_num (messages to the user not
     * read yet)}]}}.
     */
    JsonObject index(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        Map<String, List<State.Message>> conversations = new LinkedHashMap<>();
        for (State.Message message : latestFirst(state.messages)) {
            String key = partnerKey(me, message);
            if (key != null) {
                conversations.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
            }
        }
        List<String> keys = new ArrayList<>(conversations.keySet());
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(keys.size(), page * PAGE_SIZE); i++) {
            String[] partner = keys.get(i).split(":", 2);
            List<State.Message> messages = conversations.get(keys.get(i));
            State.Message latest = messages.get(0);
            int unread = 0;
            for (State.Message message : messages) {
                if (message.to.equals(me.id) && !message.read) {
                    unread++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("msg_owner", partnerName(partner[0], partner[1]));
            item.addProperty("msg_owner_type", partner[0]);
            item.addProperty("msg_owner_id", partner[1]);
            item.addProperty("msg_owner_logo", partnerLogo(req, partner[0], partner[1]));
            item.addProperty("msg_content", plain(latest.content));
            item.addProperty("msg_time", Views.listTime(latest.time));
            item.addProperty("msg_noread_num", String.valueOf(unread));
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("current_page", String.valueOf(page));
        list.addProperty("last_page", String.valueOf(Views.pages(keys.size(), PAGE_SIZE)));
        list.addProperty("total", String.valueOf(keys.size()));
        list.add("items", items);
        JsonObject data = new JsonObject();
        data.add("messageList", list);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id, send_user_id, send_type (msg_owner_id and msg_owner_type of the overview), page:
     * the conversation's messages, latest first, {items [{msg_id, msg_owner_id, msg_owner_logo
     * (the writer's), msg_content (HTML as stored), msg_ctime}]}. Every message of it to the user
     * is read from then on.
     */
    JsonObject conversation(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        String type = req.get("send_type").trim();
        String partner = req.get("send_user_id").trim();
        if (!FROM_SYSTEM.equals(type) && !FROM_USER.equals(type)) {
            throw new Http.Fail("消息类型错误");
        }
        if (FROM_SYSTEM.equals(type) ? state.sender(partner) == null : State.byId(state.users, partner) == null) {
            throw new Http.Fail("会话不存在");
        }
        String key = type + ":" + partner;
        List<State.Message> messages = new ArrayList<>();
        for (State.Message message : latestFirst(state.messages)) {
            if (key.equals(partnerKey(me, message))) {
                messages.add(message);
            }
        }
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(messages.size(), page * PAGE_SIZE); i++) {
            State.Message message = messages.get(i);
            boolean mine = FROM_USER.equals(message.from_type) && message.from.equals(me.id);
            JsonObject item = new JsonObject();
            item.addProperty("msg_id", message.id);
            item.addProperty("msg_owner_id", message.from);
            item.addProperty("msg_owner_logo", mine ? req.url(me.headimgurl) : partnerLogo(req, type, partner));
            item.addProperty("msg_content", Views.text(message.content));
            item.addProperty("msg_ctime", Views.minutes(message.time));
            items.add(item);
        }
        for (State.Message message : messages) {
            if (message.to.equals(me.id)) {
                message.read = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(messages.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id, page: the likes others gave to the says of the user's stars, latest first, {items
     * [{like_id, say_id, say_type, say_star_id, say_content, say_picture (the say's photo, video
     * cover or goods image; "" for a text say), like_ctime, and the liker as say_owner_id,
     * say_owner_name, say_owner_logo (the row's avatar and name)}]}.
     */
    JsonObject likes(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        List<State.Like> likes = new ArrayList<>();
        for (State.Like like : state.likes) {
            State.Say say = State.byId(state.says, like.say);
            if (say != null && !like.user.equals(me.id) && state.sayOwner(say).equals(me.id)) {
                likes.add(like);
            }
        }
        likes.sort(State.latestFirst(item -> item.time));
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(likes.size(), page * PAGE_SIZE); i++) {
            State.Like like = likes.get(i);
            State.Say say = State.byId(state.says, like.say);
            State.User liker = State.byId(state.users, like.user);
            JsonObject item = new JsonObject();
            item.addProperty("like_id", like.id);
            item.addProperty("say_id", say.id);
            item.addProperty("say_type", say.type);
            item.addProperty("say_star_id", say.star);
            item.addProperty("say_content", Views.text(say.content));
            item.addProperty("say_picture", views.sayPicture(req, say));
            item.addProperty("like_ctime", Views.minutes(like.time));
            item.addProperty("say_owner_id", like.user);
            item.addProperty("say_owner_name", liker == null ? "" : liker.nickname);
            item.addProperty("say_owner_logo", liker == null ? "" : req.url(liker.headimgurl));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(likes.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * user_id, page: the comments others made on the says of the user's stars, one item per say
     * and commenter (latest comment first): {items [{say_id, say_type, say_star_id,
     * say_owner_logo, say_owner_name (the say's publisher), say_ctime, say_content, say_address,
     * say_photos_path, say_video_info {cover, title, author}, say_goods_info {thumbnail, title,
     * price}, comment: that commenter's comments on it, latest first [{comment_id,
     * comment_owner_id, comment_owner_logo, comment_owner_name, comment_content,
     * comment_ctime}]}]}. comment is never empty: its first entry gives the card's commenter.
     */
    JsonObject comments(Http.Request req) {
        State.User me = state.requireUser(req.get("user_id"));
        List<State.Comment> all = new ArrayList<>();
        for (State.Comment comment : state.comments) {
            State.Say say = State.byId(state.says, comment.say);
            if (say != null && !comment.user.equals(me.id) && state.sayOwner(say).equals(me.id)) {
                all.add(comment);
            }
        }
        all.sort(State.latestFirst(item -> item.time));
        Map<String, List<State.Comment>> groups = new LinkedHashMap<>();
        for (State.Comment comment : all) {
            groups.computeIfAbsent(comment.say + ":" + comment.user, k -> new ArrayList<>()).add(comment);
        }
        List<List<State.Comment>> cards = new ArrayList<>(groups.values());
        int page = Views.page(req);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(cards.size(), page * PAGE_SIZE); i++) {
            List<State.Comment> card = cards.get(i);
            State.Say say = State.byId(state.says, card.get(0).say);
            State.User publisher = State.byId(state.users, state.sayOwner(say));
            JsonArray list = new JsonArray();
            for (State.Comment comment : card) {
                State.User writer = State.byId(state.users, comment.user);
                JsonObject row = new JsonObject();
                row.addProperty("comment_id", comment.id);
                row.addProperty("comment_owner_id", comment.user);
                row.addProperty("comment_owner_logo", writer == null ? "" : req.url(writer.headimgurl));
                row.addProperty("comment_owner_name", writer == null ? "" : writer.nickname);
                row.addProperty("comment_content", comment.content);
                row.addProperty("comment_ctime", Views.minutes(comment.time));
                list.add(row);
            }
            JsonObject item = new JsonObject();
            item.addProperty("say_id", say.id);
            item.addProperty("say_type", say.type);
            item.addProperty("say_star_id", say.star);
            item.addProperty("say_owner_logo", publisher == null ? "" : req.url(publisher.headimgurl));
            item.addProperty("say_owner_name", publisher == null ? "" : publisher.nickname);
            item.addProperty("say_ctime", Views.minutes(say.time));
            item.addProperty("say_content", Views.text(say.content));
            item.addProperty("say_address", Views.text(say.address));
            item.add("say_photos_path", views.urls(req, say));
            item.add("say_video_info", views.videoInfo(req, say));
            item.add("say_goods_info", views.goodsInfo(req, say));
            item.add("comment", list);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(cards.size()));
        data.add("items", items);
        return Http.ok("获取成功", data);
    }

    /**
     * The other side of a message of the user's as "<type>:<id>": its system sender or user for a
     * message to the user, the receiver for one the user wrote; null for others' messages.
     */
    private static String partnerKey(State.User me, State.Message message) {
        if (message.to.equals(me.id)) {
            return message.from_type + ":" + message.from;
        }
        if (FROM_USER.equals(message.from_type) && message.from.equals(me.id)) {
            return FROM_USER + ":" + message.to;
        }
        return null;
    }

    private String partnerName(String type, String id) {
        if (FROM_SYSTEM.equals(type)) {
            State.Sender sender = state.sender(id);
            return sender == null ? "" : sender.name;
        }
        State.User user = State.byId(state.users, id);
        return user == null ? "" : user.nickname;
    }

    private String partnerLogo(Http.Request req, String type, String id) {
        if (FROM_SYSTEM.equals(type)) {
            State.Sender sender = state.sender(id);
            return sender == null ? "" : req.url(sender.logo);
        }
        State.User user = State.byId(state.users, id);
        return user == null ? "" : req.url(user.headimgurl);
    }

    private static List<State.Message> latestFirst(List<State.Message> messages) {
        List<State.Message> list = new ArrayList<>(messages);
        list.sort(State.latestFirst(item -> item.time));
        return list;
    }

    /** A message's HTML as one line of text for the overview. */
    private static String plain(String html) {
        return Views.text(html).replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&").trim();
    }
}
