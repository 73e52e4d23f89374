/*
 * Stand-in for the app's backend servers (not part of the app): the "我的收藏" screens' calls on the user's
 * collection that CollectHandlers keeps (its items, newest first): the pictures and videos grouped by month
 * (collect/my_collect_img_video) and deleting an item (collect/delete_find). Item types: 1 chat text, 2 picture,
 * 3 voice, 4 video, 5 product, 6 address, 7 file, others links/posters; content is the type's fields as a JSON
 * string.
 *
 * Operator call (http://im.chatserver.example/__operator/collect), what the app's other collecting places do
 * (a product collected on the H5 mall page, a chat text...):
 *   POST {"user_id","type","content":{..},"to_nickname"?} -> {"code":200,"result":{"id"}}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CollectionHandlers {

    private CollectionHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "collect/my_collect_img_video", CollectionHandlers::picturesAndVideos);
        router.on(hosts, "collect/delete_find", CollectionHandlers::delete);
        router.on(hosts, "__operator/collect", CollectionHandlers::operatorCollect);
    }

    /**
     * POST collect/my_collect_img_video {} -> {"code":200,"result":[{"time":"yyyy-MM","data":[items with
     * create_month]}]}: the pictures and videos, by month, newest first.
     */
    private static void picturesAndVideos(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Map<String, JsonArray> byMonth = new LinkedHashMap<>();
        List<JsonObject> mine = CollectHandlers.ITEMS.get(me.id);
        if (mine != null) {
            synchronized (mine) {
                for (int i = mine.size() - 1; i >= 0; i--) {
                    JsonObject item = mine.get(i);
                    int type = item.get("type").getAsInt();
                    if (type != CollectHandlers.TYPE_IMAGE && type != CollectHandlers.TYPE_VIDEO) {
                        continue;
                    }
                    JsonObject copy = item.deepCopy();
                    String month = item.get("create_date").getAsString().substring(0, 7);
                    copy.addProperty("create_month", month);
                    byMonth.computeIfAbsent(month, k -> new JsonArray()).add(copy);
                }
            }
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byMonth.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("time", e.getKey());
            group.add("data", e.getValue());
            result.add(group);
        }
        call.ok(Backend.ok(result));
    }

    /** POST collect/delete_find {id} -> {"code":200}; {"code":404} when the user has no such item. */
    private static void delete(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String id = Backend.required(call.json(), "id");
        List<JsonObject> mine = CollectHandlers.ITEMS.get(me.id);
        boolean removed = false;
        if (mine != null) {
            synchronized (mine) {
                removed = mine.removeIf(item -> id.equals(item.get("id").getAsString()));
            }
        }
        call.ok(removed ? Backend.ok(null) : Backend.error(Backend.NOT_FOUND, "收藏不存在"));
    }

    private static void operatorCollect(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User u = Backend.user(ImCloud.string(body, "user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        JsonElement content = body.get("content");
        if (content == null || !content.isJsonObject() || body.get("type") == null) {
            throw new Call.BadRequest("type and content are required");
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(CollectHandlers.IDS.incrementAndGet()));
        item.addProperty("user_id", u.id);
        item.addProperty("type", body.get("type").getAsInt());
        item.addProperty("content", content.toString());
        String nickname = ImCloud.string(body, "to_nickname");
        item.addProperty("to_nickname", nickname == null ? "" : nickname);
        item.addProperty("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        List<JsonObject> mine = CollectHandlers.ITEMS.computeIfAbsent(u.id, k -> new ArrayList<>());
        synchronized (mine) {
            mine.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", item.get("id").getAsString());
        call.ok(Backend.ok(r));
    }
}
