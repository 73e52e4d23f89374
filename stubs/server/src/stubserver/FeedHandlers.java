/*
 * Stand-in for the app's backend servers (not part of the app): the discover tab's feeds on the sns server
 * (http://sns.example/, the user found by the session cookie) and the banner ads of the app backend.
 *   Pub/sns_text {content, access}, Pub/sns_image {content, images[], access},
 *   Pub/sns_video {content, video, thumbnail, access}     a new post; the text is required, the media must be
 *                                                         files uploaded to the stand-in's Qiniu (Uploads)
 *   pull/recommend {page, pageSize}                       the square: every post, newest first
 *   pull/follow {page, pageSize}                          the friend circle: my posts and my friends'
 *   Pull/my_feed {page, pageSize, otherUserId?}           one user's posts (mine without otherUserId)
 *     (pages count from 0, pageSize 0 = 10; posts the viewer shielded in that list, and posts of users the
 *     viewer blacklisted, are left out)
 *   pull/likes, pull/comments {feedId, page, pageSize}    a post's likes and comments, newest first
 *   Operate/del_comment {feedId, commentId}               the comment's author or the post's author deletes it
 *   report/shield {feedId, blockType "1" square / "2" friend circle}   the post leaves that list of the user's
 *   report/create {feedId, toUserId, reportContentTypeId (31..36), content, imgUrlData?, commentId?}
 *   Advertising/get_advertising {area, num} (app backend) up to num random banner ads of that area
 *   Advertising/click_adv {id}                            counts a click on an ad
 * Operator calls (http://im.chatserver.example/__operator/..., stand-in only):
 *   POST __operator/ad {area, adv_img, adv_url, adv_share_theme?, adv_share_vice?} -> {"code":200,"result":{id}}
 *   GET  __operator/ad?id=<id> -> {"code":200,"result":{the ad, with clicks}}
 *   GET  __operator/feed?id=<feedId> -> {"code":200,"result":{the post, with likes[], comments[], shields[],
 *        reports[]}}; {"code":404} once deleted
 *   GET  __operator/feeds?userId=<id> -> {"code":200,"result":[the user's posts, newest first]}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedHandlers {

    public static final int PAGE_SIZE = 10;
    public static final int MAX_TEXT = 2000;
    public static final int MAX_IMAGES = 9;
    public static final String SQUARE = "1";
    public static final String FRIEND_CIRCLE = "2";

    private static final SecureRandom RANDOM = new SecureRandom();
    /** user id + "/" + list type -> the post ids that user shielded there */
    private static final Map<String, Set<String>> SHIELDS = new ConcurrentHashMap<>();
    /** post id -> the reports on it */
    private static final Map<String, List<JsonObject>> REPORTS = new ConcurrentHashMap<>();
    /** ad id -> ad (with area and clicks) */
    private static final Map<String, JsonObject> ADS = new LinkedHashMap<>();

    private FeedHandlers() {
    }

    static void register(Router router) {
        String[] s = SnsHandlers.SNS_HOSTS;
        router.on(s, "Pub/sns_text", call -> publish(call, Feeds.TYPE_TEXT));
        router.on(s, "Pub/sns_image", call -> publish(call, Feeds.TYPE_IMAGE));
        router.on(s, "Pub/sns_video", call -> publish(call, Feeds.TYPE_VIDEO));
        router.on(s, "pull/recommend", call -> list(call, SQUARE));
        router.on(s, "pull/follow", call -> list(call, FRIEND_CIRCLE));
        router.on(s, "Pull/my_feed", call -> list(call, null));
        router.on(s, "pull/likes", FeedHandlers::likes);
        router.on(s, "pull/comments", FeedHandlers::comments);
        router.on(s, "Operate/del_comment", FeedHandlers::deleteComment);
        router.on(s, "report/shield", FeedHandlers::shield);
        router.on(s, "report/create", FeedHandlers::report);
        String[] im = Backend.IM_HOSTS;
        router.on(im, "Advertising/get_advertising", FeedHandlers::ads);
        router.on(im, "Advertising/click_adv", FeedHandlers::clickAd);
        router.on(im, "__operator/ad", FeedHandlers::operatorAd);
        router.on(im, "__operator/feed", FeedHandlers::operatorFeed);
        router.on(im, "__operator/feeds", FeedHandlers::operatorFeeds);
    }

    // ---- publishing ----

    private static void publish(Call call, int type) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        String text = ImCloud.string(b, "content");
        text = text == null ? "" : text.trim();
        if (text.isEmpty()) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "说点什么吧"));
            return;
        }
        if (text.length() > MAX_TEXT) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "内容不能超过" + MAX_TEXT + "个字"));
            return;
        }
        List<String> images = new ArrayList<>();
        String video = null;
        String thumbnail = null;
        if (type == Feeds.TYPE_IMAGE) {
            JsonElement arr = b.get("images");
            if (arr != null && arr.isJsonArray()) {
                for (JsonElement e : arr.getAsJsonArray()) {
                    images.add(e.getAsString());
                }
            }
            if (images.isEmpty() || images.size() > MAX_IMAGES) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "请选择1到" + MAX_IMAGES + "张图片"));
                return;
            }
        } else if (type == Feeds.TYPE_VIDEO) {
            video = ImCloud.string(b, "video");
            thumbnail = ImCloud.string(b, "thumbnail");
            images.add(thumbnail);
            if (video == null || !video.endsWith(".mp4") || !uploaded(video)) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "视频不存在"));
                return;
            }
        }
        for (String url : images) {
            if (!uploaded(url)) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "图片不存在"));
                return;
            }
        }
        if (type == Feeds.TYPE_VIDEO) {
            images.clear();
        }
        synchronized (Feeds.class) {
            Feeds.Feed f = Feeds.publish(me.id, type, text, images);
            if (type == Feeds.TYPE_VIDEO) {
                f.video = video;
                f.thumbnail = thumbnail;
            }
        }
        call.ok(Backend.ok(null));
    }

    /** Whether the URL names a file uploaded to the stand-in's Qiniu ("http://" + domain + "/" + key). */
    private static boolean uploaded(String url) {
        String prefix = "http://" + Uploads.DOMAIN + "/";
        return url != null && url.startsWith(prefix) && Uploads.get(Uploads.DOMAIN, url.substring(prefix.length())) != null;
    }

    // ---- the lists ----

    /** list: SQUARE, FRIEND_CIRCLE, or null for one user's posts. */
    private static void list(Call call, String list) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        String owner = ImCloud.string(b, "otherUserId");
        if (owner == null || owner.isEmpty()) {
            owner = me.id;
        }
        Set<String> shielded = list == null ? Collections.<String>emptySet() : shields(me.id, list);
        List<Feeds.Feed> shown = new ArrayList<>();
        for (Feeds.Feed f : Feeds.newestFirst()) {
            boolean in;
            if (SQUARE.equals(list)) {
                in = true;
            } else if (FRIEND_CIRCLE.equals(list)) {
                in = f.userId.equals(me.id) || FriendHandlers.areFriends(me.id, f.userId);
            } else {
                in = f.userId.equals(owner);
            }
            if (in && !shielded.contains(f.id) && (f.userId.equals(me.id) || !FriendHandlers.blocks(me.id, f.userId))) {
                shown.add(f);
            }
        }
        JsonArray result = new JsonArray();
        for (Feeds.Feed f : page(shown, b)) {
            result.add(Feeds.json(f, me.id));
        }
        call.ok(Backend.ok(result));
    }

    private static Set<String> shields(String userId, String list) {
        return SHIELDS.computeIfAbsent(userId + "/" + list, k -> ConcurrentHashMap.newKeySet());
    }

    private static void likes(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        Feeds.Feed f = me == null ? null : feed(call);
        if (f == null) {
            return;
        }
        List<Map.Entry<String, Long>> likes;
        synchronized (Feeds.class) {
            likes = new ArrayList<>(f.likeTimes.entrySet());
        }
        Collections.reverse(likes);
        JsonArray result = new JsonArray();
        for (Map.Entry<String, Long> e : page(likes, call.json())) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", e.getKey());
            o.addProperty("timestamp", e.getValue());
            o.add("user", user(e.getKey()));
            result.add(o);
        }
        call.ok(Backend.ok(result));
    }

    private static void comments(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        Feeds.Feed f = me == null ? null : feed(call);
        if (f == null) {
            return;
        }
        List<Feeds.Comment> comments;
        synchronized (Feeds.class) {
            comments = new ArrayList<>(f.comments);
        }
        Collections.reverse(comments);
        JsonArray result = new JsonArray();
        for (Feeds.Comment c : page(comments, call.json())) {
            result.add(comment(f, c));
        }
        call.ok(Backend.ok(result));
    }

    private static JsonObject comment(Feeds.Feed f, Feeds.Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.commentId);
        o.addProperty("feed_id", f.id);
        o.addProperty("content", c.content);
        o.addProperty("timestamp", c.time);
        o.addProperty("user_id", c.userId);
        o.add("user", user(c.userId));
        if (c.toUserId != null && !c.toUserId.isEmpty()) {
            o.addProperty("to_user_id", c.toUserId);
            o.add("to_user", user(c.toUserId));
        }
        return o;
    }

    private static JsonObject user(String id) {
        Backend.User u = Backend.user(id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("portrait_uri", u == null ? "" : u.portraitUri);
        return o;
    }

    // ---- comments, shields, reports ----

    private static void deleteComment(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        Feeds.Feed f = me == null ? null : feed(call);
        if (f == null) {
            return;
        }
        String commentId = ImCloud.string(call.json(), "commentId");
        synchronized (Feeds.class) {
            Feeds.Comment c = null;
            for (Feeds.Comment x : f.comments) {
                if (x.commentId.equals(commentId)) {
                    c = x;
                }
            }
            if (c == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "评论不存在"));
                return;
            }
            if (!c.userId.equals(me.id) && !f.userId.equals(me.id)) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "只能删除自己的评论"));
                return;
            }
            Feeds.removeComment(f, commentId);
        }
        call.ok(Backend.ok(null));
    }

    private static void shield(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        Feeds.Feed f = me == null ? null : feed(call);
        if (f == null) {
            return;
        }
        String list = ImCloud.string(call.json(), "blockType");
        if (!SQUARE.equals(list) && !FRIEND_CIRCLE.equals(list)) {
            throw new Call.BadRequest("blockType must be 1 (square) or 2 (friend circle)");
        }
        shields(me.id, list).add(f.id);
        call.ok(Backend.ok(null));
    }

    private static void report(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        Feeds.Feed f = me == null ? null : feed(call);
        if (f == null) {
            return;
        }
        JsonObject b = call.json();
        String typeId = Backend.required(b, "reportContentTypeId");
        if (!typeId.matches("3[1-6]")) {
            throw new Call.BadRequest("unknown reportContentTypeId");
        }
        String commentId = ImCloud.string(b, "commentId");
        if (commentId != null && !commentId.isEmpty()) {
            boolean found = false;
            synchronized (Feeds.class) {
                for (Feeds.Comment c : f.comments) {
                    found |= c.commentId.equals(commentId);
                }
            }
            if (!found) {
                call.ok(Backend.error(Backend.NOT_FOUND, "评论不存在"));
                return;
            }
        }
        String content = ImCloud.string(b, "content");
        JsonObject r = new JsonObject();
        r.addProperty("reporter", me.id);
        r.addProperty("toUserId", ImCloud.string(b, "toUserId"));
        r.addProperty("typeId", typeId);
        r.addProperty("content", content == null ? "" : content);
        r.addProperty("commentId", commentId);
        JsonElement images = b.get("imgUrlData");
        r.add("images", images != null && images.isJsonArray() ? images : new JsonArray());
        REPORTS.computeIfAbsent(f.id, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
        call.ok(Backend.ok(null));
    }

    /** The post the body's feedId names; when there is none, answers 404 and returns null. */
    private static Feeds.Feed feed(Call call) throws Exception {
        Feeds.Feed f = Feeds.feed(ImCloud.string(call.json(), "feedId"));
        if (f == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "动态不存在"));
        }
        return f;
    }

    // ---- banner ads ----

    private static void ads(Call call) throws Exception {
        JsonObject b = call.json();
        String area = ImCloud.string(b, "area");
        int num = intOf(b, "num", 1);
        List<JsonObject> of = new ArrayList<>();
        synchronized (ADS) {
            for (JsonObject ad : ADS.values()) {
                if (ad.get("area").getAsString().equals(area)) {
                    of.add(ad);
                }
            }
            Collections.shuffle(of, RANDOM);
            JsonArray result = new JsonArray();
            for (JsonObject ad : of.subList(0, Math.min(Math.max(0, num), of.size()))) {
                JsonObject o = ad.deepCopy();
                o.remove("area");
                o.remove("clicks");
                result.add(o);
            }
            call.ok(Backend.ok(result));
        }
    }

    private static void clickAd(Call call) throws Exception {
        String id = ImCloud.string(call.json(), "id");
        synchronized (ADS) {
            JsonObject ad = id == null ? null : ADS.get(id);
            if (ad == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            ad.addProperty("clicks", ad.get("clicks").getAsInt() + 1);
        }
        call.ok(Backend.ok(null));
    }

    // ---- operator ----

    private static void operatorAd(Call call) throws Exception {
        synchronized (ADS) {
            if ("GET".equals(call.method)) {
                JsonObject ad = ADS.get(call.query.get("id"));
                call.ok(ad == null ? Backend.error(Backend.NOT_FOUND, "no such ad") : Backend.ok(ad.deepCopy()));
                return;
            }
            JsonObject b = call.json();
            JsonObject ad = new JsonObject();
            String id = String.valueOf(ADS.size() + 1);
            ad.addProperty("id", id);
            ad.addProperty("area", Backend.required(b, "area"));
            ad.addProperty("adv_img", Backend.required(b, "adv_img"));
            ad.addProperty("adv_url", Backend.required(b, "adv_url"));
            String theme = ImCloud.string(b, "adv_share_theme");
            String vice = ImCloud.string(b, "adv_share_vice");
            ad.addProperty("adv_share_theme", theme == null ? "" : theme);
            ad.addProperty("adv_share_vice", vice == null ? "" : vice);
            ad.addProperty("clicks", 0);
            ADS.put(id, ad);
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            call.ok(Backend.ok(r));
        }
    }

    private static void operatorFeed(Call call) throws Exception {
        Feeds.Feed f = Feeds.feed(call.query.get("id"));
        if (f == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such post"));
            return;
        }
        JsonObject o = Feeds.json(f, "");
        synchronized (Feeds.class) {
            JsonArray likes = new JsonArray();
            for (String u : f.likes) {
                likes.add(u);
            }
            o.add("likes", likes);
            JsonArray comments = new JsonArray();
            for (Feeds.Comment c : f.comments) {
                comments.add(comment(f, c));
            }
            o.add("comments", comments);
        }
        JsonArray shields = new JsonArray();
        for (Map.Entry<String, Set<String>> e : SHIELDS.entrySet()) {
            if (e.getValue().contains(f.id)) {
                shields.add(e.getKey());
            }
        }
        o.add("shields", shields);
        JsonArray reports = new JsonArray();
        for (JsonObject r : REPORTS.getOrDefault(f.id, Collections.emptyList())) {
            reports.add(r);
        }
        o.add("reports", reports);
        call.ok(Backend.ok(o));
    }

    private static void operatorFeeds(Call call) throws Exception {
        String userId = call.query.get("userId");
        JsonArray result = new JsonArray();
        for (Feeds.Feed f : Feeds.newestFirst()) {
            if (f.userId.equals(userId)) {
                result.add(Feeds.json(f, ""));
            }
        }
        call.ok(Backend.ok(result));
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, JsonObject b) {
        int size = intOf(b, "pageSize", 0);
        size = size <= 0 ? PAGE_SIZE : size;
        int from = Math.max(0, intOf(b, "page", 0)) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int intOf(JsonObject b, String key, int fallback) {
        String s = ImCloud.string(b, key);
        try {
            return s == null || s.trim().isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
