/*
 * Stand-in for the app's backend servers (not part of the app): the state the app backend's areas share (users,
 * sign-in sessions) and the answer shapes of the app backend ({"code":200,"result":...} or
 * {"code":<non-200>,"message":...}, always HTTP 200 as the app's response classes read them).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class Backend {

    /** The host names of the app backend ("IM" server): SealAction's DOMAIN and the other names the app uses. */
    public static final String[] IM_HOSTS = {
            "im.chatserver.example", "im.app.example", "im.appmall.example", "im.example"};

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_SIGNED_IN = 401;
    public static final int NOT_FOUND = 404;
    /** Wrong phone or password, wrong SMS code. */
    public static final int WRONG_CREDENTIALS = 1000;
    /** An SMS code or verification token past its time. */
    public static final int EXPIRED = 2000;
    public static final int PHONE_TAKEN = 3000;
    public static final int TOO_OFTEN = 5000;

    /** A user of the app. Later areas add their fields here. */
    public static final class User {
        public final String id;
        public final String region;
        public final String phone;
        volatile byte[] salt;
        volatile byte[] passwordHash;
        public volatile String nickname = "";
        public volatile String portraitUri = "";
        public volatile int sex;
        public volatile String signature = "";
        public volatile String miaoyinNum = "";
        /** {province, city, county, town}, or null until the user sets an address. */
        public volatile JsonObject area;

        User(String id, String region, String phone) {
            this.id = id;
            this.region = region;
            this.phone = phone;
        }

        public synchronized void setPassword(String password) {
            salt = new byte[16];
            RANDOM.nextBytes(salt);
            passwordHash = hash(password, salt);
        }

        public synchronized boolean checkPassword(String password) {
            return passwordHash != null && password != null
                    && MessageDigest.isEqual(passwordHash, hash(password, salt));
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> USERS_BY_PHONE = new ConcurrentHashMap<>();
    /** The last 秒音号 given: each account gets the next one when it registers. */
    private static long lastMiaoyinNum = 10000000;
    /** Session id (the value of the IM cookie) -> user id. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private Backend() {
    }

    public static User user(String id) {
        return id == null ? null : USERS.get(id);
    }

    /** Every user (MeHandlers counts friends over them). */
    public static java.util.Collection<User> users() {
        return USERS.values();
    }

    public static User userByPhone(String phone) {
        return phone == null ? null : USERS_BY_PHONE.get(phone);
    }

    /** Registers a phone; null when the phone already has a user. */
    public static synchronized User addUser(String region, String phone, String password) {
        if (USERS_BY_PHONE.containsKey(phone)) {
            return null;
        }
        String id;
        do {
            id = Im.randomString(12);
        } while (USERS.containsKey(id));
        User u = new User(id, region, phone);
        u.miaoyinNum = String.valueOf(++lastMiaoyinNum);
        if (password != null) {
            u.setPassword(password);
        }
        USERS.put(id, u);
        USERS_BY_PHONE.put(phone, u);
        return u;
    }

    /** Starts a session for the user and sets its cookie on the answer. */
    public static void signIn(Call call, User user) {
        String sid = Im.randomString(40);
        SESSIONS.put(sid, user.id);
        call.setCookie(Call.SESSION_COOKIE, sid, false);
    }

    public static void signOut(Call call) {
        String sid = call.cookie(Call.SESSION_COOKIE);
        if (sid != null) {
            SESSIONS.remove(sid);
        }
        call.setCookie(Call.SESSION_COOKIE, "", true);
    }

    /** Ends every session of the user but the one the call carries. */
    public static void signOutOthers(Call call, User user) {
        String keep = call.cookie(Call.SESSION_COOKIE);
        SESSIONS.entrySet().removeIf(e -> e.getValue().equals(user.id) && !e.getKey().equals(keep));
    }

    /** Ends every session of the user. */
    public static void signOutAll(User user) {
        SESSIONS.values().removeIf(id -> id.equals(user.id));
    }

    /** The signed-in user of the call, or null. */
    public static User sessionUser(Call call) {
        String sid = call.cookie(Call.SESSION_COOKIE);
        return sid == null ? null : user(SESSIONS.get(sid));
    }

    /** The signed-in user of the call; when there is none, answers {"code":401} and returns null. */
    public static User requireUser(Call call) throws Exception {
        User u = sessionUser(call);
        if (u == null) {
            call.ok(error(NOT_SIGNED_IN, "not signed in"));
        }
        return u;
    }

    public static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }

    public static JsonObject error(int code, String message) {
        return Router.error(code, message);
    }

    /** A required string field of a JSON body; a missing or empty one is a bad request. */
    public static String required(JsonObject body, String key) {
        String v = ImCloud.string(body, key);
        if (v == null || v.trim().isEmpty()) {
            throw new Call.BadRequest(key + " is required");
        }
        return v.trim();
    }

    static byte[] hash(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
