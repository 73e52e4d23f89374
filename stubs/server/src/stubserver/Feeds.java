/*
 * Stand-in for the app's backend servers (not part of the app): the posts ("动态", feeds) the sns server
 * (http://sns.example/) keeps, with their likes and comments. SnsHandlers serves the calls on one post and the
 * albums from it; the discover area's feed lists can use it too:
 *
 *   Feeds.Feed f = Feeds.publish(userId, Feeds.TYPE_IMAGE, "text", images);
 *   Feeds.json(f, viewerId)      // MyFeedListBean.ResultBean
 *
 * Post types: 1 text, 2 pictures, 3 video, 4 poster (MyFeedListBean.ResultBean.TYPE_POSTER).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Feeds {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_POSTER = 4;
    public static final int MAX_COMMENT = 200;

    public static final class Comment {
        public final String commentId;
        public final String userId;
        public final String content;
        public final String toUserId;
        public final long time = System.currentTimeMillis() / 1000;

        Comment(String commentId, String userId, String content, String toUserId) {
            this.commentId = commentId;
            this.userId = userId;
            this.content = content;
            this.toUserId = toUserId;
        }
    }

    public static final class Feed {
        public final String id;
        public final String userId;
        public final int type;
        public final String text;
        public final List<String> images;
        public final long timestamp = System.currentTimeMillis() / 1000;
        public final Set<String> likes = new LinkedHashSet<>();
        /** user id -> when that user liked the post (s) */
        public final Map<String, Long> likeTimes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        /** a video post's video and cover URLs */
        public volatile String video = "";
        public volatile String thumbnail = "";
        int commentSeq;

        Feed(String id, String userId, int type, String text, List<String> images) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.text = text;
            this.images = images;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Feed> FEEDS = new LinkedHashMap<>();

    private Feeds() {
    }

    public static synchronized Feed publish(String userId, int type, String text, List<String> images) {
        String id;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 24; i++) {
                b.append(Character.forDigit(RANDOM.nextInt(16), 16));
            }
            id = b.toString();
        } while (FEEDS.containsKey(id));
        Feed f = new Feed(id, userId, type, text == null ? "" : text, new ArrayList<>(images));
        FEEDS.put(id, f);
        return f;
    }

    public static synchronized Feed feed(String id) {
        return id == null ? null : FEEDS.get(id);
    }

    /** Deletes the user's own post; false when the user has no such post. */
    public static synchronized boolean delete(String userId, String id) {
        Feed f = FEEDS.get(id);
        if (f == null || !f.userId.equals(userId)) {
            return false;
        }
        FEEDS.remove(id);
        return true;
    }

    public static synchronized void like(Feed f, String userId, boolean like) {
        if (like) {
            if (f.likes.add(userId)) {
                f.likeTimes.put(userId, System.currentTimeMillis() / 1000);
            }
        } else {
            f.likes.remove(userId);
            f.likeTimes.remove(userId);
        }
    }

    public static synchronized Comment comment(Feed f, String userId, String content, String toUserId) {
        Comment c = new Comment(f.id + "-" + (++f.commentSeq), userId, content, toUserId);
        f.comments.add(c);
        return c;
    }

    /** Every post, newest first. */
    public static synchronized List<Feed> newestFirst() {
        List<Feed> list = new ArrayList<>(FEEDS.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** Removes a comment; null when the post has no such comment. */
    public static synchronized Comment removeComment(Feed f, String commentId) {
        for (Comment c : f.comments) {
            if (c.commentId.equals(commentId)) {
                f.comments.remove(c);
                return c;
            }
        }
        return null;
    }

    /** The post as the app reads it (MyFeedListBean.ResultBean), seen by viewerId. */
    public static synchronized JsonObject json(Feed f, String viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", f.id);
        o.addProperty("user_id", f.userId);
        o.addProperty("type", f.type);
        o.addProperty("access", 1);
        JsonObject content = new JsonObject();
        content.addProperty("text", f.text);
        JsonArray images = new JsonArray();
        for (String i : f.images) {
            images.add(i);
        }
        content.add("images", images);
        if (f.type == TYPE_VIDEO) {
            content.addProperty("video", f.video);
            content.addProperty("thumbnail", f.thumbnail);
        }
        o.add("content", content);
        o.addProperty("timestamp", f.timestamp);
        o.addProperty("like", f.likes.size());
        o.addProperty("comment", f.comments.size());
        o.addProperty("isLike", f.likes.contains(viewerId) ? 1 : 0);
        o.addProperty("isRec", 0);
        Backend.User u = Backend.user(f.userId);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", f.userId);
        user.addProperty("nickname", u == null ? "" : u.nickname);
        user.addProperty("portrait_uri", u == null ? "" : u.portraitUri);
        o.add("user", user);
        return o;
    }
}
