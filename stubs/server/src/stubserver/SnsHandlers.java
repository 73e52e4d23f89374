/*
 * Stand-in for the app's backend servers (not part of the app): the sns server's (http://sns.example/, the
 * user found by the session cookie) albums and the calls on one post the album's photo viewer makes.
 *   photo/create {photoName, jurisdiction (1 公开, 2 好友圈, 3 私密)}      a new album
 *   photo/photo_list {page, pageSize, otherUserId}                       the albums (another user's: public ones)
 *   photo/get_photo_pic {page, pageSize, albumId}                        an album's photos {feed_id, pic, create_time}
 *   photo/insert_pic {id: album id, id_arr: [image URLs]}                photos into an album: they are posted as
 *                                                                        one picture post, whose likes and comments
 *                                                                        the photo viewer shows
 *   pull/get_feed_info {feedId}, Operate/like, Operate/unlike {feedId}, Operate/comment {feedId, content, ..},
 *   pub/del_sns {feedId}                                                 one post (Feeds)
 * Answers: {"code":200,"message":..,"result":..} (AlbumListBean, PhotoListBean, FeedInfoBean, BaseBean).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class SnsHandlers {

    public static final String[] SNS_HOSTS = {"sns.example", "sns.appmall.example"};
    public static final int PUBLIC = 1;
    public static final int MAX_ALBUM_NAME = 20;
    public static final int MAX_ALBUMS = 50;
    public static final int MAX_PHOTOS_AT_ONCE = 9;

    private static final class Photo {
        final String feedId;
        final String pic;
        final long createTime = System.currentTimeMillis() / 1000;

        Photo(String feedId, String pic) {
            this.feedId = feedId;
            this.pic = pic;
        }
    }

    private static final class Album {
        final int id;
        final String userId;
        final String name;
        final int jurisdiction;
        final long createTime = System.currentTimeMillis() / 1000;
        /** oldest first */
        final List<Photo> photos = new ArrayList<>();

        Album(int id, String userId, String name, int jurisdiction) {
            this.id = id;
            this.userId = userId;
            this.name = name;
            this.jurisdiction = jurisdiction;
        }
    }

    private static final AtomicInteger ALBUM_IDS = new AtomicInteger(0);
    private static final Map<Integer, Album> ALBUMS = new ConcurrentHashMap<>();

    private SnsHandlers() {
    }

    static void register(Router router) {
        String[] s = SNS_HOSTS;
        router.on(s, "photo/create", SnsHandlers::createAlbum);
        router.on(s, "photo/photo_list", SnsHandlers::albums);
        router.on(s, "photo/get_photo_pic", SnsHandlers::photos);
        router.on(s, "photo/insert_pic", SnsHandlers::insertPhotos);
        router.on(s, "pull/get_feed_info", SnsHandlers::feedInfo);
        router.on(s, "Operate/like", call -> like(call, true));
        router.on(s, "Operate/unlike", call -> like(call, false));
        router.on(s, "Operate/comment", SnsHandlers::comment);
        router.on(s, "pub/del_sns", SnsHandlers::deleteFeed);
    }

    // ---- albums ----

    private static void createAlbum(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        String name = ImCloud.string(b, "photoName");
        name = name == null ? "" : name.trim();
        int jurisdiction = intOf(b, "jurisdiction", PUBLIC);
        if (name.isEmpty()) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "请填写相册名称"));
            return;
        }
        if (name.length() > MAX_ALBUM_NAME) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "相册名称不能超过" + MAX_ALBUM_NAME + "个字"));
            return;
        }
        if (jurisdiction < 1 || jurisdiction > 5) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "可见范围有误"));
            return;
        }
        synchronized (ALBUMS) {
            int count = 0;
            for (Album a : ALBUMS.values()) {
                if (a.userId.equals(me.id)) {
                    count++;
                    if (a.name.equals(name)) {
                        call.ok(Backend.error(Backend.BAD_REQUEST, "相册名称已存在"));
                        return;
                    }
                }
            }
            if (count >= MAX_ALBUMS) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "相册数量已达上限"));
                return;
            }
            Album a = new Album(ALBUM_IDS.incrementAndGet(), me.id, name, jurisdiction);
            ALBUMS.put(a.id, a);
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(a.id));
            JsonObject o = Backend.ok(r);
            o.addProperty("message", "创建成功");
            call.ok(o);
        }
    }

    private static void albums(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        String owner = ImCloud.string(b, "otherUserId");
        if (owner == null || owner.isEmpty()) {
            owner = me.id;
        }
        List<Album> list = new ArrayList<>();
        synchronized (ALBUMS) {
            for (Album a : ALBUMS.values()) {
                if (a.userId.equals(owner) && (owner.equals(me.id) || a.jurisdiction == PUBLIC)) {
                    list.add(0, a);
                }
            }
            JsonArray result = new JsonArray();
            for (Album a : page(list, intOf(b, "page", 0), intOf(b, "pageSize", 20))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(a.id));
                o.addProperty("photoName", a.name);
                o.addProperty("jurisdiction", a.jurisdiction);
                o.addProperty("count", livePhotos(a).size());
                List<Photo> photos = livePhotos(a);
                o.addProperty("cover", photos.isEmpty() ? "" : photos.get(photos.size() - 1).pic);
                o.addProperty("create_time", a.createTime);
                result.add(o);
            }
            call.ok(Backend.ok(result));
        }
    }

    private static void photos(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        Album a = ALBUMS.get(intOf(b, "albumId", 0));
        if (a == null || !a.userId.equals(me.id) && a.jurisdiction != PUBLIC) {
            call.ok(Backend.error(Backend.NOT_FOUND, "相册不存在"));
            return;
        }
        synchronized (ALBUMS) {
            List<Photo> newest = new ArrayList<>();
            for (Photo p : livePhotos(a)) {
                newest.add(0, p);
            }
            JsonArray result = new JsonArray();
            for (Photo p : page(newest, intOf(b, "page", 0), intOf(b, "pageSize", 60))) {
                JsonObject o = new JsonObject();
                o.addProperty("feed_id", p.feedId);
                o.addProperty("pic", p.pic);
                o.addProperty("create_time", p.createTime);
                result.add(o);
            }
            call.ok(Backend.ok(result));
        }
    }

    private static void insertPhotos(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        Album a = ALBUMS.get(intOf(b, "id", 0));
        if (a == null || !a.userId.equals(me.id)) {
            call.ok(Backend.error(Backend.NOT_FOUND, "相册不存在"));
            return;
        }
        List<String> urls = new ArrayList<>();
        JsonElement arr = b.get("id_arr");
        if (arr != null && arr.isJsonArray()) {
            for (JsonElement e : arr.getAsJsonArray()) {
                String url = e.getAsString().trim();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, "图片地址无效"));
                    return;
                }
                urls.add(url);
            }
        }
        if (urls.isEmpty()) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "请选择照片"));
            return;
        }
        if (urls.size() > MAX_PHOTOS_AT_ONCE) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "一次最多上传" + MAX_PHOTOS_AT_ONCE + "张照片"));
            return;
        }
        Feeds.Feed f = Feeds.publish(me.id, Feeds.TYPE_IMAGE, "上传到相册「" + a.name + "」", urls);
        synchronized (ALBUMS) {
            for (String url : urls) {
                a.photos.add(new Photo(f.id, url));
            }
        }
        call.ok(Backend.ok(null));
    }

    /** An album's photos whose post still exists, oldest first. */
    private static List<Photo> livePhotos(Album a) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : a.photos) {
            if (Feeds.feed(p.feedId) != null) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- one post ----

    private static void feedInfo(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Feeds.Feed f = Feeds.feed(ImCloud.string(call.json(), "feedId"));
        if (f == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "动态不存在"));
            return;
        }
        call.ok(Backend.ok(Feeds.json(f, me.id)));
    }

    private static void like(Call call, boolean like) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Feeds.Feed f = Feeds.feed(ImCloud.string(call.json(), "feedId"));
        if (f == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "动态不存在"));
            return;
        }
        Feeds.like(f, me.id, like);
        call.ok(Backend.ok(null));
    }

    private static void comment(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        Feeds.Feed f = Feeds.feed(ImCloud.string(b, "feedId"));
        if (f == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "动态不存在"));
            return;
        }
        String content = ImCloud.string(b, "content");
        content = content == null ? "" : content.trim();
        if (content.isEmpty()) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "请输入评论内容"));
            return;
        }
        if (content.length() > Feeds.MAX_COMMENT) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "评论不能超过" + Feeds.MAX_COMMENT + "个字"));
            return;
        }
        Feeds.comment(f, me.id, content, ImCloud.string(b, "toUserId"));
        call.ok(Backend.ok(null));
    }

    private static void deleteFeed(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        if (!Feeds.delete(me.id, ImCloud.string(call.json(), "feedId"))) {
            call.ok(Backend.error(Backend.NOT_FOUND, "动态不存在"));
            return;
        }
        call.ok(Backend.ok(null));
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int page, int size) {
        size = size <= 0 ? all.size() : size;
        int from = Math.max(0, page) * size;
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
