/*
 * Stand-in for the app's backend servers (not part of the app): what an operator of the stand-in (a test, a
 * person trying the app) can read that the app itself never asks for. Only on the stand-in, under /__operator/.
 *   GET http://im.chatserver.example/__operator/last_code?phone=<phone>
 *     -> {"code":200,"result":{"region":..,"phone":..,"code":"<6 digits>","sentAt":<ms>,"used":<bool>}}
 *        (the SMS code last sent to that phone; {"code":404} when none was sent)
 */
package stubserver;

import com.google.gson.JsonObject;

public final class Operator {

    private Operator() {
    }

    static void register(Router router) {
        router.on(Backend.IM_HOSTS, "__operator/last_code", Operator::lastCode);
    }

    private static void lastCode(Call call) throws Exception {
        String phone = call.query.get("phone");
        AccountHandlers.SentCode sent = phone == null ? null : AccountHandlers.CODES.get(phone.trim());
        if (sent == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no code was sent to this phone"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("region", sent.region);
        result.addProperty("phone", sent.phone);
        result.addProperty("code", sent.code);
        result.addProperty("sentAt", sent.sentAt);
        synchronized (sent) {
            result.addProperty("used", sent.used);
        }
        call.ok(Backend.ok(result));
    }
}
