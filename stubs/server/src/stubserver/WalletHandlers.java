/*
 * Stand-in for the app's backend servers (not part of the app): the wallet calls of the app (HttpMethods'
 * Wallet interface on the shop server, SealAction's real-name calls on the IM server), WeChat Pay's payment
 * notice, and the operator calls of the wallet. State lives in Wallet. Answers follow the app's beans
 * (secondui.bean.wallet.*, {"code","message","data"}).
 *
 * Operator calls (http://im.chatserver.example/__operator/...):
 *   GET  wallet?user_id=<id>        the user's wallet as the backend holds it (balance, cards, withdrawals...)
 *   POST wallet/award {"user_id","kind":"coin|score|m_score|myc","amount","type","at"?:<ms>}
 *                                   the backend rewards (or charges) the user: a ledger line and the balance
 *   GET  wxpay/orders?user_id=<id>  WeChat's side: the user's WeChat Pay orders
 *                                   [{"out_trade_no","prepay_id","total_fee","paid"}]
 * WeChat's payment notice: POST https://shopserver.example/payment/wxpaystandard/notify, WeChat's XML
 * (return_code, result_code, out_trade_no, total_fee, transaction_id, ..., sign: Wallet.sign with the API key).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WalletHandlers {

    /** The shop server's host names (Retrofit's base https://shopserver.example/ and its siblings). */
    public static final String[] SHOP_HOSTS = {
            "shopserver.example", "shopserver.app.example", "shopserver.appmall.example"};

    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final long RESEND_AFTER_MS = 60 * 1000;
    private static final int MAX_CODE_TRIES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An SMS code of the wallet (type 1 pay password, 4 bank card), kept per phone and type. */
    private static final class SmsCode {
        final String code;
        final long sentAt = System.currentTimeMillis();
        int tries;
        volatile boolean used;

        SmsCode(String code) {
            this.code = code;
        }
    }

    private static final Map<String, SmsCode> CODES = new ConcurrentHashMap<>();

    private WalletHandlers() {
    }

    static void register(Router router) {
        String[] s = SHOP_HOSTS;
        router.on(s, "im/user/getusermoneyinfo", WalletHandlers::wallet);
        router.on(s, "im/user/getmoneydetails", c -> moneyLedger(c, false));
        router.on(s, "im/user/getpasscardinfo", WalletHandlers::passCardLedger);
        router.on(s, "im/user/getincomedetails", c -> moneyLedger(c, true));
        router.on(s, "im/all/sendsms", WalletHandlers::sendSms);
        router.on(s, "im/all/checksms", WalletHandlers::checkSms);
        router.on(s, "customer/cash/havepaypassword", WalletHandlers::havePayPassword);
        router.on(s, "customer/cash/checkpaypassword", WalletHandlers::checkPayPassword);
        router.on(s, "customer/cash/modifypaypassword", WalletHandlers::modifyPayPassword);
        router.on(s, "customer/cash/balance", WalletHandlers::cashBalance);
        router.on(s, "customer/cash/applycash", WalletHandlers::applyCash);
        router.on(s, "customer/cash/index", WalletHandlers::withdrawals);
        router.on(s, "customer/cash/detail", WalletHandlers::withdrawalDetail);
        router.on(s, "customer/bank/haveidcard", WalletHandlers::haveIdCard);
        router.on(s, "customer/bank/banktype", WalletHandlers::bankType);
        router.on(s, "customer/bank/addbank", WalletHandlers::addBank);
        router.on(s, "customer/bank/delbank", WalletHandlers::delBank);
        router.on(s, "customer/bank/banklist", WalletHandlers::bankList);
        router.on(s, "customer/gold/balance", WalletHandlers::goldBalance);
        router.on(s, "customer/gold/goldoption", c -> options(c, Wallet.COIN_INCOME, Wallet.COIN_BILL));
        router.on(s, "customer/gold/option", c -> options(c, Wallet.SCORE_INCOME, Wallet.SCORE_BILL));
        router.on(s, "customer/gold/golddetail", c -> pointLedger(c, true));
        router.on(s, "customer/gold/scoredetail", c -> pointLedger(c, false));
        router.on(s, "customer/gold/mycdetail", WalletHandlers::mycLedger);
        router.on(s, "customer/passcard/balance", WalletHandlers::passCardBalance);
        router.on(s, "customer/passcard/detail", WalletHandlers::mScoreLedger);
        router.on(s, "customer/passcard/transfer", WalletHandlers::passCardTransfer);
        router.on(s, "payment/wxpaystandard/recharge", WalletHandlers::recharge);
        router.on(s, "payment/wxpaystandard/notify", WalletHandlers::wxNotice);

        String[] im = Backend.IM_HOSTS;
        router.on(im, "user/get_auth", WalletHandlers::getAuth);
        router.on(im, "user/set_auth", WalletHandlers::setAuth);
        router.on(im, "user/get_auth_info", WalletHandlers::getAuthInfo);
        router.on(im, "__operator/wallet", WalletHandlers::operatorWallet);
        router.on(im, "__operator/wallet/award", WalletHandlers::operatorAward);
        router.on(im, "__operator/wxpay/orders", WalletHandlers::operatorWxOrders);
    }

    /** The signed-in user of a shop-server call (its access-token); when there is none, answers {"code":401}, null. */
    static Backend.User me(Call call) throws Exception {
        Backend.User u = ShopTokens.userOf(call);
        if (u == null) {
            call.ok(Wallet.fail(Backend.NOT_SIGNED_IN, "请先登录"));
        }
        return u;
    }

    // ---- balance and change ledger ----

    /** GET im/user/getusermoneyinfo -> MyWalletBean. */
    private static void wallet(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        JsonObject d = new JsonObject();
        synchronized (a) {
            d.addProperty("money", Wallet.yuan(a.money));
            d.addProperty("freeze_money", Wallet.yuan(pending(a)));
            d.addProperty("coin", a.coin.toPlainString());
            d.addProperty("score", a.score.toPlainString());
            d.addProperty("pass_card", Wallet.yuan(a.mScore));
            d.addProperty("m_score", Wallet.yuan(a.mScore));
            d.addProperty("myc", Wallet.yuan(a.myc));
            long dayStart = Wallet.dayStart(System.currentTimeMillis());
            d.addProperty("yesterday_earnings", Wallet.yuan(sum(a.moneyLedger, null, dayStart - 86400000L, dayStart)));
            d.addProperty("hongbao_all_money", Wallet.yuan(sum(a.moneyLedger, "hongbao", 0, Long.MAX_VALUE)));
            d.addProperty("advert_all_money", Wallet.yuan(sum(a.moneyLedger, "advert", 0, Long.MAX_VALUE)));
            d.addProperty("share_all_money", Wallet.yuan(sum(a.moneyLedger, "share", 0, Long.MAX_VALUE)));
        }
        call.ok(Wallet.okData(d));
    }

    private static BigDecimal pending(Wallet.Account a) {
        BigDecimal s = BigDecimal.ZERO;
        for (Wallet.Withdrawal w : a.withdrawals) {
            if (w.completedAt == 0 && w.rejectReason.isEmpty()) {
                s = s.add(w.amount);
            }
        }
        return s;
    }

    /** The incomes of a category (all when null) between from and to. */
    private static BigDecimal sum(List<Wallet.Entry> ledger, String kind, long from, long to) {
        BigDecimal s = BigDecimal.ZERO;
        for (Wallet.Entry e : ledger) {
            if (e.amount.signum() > 0 && e.at >= from && e.at < to && (kind == null || kind.equals(e.kind))) {
                s = s.add(e.amount);
            }
        }
        return s;
    }

    /**
     * POST im/user/getmoneydetails {page (from 0), page_num} -> ChargerDetailedBean: the change ledger, newest
     * first. getincomedetails {type one|two|three (red packets, ads, shares), page (from 1), page_num}: the
     * incomes of that source, with their total.
     */
    private static void moneyLedger(Call call, boolean incomes) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        int size = clamp(intOf(body, "page_num", 20), 1, 100);
        int page = intOf(body, "page", incomes ? 1 : 0);
        int first = (incomes ? Math.max(page, 1) - 1 : Math.max(page, 0)) * size;
        String kind = null;
        if (incomes) {
            String type = ImCloud.string(body, "type");
            kind = "one".equals(type) ? "hongbao" : "two".equals(type) ? "advert" : "three".equals(type) ? "share" : null;
            if (kind == null) {
                throw new Call.BadRequest("type must be one, two or three");
            }
        }
        Wallet.Account a = Wallet.account(u.id);
        List<Wallet.Entry> rows = new ArrayList<>();
        synchronized (a) {
            for (int i = a.moneyLedger.size() - 1; i >= 0; i--) {
                Wallet.Entry e = a.moneyLedger.get(i);
                if (kind == null || kind.equals(e.kind)) {
                    rows.add(e);
                }
            }
        }
        call.ok(Wallet.okData(changeList(rows, first, size, kind == null ? null : sum(rows, kind, 0, Long.MAX_VALUE))));
    }

    /** POST im/user/getpasscardinfo {page (from 0), page_num}: the M-score ledger as ChargerDetailedBean. */
    private static void passCardLedger(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        int size = clamp(intOf(body, "page_num", 20), 1, 100);
        int first = Math.max(intOf(body, "page", 0), 0) * size;
        call.ok(Wallet.okData(changeList(newestFirst(Wallet.account(u.id), "m_score"), first, size, null)));
    }

    private static JsonObject changeList(List<Wallet.Entry> rows, int first, int size, BigDecimal total) {
        JsonArray coll = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            Wallet.Entry e = rows.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("change_money", e.amount.toPlainString());
            o.addProperty("info", e.info);
            o.addProperty("created_at", e.at / 1000);
            coll.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", rows.size());
        if (total != null) {
            d.addProperty("total_money", total);
        }
        d.add("coll", coll);
        return d;
    }

    private static List<Wallet.Entry> newestFirst(Wallet.Account a, String kind) {
        List<Wallet.Entry> rows = new ArrayList<>();
        synchronized (a) {
            List<Wallet.Entry> ledger = kind.equals("coin") ? a.coinLedger : kind.equals("score") ? a.scoreLedger
                    : kind.equals("myc") ? a.mycLedger : a.mScoreLedger;
            for (int i = ledger.size() - 1; i >= 0; i--) {
                rows.add(ledger.get(i));
            }
        }
        rows.sort((x, y) -> Long.compare(y.at, x.at));
        return rows;
    }

    // ---- SMS codes ----

    /**
     * POST im/all/sendsms {phone, type, region} -> BaseResponse. Type 1 (pay password) goes to the user's own
     * phone only; type 4 to the phone a bank card is reserved with. No new code within a minute of one not used yet.
     */
    private static void sendSms(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        String phone = Backend.required(body, "phone");
        int type = intOf(body, "type", 0);
        if (!phone.matches("[0-9]{5,20}")) {
            call.ok(Wallet.fail(Wallet.REFUSED, "手机号码错误"));
            return;
        }
        if (type != 1 && type != 4) {
            call.ok(Wallet.fail(Wallet.REFUSED, "unknown sms type"));
            return;
        }
        if (type == 1 && !phone.equals(u.phone)) {
            call.ok(Wallet.fail(Wallet.REFUSED, "请使用登录手机号接收验证码"));
            return;
        }
        String key = phone + "/" + type;
        SmsCode last = CODES.get(key);
        if (last != null && !last.used && System.currentTimeMillis() - last.sentAt < RESEND_AFTER_MS) {
            call.ok(Wallet.fail(Backend.TOO_OFTEN, "验证码发送过于频繁，请稍后再试"));
            return;
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CODES.put(key, new SmsCode(code));
        // The operator's last_code shows it too, as the SMS gateway's last message to the phone; marked used,
        // it signs no one in.
        AccountHandlers.SentCode shown = new AccountHandlers.SentCode("86", phone, code);
        shown.used = true;
        AccountHandlers.CODES.put(phone, shown);
        Log.line("SMS to " + phone + ": your wallet verification code is " + code);
        call.ok(Wallet.okData(null));
    }

    /** POST im/all/checksms {phone, type, code} -> BaseResponse; a good type-1 code allows setting the pay password. */
    private static void checkSms(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        String phone = Backend.required(body, "phone");
        int type = intOf(body, "type", 0);
        String code = Backend.required(body, "code");
        if (type == 1 && !phone.equals(u.phone)) {
            call.ok(Wallet.fail(Wallet.REFUSED, "验证码有误"));
            return;
        }
        if (!useCode(phone, type, code)) {
            call.ok(Wallet.fail(Backend.WRONG_CREDENTIALS, "验证码有误"));
            return;
        }
        if (type == 1) {
            Wallet.allowPayPasswordBySms(u.id);
        }
        call.ok(Wallet.okData(null));
    }

    /** True (and the code is used up) when code is the live code of the phone and type: good once, five tries, ten minutes. */
    private static boolean useCode(String phone, int type, String code) {
        SmsCode sent = CODES.get(phone + "/" + type);
        if (sent == null) {
            return false;
        }
        synchronized (sent) {
            if (sent.used || sent.tries >= MAX_CODE_TRIES || System.currentTimeMillis() - sent.sentAt > CODE_LIFE_MS) {
                return false;
            }
            if (!sent.code.equals(code.trim())) {
                sent.tries++;
                return false;
            }
            sent.used = true;
            return true;
        }
    }

    // ---- pay password ----

    /** POST customer/cash/havepaypassword -> BasePayPassword, data.status 1 when set. */
    private static void havePayPassword(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        call.ok(Wallet.okData(status(Wallet.account(u.id).hasPayPassword() ? 1 : 0)));
    }

    /** POST customer/cash/checkpaypassword {pay_password} -> BasePayPassword, data.status 1 right, 0 wrong. */
    private static void checkPayPassword(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        String password = ImCloud.string(call.json(), "pay_password");
        Wallet.Account a = Wallet.account(u.id);
        if (!a.hasPayPassword()) {
            call.ok(Wallet.fail(Wallet.REFUSED, "请先设置支付密码"));
            return;
        }
        boolean right = a.checkPayPassword(password);
        if (right) {
            Wallet.notePayPasswordChecked(u.id);
        }
        call.ok(Wallet.okData(status(right ? 1 : 0)));
    }

    /**
     * POST customer/cash/modifypaypassword -> BaseBankBean. {type:2, new_password}: set or reset, allowed
     * within ten minutes of a checked SMS code; {type:1, new_password, old_password}: change, with the old one.
     * The password is six digits; the same as the old one answers 10086.
     */
    private static void modifyPayPassword(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        int type = intOf(body, "type", 0);
        String password = ImCloud.string(body, "new_password");
        if (!Wallet.isPayPassword(password)) {
            call.ok(Wallet.fail(Wallet.REFUSED, "支付密码为6位数字"));
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        synchronized (a) {
            if (type == 2) {
                if (a.payPasswordSmsUntil < System.currentTimeMillis()) {
                    call.ok(Wallet.fail(Wallet.REFUSED, "请先验证手机短信验证码"));
                    return;
                }
                a.payPasswordSmsUntil = 0;
            } else if (type == 1) {
                if (!a.hasPayPassword()) {
                    call.ok(Wallet.fail(Wallet.REFUSED, "请先设置支付密码"));
                    return;
                }
                if (!a.checkPayPassword(ImCloud.string(body, "old_password"))) {
                    call.ok(Wallet.fail(Wallet.REFUSED, "原支付密码错误"));
                    return;
                }
                if (a.checkPayPassword(password)) {
                    call.ok(Wallet.fail(Wallet.SAME_PASSWORD, "新密码与原密码相同"));
                    return;
                }
            } else {
                call.ok(Wallet.fail(Wallet.REFUSED, "unknown type"));
                return;
            }
            a.setPayPassword(password);
        }
        call.ok(Wallet.okData(message("支付密码设置成功")));
    }

    // ---- withdrawals ----

    /** GET customer/cash/balance -> GetBalanceBean: the balance and the withdrawal limits and fee. */
    private static void cashBalance(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("balance", Wallet.yuan(Wallet.balance(u.id)));
        d.addProperty("min_withdraw", Wallet.MIN_WITHDRAW.intValueExact());
        d.addProperty("max_withdraw", Wallet.MAX_WITHDRAW.intValueExact());
        d.addProperty("fee", Wallet.yuan(Wallet.WITHDRAW_FEE));
        call.ok(Wallet.okData(d));
    }

    /** POST customer/cash/applycash {pay_password, money, card_id} -> WithdrawalBean data.callback{bank_name,money,cash}. */
    private static void applyCash(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        BigDecimal money = Wallet.amount(body, "money");
        Wallet.Result r = Wallet.withdraw(u.id, ImCloud.string(body, "card_id"),
                money == null ? null : money.stripTrailingZeros(), ImCloud.string(body, "pay_password"));
        if (!r.ok()) {
            call.ok(Wallet.fail(r));
            return;
        }
        Wallet.Withdrawal w = (Wallet.Withdrawal) r.value;
        JsonObject cb = new JsonObject();
        cb.addProperty("bank_name", w.card.bankName);
        cb.addProperty("money", Wallet.yuan(w.amount));
        cb.addProperty("cash", Wallet.yuan(w.fee));
        JsonObject d = new JsonObject();
        d.add("callback", cb);
        call.ok(Wallet.okData(d));
    }

    /** POST customer/cash/index {page (from 1)} -> WithdrawalRecordsBean, 20 a page, newest first. */
    private static void withdrawals(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        int first = (Math.max(intOf(call.json(), "page", 1), 1) - 1) * 20;
        Wallet.Account a = Wallet.account(u.id);
        JsonArray list = new JsonArray();
        synchronized (a) {
            for (int i = first; i < a.withdrawals.size() && i < first + 20; i++) {
                list.add(withdrawalJson(a.withdrawals.get(i)));
            }
        }
        call.ok(Wallet.okData(list));
    }

    /** POST customer/cash/detail {cash_id} -> WithdrawalDetailsBean; only the user's own. */
    private static void withdrawalDetail(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Withdrawal w = Wallet.account(u.id).withdrawal(String.valueOf(ImCloud.string(call.json(), "cash_id")));
        if (w == null) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "提现记录不存在"));
            return;
        }
        call.ok(Wallet.okData(withdrawalJson(w)));
    }

    private static JsonObject withdrawalJson(Wallet.Withdrawal w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("req_no", w.reqNo);
        o.addProperty("card_name", w.card.bankName);
        o.addProperty("short_card_num", w.card.last4());
        o.addProperty("withdraw_pay_money", Wallet.yuan(w.amount));
        o.addProperty("withdraw_money", Wallet.yuan(w.amount.subtract(w.fee)));
        o.addProperty("withdraw_cash", Wallet.yuan(w.fee));
        o.addProperty("status", w.status);
        o.addProperty("withdraw_at", Wallet.dateTime(w.at));
        o.addProperty("complete_at", w.completedAt == 0 ? "" : Wallet.dateTime(w.completedAt));
        o.addProperty("reject_reason", w.rejectReason);
        return o;
    }

    // ---- bank cards ----

    /** POST customer/bank/haveidcard -> HaveIDCardBean: data.status 1 when the real name is on record, 2 when not. */
    private static void haveIdCard(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        call.ok(Wallet.okData(status(Wallet.account(u.id).realName() != null ? 1 : 2)));
    }

    /** POST customer/bank/banktype {card} -> CheckBankCardBean: the issuer of a card number the backend takes. */
    private static void bankType(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        String number = digits(ImCloud.string(call.json(), "card"));
        Wallet.Bank bank = Wallet.bankOf(number);
        if (bank == null) {
            call.ok(Wallet.fail(Wallet.REFUSED, "暂不支持该银行卡，请核对卡号或更换储蓄卡"));
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("card_num", number);
        d.addProperty("bank_name", bank.name);
        d.addProperty("bank_code", bank.code);
        d.addProperty("card_type", bank.cardType);
        String realName = Wallet.account(u.id).realName();
        if (realName != null) {
            d.addProperty("real_name", realName);
        }
        call.ok(Wallet.okData(d));
    }

    /**
     * POST customer/bank/addbank (AddBankCardRequest: real_name, card_num, phone, sms_code, bank_name, bank_code,
     * card_type, id_card?) -> BaseBankBean. The SMS code sent to the card's reserved phone (type 4) proves it.
     */
    private static void addBank(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        String phone = String.valueOf(ImCloud.string(body, "phone"));
        String code = String.valueOf(ImCloud.string(body, "sms_code"));
        if (!useCode(phone, 4, code)) {
            call.ok(Wallet.fail(Backend.WRONG_CREDENTIALS, "短信验证码有误或已失效"));
            return;
        }
        Wallet.Result r = Wallet.bindCard(u.id, digits(ImCloud.string(body, "card_num")),
                trim(ImCloud.string(body, "real_name")), trim(ImCloud.string(body, "id_card")), phone);
        call.ok(r.ok() ? Wallet.okData(message("添加银行卡成功")) : Wallet.fail(r));
    }

    /** POST customer/bank/delbank {platform_id: the card id} -> BaseBankBean. */
    private static void delBank(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Result r = Wallet.unbindCard(u.id, String.valueOf(ImCloud.string(call.json(), "platform_id")));
        call.ok(r.ok() ? Wallet.okData(message("解绑成功")) : Wallet.fail(r));
    }

    /** POST customer/bank/banklist -> BankCardListBean. */
    private static void bankList(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        JsonArray list = new JsonArray();
        synchronized (a) {
            for (Wallet.Card c : a.cards) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("bank_name", c.bankName);
                o.addProperty("card_num", c.masked());
                o.addProperty("format_card_num", c.formatted());
                o.addProperty("card_type", c.cardType);
                o.addProperty("color", c.color);
                list.add(o);
            }
        }
        call.ok(Wallet.okData(list));
    }

    // ---- gold coins, points, MYC, M-score ----

    /** POST customer/gold/balance -> GoldBalanceBean: points, gold coins, M-score and what they are worth. */
    private static void goldBalance(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        JsonObject d = new JsonObject();
        BigDecimal hundredth = new BigDecimal("0.01");
        synchronized (a) {
            d.addProperty("score", a.score.toPlainString());
            d.addProperty("coin", a.coin.toPlainString());
            d.addProperty("m_score", Wallet.yuan(a.mScore));
            d.addProperty("keo_rate", Wallet.KEO_RATE);
            d.addProperty("keoNum", a.mScore.multiply(Wallet.KEO_RATE));
            d.addProperty("tz_to_keo", "1:" + Wallet.KEO_RATE.toPlainString());
            d.addProperty("jf_rate", hundredth);
            d.addProperty("jfNum", a.score.multiply(hundredth));
            d.addProperty("jf_to_rmb", "100:1");
            d.addProperty("jb_rate", hundredth);
            d.addProperty("jbNum", a.coin.multiply(hundredth));
            d.addProperty("jb_to_rmb", "100:1");
        }
        call.ok(Wallet.okData(d));
    }

    /** POST customer/gold/goldoption | option -> GoldOptionBean: the ledger's income and expense types. */
    private static void options(Call call, String[][] income, String[][] bill) throws Exception {
        if (me(call) == null) {
            return;
        }
        JsonObject d = new JsonObject();
        d.add("income", typeList(income));
        d.add("bill", typeList(bill));
        call.ok(Wallet.okData(d));
    }

    private static JsonArray typeList(String[][] table) {
        JsonArray list = new JsonArray();
        for (String[] row : table) {
            JsonObject o = new JsonObject();
            o.addProperty("type", Integer.parseInt(row[0]));
            o.addProperty("name", row[1]);
            list.add(o);
        }
        return list;
    }

    /**
     * GET customer/gold/golddetail | scoredetail ?page_num&page&date=yyyy-MM&op=-1|1|0&type=-1|t -> PointsListBean:
     * one month's lines (incomes when op 1, expenses when op 0, of one type unless -1), with the balance and
     * the month's income and expense totals.
     */
    private static void pointLedger(Call call, boolean coin) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Map<String, String> q = call.query;
        int size = clamp(parse(q.get("page_num"), 20), 1, 100);
        int first = (Math.max(parse(q.get("page"), 1), 1) - 1) * size;
        String month = q.get("date");
        int op = parse(q.get("op"), -1);
        String type = q.get("type") == null ? "-1" : q.get("type").trim();
        Wallet.Account a = Wallet.account(u.id);
        List<Wallet.Entry> all = newestFirst(a, coin ? "coin" : "score");
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal bill = BigDecimal.ZERO;
        BigDecimal totalIncome = BigDecimal.ZERO;
        List<Wallet.Entry> rows = new ArrayList<>();
        for (Wallet.Entry e : all) {
            boolean in = e.amount.signum() > 0;
            if (in) {
                totalIncome = totalIncome.add(e.amount);
            }
            if (month != null && !month.isEmpty() && !month.equals(Wallet.month(e.at))) {
                continue;
            }
            if (in) {
                income = income.add(e.amount);
            } else {
                bill = bill.add(e.amount.negate());
            }
            if ((op == 1 && !in) || (op == 0 && in) || (!"-1".equals(type) && !type.equals(e.kind))) {
                continue;
            }
            rows.add(e);
        }
        JsonArray coll = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            Wallet.Entry e = rows.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("type", e.info);
            o.addProperty("change_money", (e.amount.signum() > 0 ? "+" : "") + e.amount.toPlainString());
            o.addProperty("date", Wallet.minute(e.at));
            coll.add(o);
        }
        JsonObject d = new JsonObject();
        synchronized (a) {
            d.addProperty(coin ? "coin" : "score", (coin ? a.coin : a.score).toPlainString());
        }
        d.addProperty("income", income.toPlainString());
        d.addProperty("bill", bill.toPlainString());
        if (coin) {
            d.addProperty("totalIncome", totalIncome.toPlainString());
            d.addProperty("rate", "100秒豆=1元");
        }
        d.add("coll", coll);
        call.ok(Wallet.okData(d));
    }

    /** GET customer/gold/mycdetail ?page&num -> MYCDetailsBean data.coll. */
    private static void mycLedger(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject d = new JsonObject();
        d.add("coll", lines(newestFirst(Wallet.account(u.id), "myc"), call.query));
        call.ok(Wallet.okData(d));
    }

    /** GET customer/passcard/detail ?page&num -> MScoresBean data[]. */
    private static void mScoreLedger(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        call.ok(Wallet.okData(lines(newestFirst(Wallet.account(u.id), "m_score"), call.query)));
    }

    private static JsonArray lines(List<Wallet.Entry> rows, Map<String, String> q) {
        int size = clamp(parse(q.get("num"), 20), 1, 100);
        int first = (Math.max(parse(q.get("page"), 1), 1) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            Wallet.Entry e = rows.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("type", e.info);
            o.addProperty("change_money", e.amount.toPlainString());
            o.addProperty("date", Wallet.minute(e.at));
            list.add(o);
        }
        return list;
    }

    /** GET customer/passcard/balance -> GetpasscardBalanceResponse data{mScore, passableNum, rate}. */
    private static void passCardBalance(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        JsonObject d = new JsonObject();
        synchronized (a) {
            d.addProperty("mScore", Wallet.yuan(a.mScore));
            d.addProperty("passableNum", a.mScore.multiply(Wallet.KEO_RATE));
        }
        d.addProperty("rate", Wallet.KEO_RATE);
        call.ok(Wallet.okData(d));
    }

    /** POST customer/passcard/transfer {exchangeNum, paypassword} -> PasscardTransferResponse. */
    private static void passCardTransfer(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        Wallet.Result r = Wallet.exchangeMScore(u.id, Wallet.amount(body, "exchangeNum"),
                ImCloud.string(body, "paypassword"));
        if (!r.ok()) {
            call.ok(Wallet.fail(r));
            return;
        }
        JsonObject o = Wallet.okData(null);
        o.addProperty("message", "兑换成功，获得" + ((BigDecimal) r.value).toPlainString() + "KEO");
        call.ok(o);
    }

    // ---- recharge by WeChat Pay ----

    /**
     * POST payment/wxpaystandard/recharge {money} -> WXStartPayResponse: an unpaid WeChat order and the
     * parameters the app hands to WeChat; the balance grows only when WeChat's payment notice arrives.
     */
    private static void recharge(Call call) throws Exception {
        Backend.User u = me(call);
        if (u == null) {
            return;
        }
        BigDecimal money = Wallet.amount(call.json(), "money");
        Wallet.Result bad = Wallet.checkAmount(money);
        if (bad == null && money.compareTo(Wallet.MAX_RECHARGE) > 0) {
            bad = Wallet.refuse("单笔充值金额不能高于" + Wallet.MAX_RECHARGE.toPlainString() + "元");
        }
        if (bad != null) {
            call.ok(Wallet.fail(bad));
            return;
        }
        Wallet.WxOrder o = Wallet.wxOrder(u.id, money, "零钱充值",
                order -> Wallet.credit(order.userId, order.amount, "微信充值", "recharge"));
        call.ok(Wallet.okData(o.appPayParams()));
    }

    /** WeChat's payment notice (XML), answered in WeChat's XML. */
    private static void wxNotice(Call call) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)\\]\\]>|([^<]*))</\\1>", Pattern.DOTALL)
                .matcher(call.bodyText());
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String refused = Wallet.wxNotice(fields);
        String xml = refused == null
                ? "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>"
                : "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + refused
                + "]]></return_msg></xml>";
        Log.line("WeChat Pay notice " + fields.get("out_trade_no") + ": " + (refused == null ? "accepted" : refused));
        call.reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---- real name (IM server) ----

    /** POST user/get_auth -> GetAuthResponse: 200 when the real name is on record, 404 when not. */
    private static void getAuth(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        synchronized (a) {
            call.ok(a.realName == null ? Backend.error(Backend.NOT_FOUND, "未实名认证") : Backend.ok(authJson(a)));
        }
    }

    /** POST user/set_auth {realname, id_number} -> SetAuthResponse. */
    private static void setAuth(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        Wallet.Result r = Wallet.setRealName(u.id, trim(ImCloud.string(body, "realname")),
                trim(ImCloud.string(body, "id_number")));
        call.ok(r.ok() ? Backend.ok(null) : Backend.error(r.code, r.message));
    }

    /** POST user/get_auth_info -> UserAuthInfoBean result{realname, id_number}. */
    private static void getAuthInfo(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        synchronized (a) {
            call.ok(a.realName == null ? Backend.error(Backend.NOT_FOUND, "未实名认证") : Backend.ok(authJson(a)));
        }
    }

    private static JsonObject authJson(Wallet.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("realname", a.realName);
        o.addProperty("id_number", a.idNumber);
        return o;
    }

    // ---- operator ----

    private static void operatorWallet(Call call) throws Exception {
        Backend.User u = Backend.user(call.query.get("user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        Wallet.Account a = Wallet.account(u.id);
        JsonObject o = new JsonObject();
        synchronized (a) {
            o.addProperty("money", Wallet.yuan(a.money));
            o.addProperty("coin", a.coin.toPlainString());
            o.addProperty("score", a.score.toPlainString());
            o.addProperty("m_score", Wallet.yuan(a.mScore));
            o.addProperty("myc", Wallet.yuan(a.myc));
            o.addProperty("pay_password_set", a.hasPayPassword());
            if (a.realName != null) {
                o.addProperty("realname", a.realName);
                o.addProperty("id_number", a.idNumber);
            }
            JsonArray cards = new JsonArray();
            for (Wallet.Card c : a.cards) {
                JsonObject j = new JsonObject();
                j.addProperty("id", c.id);
                j.addProperty("number", c.number);
                j.addProperty("bank_name", c.bankName);
                j.addProperty("holder", c.holder);
                j.addProperty("phone", c.phone);
                cards.add(j);
            }
            o.add("cards", cards);
            JsonArray ws = new JsonArray();
            for (Wallet.Withdrawal w : a.withdrawals) {
                JsonObject j = withdrawalJson(w);
                j.addProperty("card_id", w.card.id);
                ws.add(j);
            }
            o.add("withdrawals", ws);
        }
        call.ok(Backend.ok(o));
    }

    private static void operatorAward(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User u = Backend.user(ImCloud.string(body, "user_id"));
        BigDecimal amount = Wallet.amount(body, "amount");
        if (u == null || amount == null) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "user_id and amount are required"));
            return;
        }
        long at = body.has("at") ? body.get("at").getAsLong() : System.currentTimeMillis();
        Wallet.Result r = Wallet.award(u.id, String.valueOf(ImCloud.string(body, "kind")), amount,
                ImCloud.string(body, "type"), at);
        call.ok(r.ok() ? Backend.ok(null) : Backend.error(r.code, r.message));
    }

    private static void operatorWxOrders(Call call) throws Exception {
        JsonArray list = new JsonArray();
        for (Wallet.WxOrder w : Wallet.wxOrders(String.valueOf(call.query.get("user_id")))) {
            JsonObject j = new JsonObject();
            j.addProperty("out_trade_no", w.outTradeNo);
            j.addProperty("prepay_id", w.prepayId);
            j.addProperty("total_fee", w.totalFee());
            j.addProperty("body", w.body);
            j.addProperty("paid", w.paid());
            list.add(j);
        }
        call.ok(Backend.ok(list));
    }

    // ---- helpers ----

    private static JsonObject status(int status) {
        JsonObject d = new JsonObject();
        d.addProperty("status", status);
        return d;
    }

    private static JsonObject message(String message) {
        JsonObject d = new JsonObject();
        d.addProperty("message", message);
        return d;
    }

    private static int intOf(JsonObject body, String key, int fallback) {
        return parse(ImCloud.string(body, key), fallback);
    }

    private static int parse(String s, int fallback) {
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Call.BadRequest("not a whole number: " + s);
        }
    }

    private static int clamp(int v, int low, int high) {
        return Math.max(low, Math.min(high, v));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
