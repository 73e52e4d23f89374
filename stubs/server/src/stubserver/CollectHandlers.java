/*
 * Stand-in for the app's backend servers (not part of the app): the user's collection ("收藏") as far as the
 * chat uses it: collecting a picture or a video seen in a chat (collect/img, collect/video) and the list a chat
 * sends a collected item from (collect/my_collect_list). Items keep the app's shape:
 * {id, user_id, type (2 picture, 4 video), content (the collected fields as a JSON string), to_nickname,
 * create_date "yyyy-MM-dd HH:mm:ss"}, newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CollectHandlers {

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 4;
    /** The item is in the collection already. */
    public static final int ALREADY_COLLECTED = 409;

    static final AtomicLong IDS = new AtomicLong();
    /** User id -> the collected items, oldest first. */
    static final Map<String, List<JsonObject>> ITEMS = new ConcurrentHashMap<>();

    private CollectHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "collect/img", call -> collect(call, TYPE_IMAGE, "img_url"));
        router.on(hosts, "collect/video", call -> collect(call, TYPE_VIDEO, "media_url"));
        router.on(hosts, "collect/my_collect_list", CollectHandlers::list);
    }

    /**
     * POST collect/img {to_user_id, to_nickname, content:{img_url, send_time}} or collect/video {to_user_id,
     * to_nickname, content:{media_url, thumb_uri, received_time, duration}} -> {"code":200}; the same picture or
     * video twice -> {"code":409}.
     */
    private static void collect(Call call, int type, String urlKey) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        JsonElement c = body.get("content");
        if (c == null || !c.isJsonObject()) {
            throw new Call.BadRequest("content is required");
        }
        JsonObject content = c.getAsJsonObject();
        String url = Backend.required(content, urlKey);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            throw new Call.BadRequest(urlKey + " must be the address of an uploaded file");
        }
        List<JsonObject> mine = ITEMS.computeIfAbsent(me.id, k -> new ArrayList<>());
        synchronized (mine) {
            for (JsonObject item : mine) {
                JsonObject old = new JsonParser().parse(item.get("content").getAsString()).getAsJsonObject();
                if (item.get("type").getAsInt() == type && url.equals(ImCloud.string(old, urlKey))) {
                    call.ok(Backend.error(ALREADY_COLLECTED, "已经收藏过了"));
                    return;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(IDS.incrementAndGet()));
            item.addProperty("user_id", me.id);
            item.addProperty("type", type);
            item.addProperty("content", content.toString());
            String nickname = ImCloud.string(body, "to_nickname");
            item.addProperty("to_nickname", nickname == null ? "" : nickname);
            item.addProperty("create_date",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            mine.add(item);
        }
        call.ok(Backend.ok(null));
    }

    /** POST collect/my_collect_list {} -> {"code":200,"result":[items, newest first]}. */
    private static void list(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray out = new JsonArray();
        List<JsonObject> mine = ITEMS.get(me.id);
        if (mine != null) {
            synchronized (mine) {
                for (int i = mine.size() - 1; i >= 0; i--) {
                    out.add(mine.get(i));
                }
            }
        }
        call.ok(Backend.ok(out));
    }
}
