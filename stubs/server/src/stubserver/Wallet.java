/*
 * Stand-in for the app's backend servers (not part of the app): the wallet the backend keeps for each user
 * (change balance and its ledger, gold coins, points, M-score and MYC with their ledgers, pay password, bank
 * cards, withdrawals, real-name record) and the WeChat Pay orders it places. WalletHandlers serves the app's
 * wallet calls from it; other areas call it to take a payment from the balance or to pay out:
 *
 *   Wallet.Result r = Wallet.pay(userId, new BigDecimal("12.50"), payPassword, "订单支付");
 *   if (!r.ok()) call.ok(Wallet.fail(r));            // {"code":r.code,"message":r.message,"data":{"message":..}}
 *   Wallet.credit(userId, amount, "红包退款", "refund");
 *   Wallet.WxOrder o = Wallet.wxOrder(userId, amount, "订单支付", order -> ...);   // paid later by WeChat's notice
 *   call.ok(Wallet.okData(o.appPayParams()));        // WXStartPayResponse
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public final class Wallet {

    /** Why a wallet operation was refused: the codes the app's wallet responses carry. */
    public static final int OK = 200;
    public static final int REFUSED = 400;
    public static final int NOT_FOUND = 404;
    /** The new pay password equals the old one (PayPwdActivity). */
    public static final int SAME_PASSWORD = 10086;

    /** Withdrawal limits and fee the backend sends (customer/cash/balance). */
    public static final BigDecimal MIN_WITHDRAW = new BigDecimal("50");
    public static final BigDecimal MAX_WITHDRAW = new BigDecimal("20000");
    public static final BigDecimal WITHDRAW_FEE = new BigDecimal("2.00");
    /** The most one WeChat recharge may bring in. */
    public static final BigDecimal MAX_RECHARGE = new BigDecimal("50000");
    /** KEO per M-score (customer/passcard/balance). */
    public static final BigDecimal KEO_RATE = new BigDecimal("0.1");
    public static final int MAX_CARDS = 10;

    /**
     * WeChat Pay: the merchant's app id, merchant id and API key, as the merchant platform gives them to the
     * backend. The key signs the pay parameters the app hands to WeChat and checks the signature of WeChat's
     * payment notice (the stand-in also plays WeChat's side; a test playing WeChat signs with the same key).
     */
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WX_MCH_ID = "1900000109";
    public static final String WX_API_KEY = "stubserverWxPayApiKey0123456789a";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong SEQ = new AtomicLong(1000);
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, WxOrder> WX_ORDERS = new ConcurrentHashMap<>();
    /** Card number -> id of the user it is bound to. */
    private static final Map<String, String> BOUND_CARDS = new ConcurrentHashMap<>();
    /** ID number -> id of the user whose real name it proves. */
    private static final Map<String, String> VERIFIED_IDS = new ConcurrentHashMap<>();

    private Wallet() {
    }

    /** The answer to a wallet operation. */
    public static final class Result {
        public final int code;
        public final String message;
        public final Object value;

        Result(int code, String message, Object value) {
            this.code = code;
            this.message = message;
            this.value = value;
        }

        public boolean ok() {
            return code == OK;
        }
    }

    static Result ok(Object value) {
        return new Result(OK, "success", value);
    }

    static Result refuse(String message) {
        return new Result(REFUSED, message, null);
    }

    /** One line of a ledger. */
    public static final class Entry {
        public final BigDecimal amount;
        public final String info;
        /** A type code of the ledger (gold coins, points) or a category (change: recharge, withdraw, pay...). */
        public final String kind;
        public final long at;

        Entry(BigDecimal amount, String info, String kind, long at) {
            this.amount = amount;
            this.info = info;
            this.kind = kind;
            this.at = at;
        }
    }

    public static final class Card {
        public final String id;
        public final String number;
        public final String bankName;
        public final String bankCode;
        public final String cardType;
        public final String holder;
        public final String phone;
        public final int color;

        Card(String id, String number, Bank bank, String holder, String phone) {
            this.id = id;
            this.number = number;
            this.bankName = bank.name;
            this.bankCode = bank.code;
            this.cardType = bank.cardType;
            this.holder = holder;
            this.phone = phone;
            this.color = bank.color;
        }

        public String last4() {
            return number.substring(number.length() - 4);
        }

        /** The number as the app shows it: every digit but the last four hidden. */
        public String masked() {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < number.length() - 4; i++) {
                b.append('*');
            }
            return b.append(last4()).toString();
        }

        public String formatted() {
            return "**** **** **** " + last4();
        }
    }

    public static final class Withdrawal {
        public final String id;
        public final String reqNo;
        public final Card card;
        public final BigDecimal amount;
        public final BigDecimal fee;
        public final long at;
        volatile String status = "审核中";
        volatile String rejectReason = "";
        volatile long completedAt;

        Withdrawal(String id, String reqNo, Card card, BigDecimal amount, BigDecimal fee, long at) {
            this.id = id;
            this.reqNo = reqNo;
            this.card = card;
            this.amount = amount;
            this.fee = fee;
            this.at = at;
        }
    }

    /** The wallet of one user; every change holds its lock. */
    public static final class Account {
        public final String userId;
        BigDecimal money = zero();
        BigDecimal coin = BigDecimal.ZERO;
        BigDecimal score = BigDecimal.ZERO;
        BigDecimal mScore = zero();
        BigDecimal myc = zero();
        final List<Entry> moneyLedger = new ArrayList<>();
        final List<Entry> coinLedger = new ArrayList<>();
        final List<Entry> scoreLedger = new ArrayList<>();
        final List<Entry> mScoreLedger = new ArrayList<>();
        final List<Entry> mycLedger = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        byte[] payPasswordSalt;
        byte[] payPasswordHash;
        /** Until when a checked SMS code (type 1) allows setting the pay password without the old one. */
        long payPasswordSmsUntil;
        /** Until when a right answer of customer/cash/checkpaypassword allows one payment without the password. */
        long payPasswordCheckedUntil;
        String realName;
        String idNumber;

        Account(String userId) {
            this.userId = userId;
        }

        public synchronized boolean hasPayPassword() {
            return payPasswordHash != null;
        }

        synchronized boolean checkPayPassword(String password) {
            return payPasswordHash != null && password != null
                    && MessageDigest.isEqual(payPasswordHash, Backend.hash(password, payPasswordSalt));
        }

        synchronized void setPayPassword(String password) {
            payPasswordSalt = new byte[16];
            RANDOM.nextBytes(payPasswordSalt);
            payPasswordHash = Backend.hash(password, payPasswordSalt);
        }

        public synchronized BigDecimal money() {
            return money;
        }

        public synchronized String realName() {
            return realName;
        }

        synchronized Card card(String id) {
            for (Card c : cards) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
            return null;
        }

        synchronized Withdrawal withdrawal(String id) {
            for (Withdrawal w : withdrawals) {
                if (w.id.equals(id)) {
                    return w;
                }
            }
            return null;
        }
    }

    public static Account account(String userId) {
        return ACCOUNTS.computeIfAbsent(userId, Account::new);
    }

    // ---- the balance: payments, pay-outs, refunds ----

    /**
     * Takes amount from the user's change balance after checking the pay password: refused when no pay
     * password is set, the password is wrong, the amount is not positive or has more than two decimals, or the
     * balance is short. purpose is the line the change ledger shows.
     */
    public static Result pay(String userId, BigDecimal amount, String payPassword, String purpose) {
        Account a = account(userId);
        synchronized (a) {
            if (!a.hasPayPassword()) {
                return refuse("请先设置支付密码");
            }
            if (!a.checkPayPassword(payPassword)) {
                return refuse("支付密码错误");
            }
            Result bad = checkAmount(amount);
            if (bad != null) {
                return bad;
            }
            if (a.money.compareTo(amount) < 0) {
                return refuse("零钱余额不足");
            }
            a.money = a.money.subtract(amount);
            a.moneyLedger.add(new Entry(amount.negate(), purpose, "pay", System.currentTimeMillis()));
            return ok(a.money);
        }
    }

    /** A right pay password (customer/cash/checkpaypassword) allows one payment in the next two minutes. */
    static void notePayPasswordChecked(String userId) {
        Account a = account(userId);
        synchronized (a) {
            a.payPasswordCheckedUntil = System.currentTimeMillis() + 2 * 60 * 1000;
        }
    }

    /**
     * A payment whose pay password the app checked just before (checkpaypassword, then an order that carries no
     * password, as the red packets of pay type 1 and 4): refused without such a check, for a bad amount or a
     * short balance; takes amount from the change balance, or from MYC when myc. The check is used up.
     */
    public static Result payChecked(String userId, BigDecimal amount, boolean myc, String purpose) {
        Account a = account(userId);
        synchronized (a) {
            if (a.payPasswordCheckedUntil < System.currentTimeMillis()) {
                return refuse("请先输入支付密码");
            }
            Result bad = checkAmount(amount);
            if (bad != null) {
                return bad;
            }
            long now = System.currentTimeMillis();
            if (myc) {
                if (a.myc.compareTo(amount) < 0) {
                    return refuse("MYC余额不足");
                }
                a.myc = a.myc.subtract(amount);
                a.mycLedger.add(new Entry(amount.negate(), purpose, "pay", now));
            } else {
                if (a.money.compareTo(amount) < 0) {
                    return refuse("零钱余额不足");
                }
                a.money = a.money.subtract(amount);
                a.moneyLedger.add(new Entry(amount.negate(), purpose, "pay", now));
            }
            a.payPasswordCheckedUntil = 0;
            return ok(myc ? a.myc : a.money);
        }
    }

    /** Puts amount into the user's change balance (a red packet received, a refund...); kind names the source. */
    public static void credit(String userId, BigDecimal amount, String purpose, String kind) {
        Account a = account(userId);
        BigDecimal yuan = amount.setScale(2, RoundingMode.HALF_UP);
        synchronized (a) {
            a.money = a.money.add(yuan);
            a.moneyLedger.add(new Entry(yuan, purpose, kind, System.currentTimeMillis()));
        }
    }

    public static BigDecimal balance(String userId) {
        return account(userId).money();
    }

    public static boolean checkPayPassword(String userId, String payPassword) {
        return account(userId).checkPayPassword(payPassword);
    }

    /** Null when amount is a positive amount of yuan with at most two decimals, else why not. */
    static Result checkAmount(BigDecimal amount) {
        if (amount == null || amount.signum() <= 0) {
            return refuse("金额必须大于0");
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            return refuse("金额最多两位小数");
        }
        return null;
    }

    /** A decimal amount from a JSON value (number or string), or null when it is none. */
    static BigDecimal amount(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        try {
            return new BigDecimal(e.getAsString().trim());
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return null;
        }
    }

    // ---- pay password ----

    static boolean isPayPassword(String p) {
        return p != null && p.matches("[0-9]{6}");
    }

    /** A checked SMS code lets the user set (or reset) the pay password during the next ten minutes. */
    static void allowPayPasswordBySms(String userId) {
        Account a = account(userId);
        synchronized (a) {
            a.payPasswordSmsUntil = System.currentTimeMillis() + 10 * 60 * 1000;
        }
    }

    // ---- real name ----

    /** A Chinese resident ID number: 18 characters with a valid birth date and check digit, or 15 digits. */
    public static boolean isIdNumber(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("[0-9]{15}")) {
            return isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        if (!isDate(id.substring(6, 14))) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == checks.charAt(sum % 11);
    }

    private static boolean isDate(String yyyymmdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            Date d = f.parse(yyyymmdd);
            return d.getTime() < System.currentTimeMillis() && d.getTime() > f.parse("19000101").getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /** A real name: 2 to 20 Chinese characters (with a middle dot) or letters and spaces. */
    public static boolean isRealName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 20
                && (name.matches("[\\u4e00-\\u9fa5·]+") || name.matches("[A-Za-z][A-Za-z .]*"));
    }

    /** Records the user's real name; refused for a bad name or ID, a second record, or an ID in use. */
    static Result setRealName(String userId, String name, String idNumber) {
        if (!isRealName(name)) {
            return refuse("请输入正确的真实姓名");
        }
        if (!isIdNumber(idNumber)) {
            return refuse("身份证号码有误，请核对后重新输入");
        }
        String id = idNumber.toUpperCase(Locale.US);
        Account a = account(userId);
        synchronized (a) {
            if (a.realName != null) {
                return refuse("您已完成实名认证");
            }
            String other = VERIFIED_IDS.putIfAbsent(id, userId);
            if (other != null && !other.equals(userId)) {
                return refuse("该身份证已被其他账号认证");
            }
            a.realName = name;
            a.idNumber = id;
            return ok(null);
        }
    }

    // ---- bank cards ----

    /** An issuer the backend knows by the first six digits of the card number (BIN). */
    static final class Bank {
        final String name;
        final String code;
        final String cardType;
        final int color;

        Bank(String name, String code, String cardType, int color) {
            this.name = name;
            this.code = code;
            this.cardType = cardType;
            this.color = color;
        }
    }

    private static final Map<String, Bank> BINS = new TreeMap<>();

    static {
        BINS.put("622202", new Bank("中国工商银行", "ICBC", "储蓄卡", 3));
        BINS.put("621226", new Bank("中国工商银行", "ICBC", "储蓄卡", 3));
        BINS.put("621700", new Bank("中国建设银行", "CCB", "储蓄卡", 0));
        BINS.put("622700", new Bank("中国建设银行", "CCB", "储蓄卡", 0));
        BINS.put("622848", new Bank("中国农业银行", "ABC", "储蓄卡", 2));
        BINS.put("621661", new Bank("中国银行", "BOC", "储蓄卡", 3));
        BINS.put("622588", new Bank("招商银行", "CMB", "储蓄卡", 3));
        BINS.put("622260", new Bank("交通银行", "COMM", "储蓄卡", 0));
        BINS.put("621799", new Bank("中国邮政储蓄银行", "PSBC", "储蓄卡", 2));
    }

    /** The issuer of a debit card number the backend accepts (16 to 19 digits, Luhn check), or null. */
    static Bank bankOf(String number) {
        if (number == null || !number.matches("[0-9]{16,19}") || !luhn(number)) {
            return null;
        }
        return BINS.get(number.substring(0, 6));
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * Binds a card whose bank-reserved phone has proved itself by SMS: refused without a pay password, for an
     * unknown card, a card already bound, a holder other than the real-name record (or, without one, a bad ID
     * number), or past MAX_CARDS.
     */
    static Result bindCard(String userId, String number, String holder, String idNumber, String phone) {
        Bank bank = bankOf(number);
        if (bank == null) {
            return refuse("暂不支持该银行卡，请更换储蓄卡");
        }
        Account a = account(userId);
        synchronized (a) {
            if (!a.hasPayPassword()) {
                return refuse("请先设置支付密码");
            }
            if (a.realName != null) {
                if (!a.realName.equals(holder)) {
                    return refuse("持卡人姓名与实名认证信息不一致");
                }
            } else if (!isRealName(holder) || !isIdNumber(idNumber)) {
                return refuse("持卡人姓名或身份证号码有误");
            }
            if (a.cards.size() >= MAX_CARDS) {
                return refuse("最多绑定" + MAX_CARDS + "张银行卡");
            }
            String owner = BOUND_CARDS.putIfAbsent(number, userId);
            if (owner != null) {
                return refuse(owner.equals(userId) ? "该银行卡已绑定" : "该银行卡已被其他账号绑定");
            }
            Card c = new Card(String.valueOf(SEQ.incrementAndGet()), number, bank, holder, phone);
            a.cards.add(c);
            return ok(c);
        }
    }

    static Result unbindCard(String userId, String cardId) {
        Account a = account(userId);
        synchronized (a) {
            Card c = a.card(cardId);
            if (c == null) {
                return new Result(NOT_FOUND, "银行卡不存在", null);
            }
            a.cards.remove(c);
            BOUND_CARDS.remove(c.number, userId);
            return ok(null);
        }
    }

    // ---- withdrawals ----

    /**
     * Takes amount from the balance toward one of the user's cards (the fee is kept from it): refused for a
     * missing or wrong pay password, an unknown card, an amount outside the limits or above the balance.
     */
    static Result withdraw(String userId, String cardId, BigDecimal amount, String payPassword) {
        Account a = account(userId);
        synchronized (a) {
            if (!a.hasPayPassword()) {
                return refuse("请先设置支付密码");
            }
            if (!a.checkPayPassword(payPassword)) {
                return refuse("支付密码错误");
            }
            Card card = a.card(cardId);
            if (card == null) {
                return refuse("请选择提现银行卡");
            }
            Result bad = checkAmount(amount);
            if (bad != null) {
                return bad;
            }
            if (amount.compareTo(MIN_WITHDRAW) < 0) {
                return refuse("单笔提现金额不能低于" + MIN_WITHDRAW.toPlainString() + "元");
            }
            if (amount.compareTo(MAX_WITHDRAW) > 0) {
                return refuse("单笔提现金额不能高于" + MAX_WITHDRAW.toPlainString() + "元");
            }
            if (amount.compareTo(a.money) > 0) {
                return refuse("金额已经超过可提余额");
            }
            long now = System.currentTimeMillis();
            String id = String.valueOf(SEQ.incrementAndGet());
            String reqNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now))
                    + String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            Withdrawal w = new Withdrawal(id, reqNo, card, amount.setScale(2, RoundingMode.HALF_UP), WITHDRAW_FEE, now);
            a.money = a.money.subtract(w.amount);
            a.withdrawals.add(0, w);
            a.moneyLedger.add(new Entry(w.amount.negate(), "提现-到" + card.bankName + "(" + card.last4() + ")",
                    "withdraw", now));
            return ok(w);
        }
    }

    // ---- gold coins, points, M-score, MYC ----

    /** The income and expense types of the gold-coin and points ledgers (customer/gold/goldoption, option). */
    static final String[][] COIN_INCOME = {{"1", "分享奖励"}, {"2", "代理收益"}, {"3", "系统赠送"}};
    static final String[][] COIN_BILL = {{"11", "兑换商品"}, {"12", "推广消耗"}};
    static final String[][] SCORE_INCOME = {{"1", "购物奖励"}, {"2", "活动奖励"}, {"3", "系统赠送"}};
    static final String[][] SCORE_BILL = {{"11", "积分兑换"}, {"12", "积分抵扣"}};

    static String typeName(String[][] income, String[][] bill, String type) {
        for (String[][] table : new String[][][]{income, bill}) {
            for (String[] row : table) {
                if (row[0].equals(type)) {
                    return row[1];
                }
            }
        }
        return null;
    }

    /**
     * Adds a line to one of the user's point ledgers ("coin", "score", "m_score", "myc") and changes its
     * balance; the backend does so when it rewards or charges the user. Refused for an unknown kind or type,
     * or when a charge exceeds the balance.
     */
    public static Result award(String userId, String kind, BigDecimal amount, String type, long at) {
        Account a = account(userId);
        synchronized (a) {
            switch (kind) {
                case "coin":
                case "score": {
                    boolean coin = kind.equals("coin");
                    String name = coin ? typeName(COIN_INCOME, COIN_BILL, type) : typeName(SCORE_INCOME, SCORE_BILL, type);
                    if (name == null || amount.signum() == 0 || amount.stripTrailingZeros().scale() > 0) {
                        return refuse("unknown type or bad amount");
                    }
                    boolean income = Integer.parseInt(type) < 10;
                    BigDecimal signed = income ? amount.abs() : amount.abs().negate();
                    BigDecimal balance = (coin ? a.coin : a.score).add(signed);
                    if (balance.signum() < 0) {
                        return refuse("balance too low");
                    }
                    if (coin) {
                        a.coin = balance;
                        a.coinLedger.add(new Entry(signed, name, type, at));
                    } else {
                        a.score = balance;
                        a.scoreLedger.add(new Entry(signed, name, type, at));
                    }
                    return ok(balance);
                }
                case "m_score":
                case "myc": {
                    boolean m = kind.equals("m_score");
                    amount = amount.setScale(2, RoundingMode.HALF_UP);
                    BigDecimal balance = (m ? a.mScore : a.myc).add(amount);
                    if (balance.signum() < 0) {
                        return refuse("balance too low");
                    }
                    String info = type == null || type.isEmpty() ? (amount.signum() > 0 ? "系统赠送" : "系统扣除") : type;
                    if (m) {
                        a.mScore = balance.setScale(2, RoundingMode.HALF_UP);
                        a.mScoreLedger.add(new Entry(amount, info, "award", at));
                    } else {
                        a.myc = balance.setScale(2, RoundingMode.HALF_UP);
                        a.mycLedger.add(new Entry(amount, info, "award", at));
                    }
                    return ok(balance);
                }
                default:
                    return refuse("unknown kind");
            }
        }
    }

    /** Exchanges M-score for KEO at KEO_RATE after checking the pay password and the M-score balance. */
    static Result exchangeMScore(String userId, BigDecimal count, String payPassword) {
        Account a = account(userId);
        synchronized (a) {
            if (!a.hasPayPassword()) {
                return refuse("请先设置支付密码");
            }
            if (!a.checkPayPassword(payPassword)) {
                return refuse("支付密码错误");
            }
            if (count == null || count.signum() <= 0 || count.stripTrailingZeros().scale() > 2) {
                return refuse("请输入正确的兑换数量");
            }
            if (count.compareTo(a.mScore) > 0) {
                return refuse("数量已超过可提现金额");
            }
            count = count.setScale(2, RoundingMode.UNNECESSARY);
            a.mScore = a.mScore.subtract(count);
            BigDecimal keo = count.multiply(KEO_RATE).stripTrailingZeros();
            a.mScoreLedger.add(new Entry(count.negate(), "兑换" + keo.toPlainString() + "KEO", "exchange",
                    System.currentTimeMillis()));
            return ok(keo);
        }
    }

    // ---- WeChat Pay orders ----

    /** An order placed with WeChat Pay (the stand-in plays WeChat's unified order: it issues the prepay id). */
    public static final class WxOrder {
        public final String outTradeNo;
        public final String prepayId;
        public final String userId;
        public final BigDecimal amount;
        public final String body;
        final Consumer<WxOrder> onPaid;
        volatile boolean paid;
        volatile String transactionId;

        WxOrder(String outTradeNo, String prepayId, String userId, BigDecimal amount, String body,
                Consumer<WxOrder> onPaid) {
            this.outTradeNo = outTradeNo;
            this.prepayId = prepayId;
            this.userId = userId;
            this.amount = amount;
            this.body = body;
            this.onPaid = onPaid;
        }

        public boolean paid() {
            return paid;
        }

        public int totalFee() {
            return amount.movePointRight(2).intValueExact();
        }

        /** What the app hands to WeChat (WXStartPayResponse.data), signed with the merchant key. */
        public JsonObject appPayParams() {
            Map<String, String> p = new TreeMap<>();
            p.put("appid", WX_APP_ID);
            p.put("partnerid", WX_MCH_ID);
            p.put("prepayid", prepayId);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Im.randomString(32));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String sign = sign(p);
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                o.addProperty(e.getKey(), e.getValue());
            }
            o.addProperty("sign", sign);
            return o;
        }
    }

    /** Places an unpaid WeChat order for the user; onPaid runs once when WeChat's payment notice arrives. */
    public static WxOrder wxOrder(String userId, BigDecimal amount, String body, Consumer<WxOrder> onPaid) {
        String outTradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + SEQ.incrementAndGet();
        WxOrder o = new WxOrder(outTradeNo, "wx" + Im.randomString(30), userId,
                amount.setScale(2, RoundingMode.HALF_UP), body, onPaid);
        WX_ORDERS.put(outTradeNo, o);
        return o;
    }

    public static List<WxOrder> wxOrders(String userId) {
        List<WxOrder> list = new ArrayList<>();
        for (WxOrder o : WX_ORDERS.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> x.outTradeNo.compareTo(y.outTradeNo));
        return list;
    }

    /**
     * WeChat's payment notice: the fields of its XML. Checks the signature and the amount, marks the order
     * paid once and runs its onPaid. Returns null when accepted, else why not.
     */
    static String wxNotice(Map<String, String> fields) {
        String sign = fields.get("sign");
        Map<String, String> signed = new TreeMap<>(fields);
        signed.remove("sign");
        if (sign == null || !sign.equalsIgnoreCase(sign(signed))) {
            return "签名错误";
        }
        if (!"SUCCESS".equals(fields.get("return_code")) || !"SUCCESS".equals(fields.get("result_code"))) {
            return null;
        }
        WxOrder o = WX_ORDERS.get(String.valueOf(fields.get("out_trade_no")));
        if (o == null) {
            return "订单不存在";
        }
        if (!String.valueOf(o.totalFee()).equals(fields.get("total_fee"))) {
            return "金额不符";
        }
        synchronized (o) {
            if (o.paid) {
                return null;
            }
            o.paid = true;
            o.transactionId = fields.get("transaction_id");
        }
        if (o.onPaid != null) {
            o.onPaid.accept(o);
        }
        return null;
    }

    /** WeChat Pay's signature: MD5 of the non-empty fields in key order, then "&key=" and the API key. */
    static String sign(Map<String, String> fields) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        b.append("key=").append(WX_API_KEY);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----

    static BigDecimal zero() {
        return BigDecimal.ZERO.setScale(2, RoundingMode.UNNECESSARY);
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** {"code":200,"message":"success","data":data}: the shape of the app's wallet responses. */
    public static JsonObject okData(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("message", "success");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A refusal as the wallet responses carry it: the message both at the top and under data (BaseBankBean). */
    public static JsonObject fail(Result r) {
        return fail(r.code, r.message);
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    static String dateTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String minute(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    static String month(long ms) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(ms));
    }

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
