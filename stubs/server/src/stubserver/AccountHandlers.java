/*
 * Stand-in for the app's backend servers (not part of the app): the account calls of SealAction
 * (user/check_phone_available, send_code, verify_code, register, login, sms_login, get_token, reset_password,
 * logout, user/{id}) and misc/get_country_code. Bodies and answers follow the app's request and response
 * classes (server.request.*, server.response.*, secondui.bean.*). SMS codes are 6 random digits, printed on
 * stdout as an SMS gateway would deliver them (and readable through Operator's last_code).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountHandlers {

    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final long RESEND_AFTER_MS = 60 * 1000;
    private static final long TOKEN_LIFE_MS = 30 * 60 * 1000;
    private static final int MAX_CODE_TRIES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An SMS code sent to a phone. */
    static final class SentCode {
        final String region;
        final String phone;
        final String code;
        final long sentAt = System.currentTimeMillis();
        int tries;
        boolean used;

        SentCode(String region, String phone, String code) {
            this.region = region;
            this.phone = phone;
            this.code = code;
        }
    }

    /** A proof that the holder received the SMS code of a phone (user/verify_code); used once. */
    static final class Verification {
        final String region;
        final String phone;
        final long until = System.currentTimeMillis() + TOKEN_LIFE_MS;

        Verification(String region, String phone) {
            this.region = region;
            this.phone = phone;
        }
    }

    /** The last code sent to each phone (keyed by phone). */
    static final Map<String, SentCode> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Verification> VERIFICATIONS = new ConcurrentHashMap<>();

    private AccountHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "user/check_phone_available", AccountHandlers::checkPhoneAvailable);
        router.on(hosts, "user/send_code", AccountHandlers::sendCode);
        router.on(hosts, "user/verify_code", AccountHandlers::verifyCode);
        router.on(hosts, "user/register", AccountHandlers::register);
        router.on(hosts, "user/login", AccountHandlers::login);
        router.on(hosts, "user/sms_login", AccountHandlers::smsLogin);
        router.on(hosts, "user/get_token", AccountHandlers::getToken);
        router.on(hosts, "user/reset_password", AccountHandlers::resetPassword);
        router.on(hosts, "user/logout", AccountHandlers::logout);
        router.on(hosts, "user/*", AccountHandlers::userInfo);
        router.on(hosts, "misc/get_country_code", AccountHandlers::countryCodes);
    }

    /** {region, phone} -> {"code":200,"result":true} when the phone has no user yet. */
    private static void checkPhoneAvailable(Call call) throws Exception {
        JsonObject body = call.json();
        String phone = phone(body);
        JsonObject r = new JsonObject();
        r.addProperty("code", Backend.OK);
        r.addProperty("result", Backend.userByPhone(phone) == null);
        call.ok(r);
    }

    /** {region, phone} -> {"code":200}; a new code at most once a minute per phone. */
    private static void sendCode(Call call) throws Exception {
        JsonObject body = call.json();
        String region = region(body);
        String phone = phone(body);
        SentCode last = CODES.get(phone);
        if (last != null && System.currentTimeMillis() - last.sentAt < RESEND_AFTER_MS) {
            call.ok(Backend.error(Backend.TOO_OFTEN, "a code was sent less than a minute ago"));
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new SentCode(region, phone, code));
        Log.line("SMS to +" + region + " " + phone + ": your verification code is " + code);
        call.ok(Backend.ok(null));
    }

    /** {region, phone, code} -> {"code":200,"result":{"verification_token":..}}. */
    private static void verifyCode(Call call) throws Exception {
        JsonObject body = call.json();
        String region = region(body);
        String phone = phone(body);
        String code = Backend.required(body, "code");
        int failure = checkCode(region, phone, code);
        if (failure != Backend.OK) {
            call.ok(Backend.error(failure, failure == Backend.EXPIRED ? "the code has expired" : "wrong code"));
            return;
        }
        String token = Im.randomString(32);
        VERIFICATIONS.put(token, new Verification(region, phone));
        JsonObject result = new JsonObject();
        result.addProperty("verification_token", token);
        call.ok(Backend.ok(result));
    }

    /**
     * {phone, password, region, code} -> {"code":200,"result":{"id":..}}. The code proves the phone: the SMS
     * code sent to it, or the verification_token user/verify_code gave for it.
     */
    private static void register(Call call) throws Exception {
        JsonObject body = call.json();
        String region = region(body);
        String phone = phone(body);
        String password = password(body);
        String code = Backend.required(body, "code");
        if (Backend.userByPhone(phone) != null) {
            call.ok(Backend.error(Backend.PHONE_TAKEN, "this phone is already registered"));
            return;
        }
        Verification v = VERIFICATIONS.get(code);
        boolean byToken = v != null && v.phone.equals(phone) && v.until > System.currentTimeMillis();
        if (!byToken) {
            int failure = checkCode(region, phone, code);
            if (failure != Backend.OK) {
                call.ok(Backend.error(failure, failure == Backend.EXPIRED ? "the code has expired" : "wrong code"));
                return;
            }
        }
        Backend.User user = Backend.addUser(region, phone, password);
        if (user == null) {
            call.ok(Backend.error(Backend.PHONE_TAKEN, "this phone is already registered"));
            return;
        }
        if (byToken) {
            VERIFICATIONS.remove(code);
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", user.id);
        call.ok(Backend.ok(result));
    }

    /**
     * {phone, password, code} -> sets the session cookie, {"code":200,"result":{"id":..,"token":<IM token>,
     * "access_token":<shop token>,"fecshop_uuid":..}}.
     */
    private static void login(Call call) throws Exception {
        JsonObject body = call.json();
        String phone = phone(body);
        String password = ImCloud.string(body, "password");
        Backend.User user = Backend.userByPhone(phone);
        if (user == null || !user.checkPassword(password)) {
            call.ok(Backend.error(Backend.WRONG_CREDENTIALS, "wrong phone or password"));
            return;
        }
        signedIn(call, user);
    }

    /**
     * {verification_token} -> signs in the phone user/verify_code proved, registering it (without a password)
     * when it is new; {"code":200,"result":{"id":..,"token":<IM token>,"access_token","fecshop_uuid"}}.
     */
    private static void smsLogin(Call call) throws Exception {
        Verification v = verification(call, Backend.required(call.json(), "verification_token"));
        if (v == null) {
            return;
        }
        Backend.User user = Backend.userByPhone(v.phone);
        if (user == null) {
            user = Backend.addUser(v.region, v.phone, null);
            if (user == null) {
                user = Backend.userByPhone(v.phone);
            }
        }
        signedIn(call, user);
    }

    private static void signedIn(Call call, Backend.User user) throws Exception {
        if (StartHandlers.isBanned(user)) {
            call.ok(Backend.error(StartHandlers.BANNED_CODE, "this account is banned"));
            return;
        }
        Backend.signIn(call, user);
        JsonObject result = new JsonObject();
        result.addProperty("id", user.id);
        result.addProperty("token", Im.tokenFor(user.id));
        // the shop server's credentials for this session (StartHandlers / ShopTokens)
        result.addProperty("access_token", ShopTokens.issue(user));
        result.addProperty("fecshop_uuid", ShopTokens.newUuid());
        call.ok(Backend.ok(result));
    }

    /** (session) -> {"code":200,"result":{"userId":..,"token":<IM token>}}. */
    private static void getToken(Call call) throws Exception {
        Backend.User user = Backend.requireUser(call);
        if (user == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", user.id);
        result.addProperty("token", Im.tokenFor(user.id));
        call.ok(Backend.ok(result));
    }

    /** {password, verification_token} -> {"code":200}; ends the user's other sessions. */
    private static void resetPassword(Call call) throws Exception {
        JsonObject body = call.json();
        String password = password(body);
        Verification v = verification(call, Backend.required(body, "verification_token"));
        if (v == null) {
            return;
        }
        Backend.User user = Backend.userByPhone(v.phone);
        if (user == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no user has this phone"));
            return;
        }
        user.setPassword(password);
        Backend.signOutOthers(call, user);
        call.ok(Backend.ok(null));
    }

    /** Ends the session and clears its cookie: {"code":200}. */
    private static void logout(Call call) throws Exception {
        Backend.signOut(call);
        call.ok(Backend.ok(null));
    }

    /** GET user/{id} (session) -> {"code":200,"result":{id, nickname, ...}} (the phone only for oneself). */
    private static void userInfo(Call call) throws Exception {
        String id = call.path.substring("user/".length());
        if (!"GET".equals(call.method) || id.isEmpty() || id.contains("/")) {
            call.reply(404, Router.error(404, "no such path on " + call.host + ": /" + call.path));
            return;
        }
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User u = Backend.user(id);
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        call.ok(Backend.ok(userJson(u, me)));
    }

    /** A user as GetUserInfoByIdResponse.ResultBean reads it, seen by viewer. */
    public static JsonObject userJson(Backend.User u, Backend.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("displayName", viewer == null ? "" : FriendHandlers.displayName(viewer.id, u.id));
        o.addProperty("portraitUri", u.portraitUri);
        if (viewer != null && viewer.id.equals(u.id)) {
            o.addProperty("phone", u.phone);
        }
        o.addProperty("sex", u.sex);
        o.addProperty("miaoyin_num", u.miaoyinNum);
        o.addProperty("signature", u.signature);
        o.addProperty("status", viewer == null ? FriendHandlers.NONE : FriendHandlers.status(viewer.id, u.id));
        o.add("area", u.area != null ? u.area : emptyArea());
        return o;
    }

    /** The area of a user who has set none (the profile screen reads its parts). */
    private static JsonObject emptyArea() {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"province", "city", "county", "town"}) {
            a.addProperty(k, "");
        }
        return a;
    }

    /** GET misc/get_country_code -> {"code":200,"result":[{"country":..,"mobile_prefix":..}]}. */
    private static void countryCodes(Call call) throws Exception {
        String[][] table = {
                {"中国", "86"}, {"中国香港", "852"}, {"中国澳门", "853"}, {"中国台湾", "886"},
                {"美国", "1"}, {"加拿大", "1"}, {"英国", "44"}, {"法国", "33"}, {"德国", "49"},
                {"意大利", "39"}, {"西班牙", "34"}, {"俄罗斯", "7"}, {"日本", "81"}, {"韩国", "82"},
                {"新加坡", "65"}, {"马来西亚", "60"}, {"泰国", "66"}, {"越南", "84"}, {"菲律宾", "63"},
                {"印度尼西亚", "62"}, {"印度", "91"}, {"澳大利亚", "61"}, {"新西兰", "64"}};
        JsonArray list = new JsonArray();
        for (String[] row : table) {
            JsonObject o = new JsonObject();
            o.addProperty("country", row[0]);
            o.addProperty("mobile_prefix", row[1]);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    // ---- helpers ----

    /**
     * OK (and the code is used up), or why the code does not prove the phone: a code is good once, for five
     * tries and ten minutes.
     */
    private static int checkCode(String region, String phone, String code) {
        SentCode sent = CODES.get(phone);
        if (sent == null || !sent.region.equals(region)) {
            return Backend.WRONG_CREDENTIALS;
        }
        synchronized (sent) {
            if (sent.used || System.currentTimeMillis() - sent.sentAt > CODE_LIFE_MS
                    || sent.tries >= MAX_CODE_TRIES) {
                return Backend.EXPIRED;
            }
            if (!sent.code.equals(code.trim())) {
                sent.tries++;
                return Backend.WRONG_CREDENTIALS;
            }
            sent.used = true;
        }
        return Backend.OK;
    }

    /** The verification of a token, used up; or null after answering why it is not good. */
    private static Verification verification(Call call, String token) throws Exception {
        Verification v = VERIFICATIONS.remove(token);
        if (v == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "unknown verification token"));
            return null;
        }
        if (v.until < System.currentTimeMillis()) {
            call.ok(Backend.error(Backend.EXPIRED, "the verification token has expired"));
            return null;
        }
        return v;
    }

    private static String phone(JsonObject body) {
        String phone = Backend.required(body, "phone");
        if (!phone.matches("[0-9]{5,20}")) {
            throw new Call.BadRequest("phone must be 5 to 20 digits");
        }
        return phone;
    }

    private static String region(JsonObject body) {
        String region = ImCloud.string(body, "region");
        region = region == null || region.trim().isEmpty() ? "86" : region.trim().replace("+", "");
        if (!region.matches("[0-9]{1,4}")) {
            throw new Call.BadRequest("region must be a country calling code");
        }
        return region;
    }

    private static String password(JsonObject body) {
        String password = ImCloud.string(body, "password");
        if (password == null || password.length() < 6 || password.length() > 32) {
            throw new Call.BadRequest("password must be 6 to 32 characters");
        }
        return password;
    }
}
