/*
 * Stand-in for the app's backend servers (not part of the app): the shop server's credentials. Signing in to
 * the app backend (user/login, user/sms_login) also gives the app a shop access token and a fecshop uuid, which
 * the app keeps (TokenHelper.addShopToken) and sends to the shop server (https://shopserver.example/) as the
 * headers "access-token" and "fecshop-uuid". The shop handlers find the signed-in user through userOf.
 */
package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopTokens {

    /** access token -> user id */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();

    private ShopTokens() {
    }

    /** A new access token for the user (each sign-in gets its own). */
    public static String issue(Backend.User user) {
        String token = Im.randomString(48);
        USERS.put(token, user.id);
        return token;
    }

    /** A new fecshop uuid (the shop's id of the app's session, e.g. for its cart). */
    public static String newUuid() {
        String s = Im.randomString(32).toLowerCase();
        return s.substring(0, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16) + "-"
                + s.substring(16, 20) + "-" + s.substring(20, 32);
    }

    /** The user of an access token, or null. */
    public static Backend.User userOf(String accessToken) {
        return accessToken == null ? null : Backend.user(USERS.get(accessToken));
    }

    /** The user of the call's "access-token" header, or null. */
    public static Backend.User userOf(Call call) {
        return userOf(call.header("access-token"));
    }

    /** Ends every shop session of the user. */
    public static void revokeAll(Backend.User user) {
        USERS.values().removeIf(id -> id.equals(user.id));
    }
}
