/*
 * Stand-in for the app's backend servers (not part of the app): the mall and the opening of a shop.
 *   shop server (https://shopserver.example/, the user found by the access-token header): the boutique mall
 *     (cms/home/newgetioshome, cms/home/brandproducts), categories (shop/index/getclassify), hot words
 *     (shop/index/gethotsearch), a shop's name and logo (shop/index/baseinfo), the theme malls (cms/home/getgyproduct, getstproduct, getsdproduct, getproduct),
 *     search (catalogsearch/index/index), one shop's cart (checkout/cart/index, ticking its goods for the
 *     checkout: checkout/cart/changeactive), buy now (checkout/cart/buynow,
 *     checkout/onepage/submit), the shop deposit (payment/yepay/deposit from the change, payment/wxpaystandard/
 *     deposit by WeChat Pay);
 *   IM server (SealAction): group/is_group_name, group/apply_shop_group, group/get_user_shop_id,
 *     agent/get_points_rule.
 * The catalogue (shops, products, the malls each product is in, categories, hot words) is the data file
 * stubs/server/mall-catalogue.json, read at start from the working folder; its shops and products live in Mall
 * like every other shop's. Orders, addresses, freight and the cart checkout are OrderHandlers'.
 *
 * A shop application stands as MeHandlers answers group/apply_shop_status: 2017 under review once applied,
 * then as the review decides: 2015 approved, 2018 (group and shop, the four steps) or 2022 (shop only) refused
 * with the reason; 2019 once the 1000.00 deposit is paid, which opens the shop and its shop group.
 *
 * Operator calls (http://im.chatserver.example/__operator/mall/...), what the mall's operator does:
 *   POST review {"user_id","approve":true|false,"reason"?} -> {"code":200}  decides an application under review
 *   GET  application?user_id= -> {"code":200,"result":{"status","request":{..},"reason","group_id"}}
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MallHandlers {

    public static final BigDecimal DEPOSIT = new BigDecimal("1000.00");

    static final int REVIEWING = 2017;
    static final int APPROVED = 2015;
    static final int REFUSED_GROUP_AND_SHOP = 2018;
    static final int DEPOSIT_PAID = 2019;
    static final int REFUSED_SHOP = 2022;

    private static final int NAME_FREE = 2021;
    private static final int MAX_GROUP_NAME = 30;

    /** A product of the catalogue, with what the mall pages show of it. */
    static final class Listing {
        final Mall.Product product;
        final Mall.Shop shop;
        final int sales;
        final Set<String> malls;
        final String category;
        final int order;

        Listing(Mall.Product product, Mall.Shop shop, int sales, Set<String> malls, String category, int order) {
            this.product = product;
            this.shop = shop;
            this.sales = sales;
            this.malls = malls;
            this.category = category;
            this.order = order;
        }
    }

    /** A user's shop application. */
    static final class Application {
        final String userId;
        JsonObject request;
        boolean groupAndShop;
        int status = REVIEWING;
        String reason = "";
        String groupId = "";

        Application(String userId) {
            this.userId = userId;
        }
    }

    private static final List<Listing> LISTINGS = new ArrayList<>();
    private static final List<Mall.Shop> BOUTIQUE = new ArrayList<>();
    private static final Map<Integer, Integer> STARS = new LinkedHashMap<>();
    private static JsonArray categories = new JsonArray();
    private static JsonArray hotWords = new JsonArray();
    private static final Map<String, Application> APPLICATIONS = new ConcurrentHashMap<>();

    /** The theme malls by path: 公益, 军人之家, 学生, 群主. */
    private static final String[][] THEME_MALLS = {
            {"cms/home/getgyproduct", "gy"}, {"cms/home/getstproduct", "st"}, {"cms/home/getsdproduct", "sd"},
            {"cms/home/getproduct", "qz"}};

    private MallHandlers() {
    }

    static void register(Router router) {
        load(new File(System.getProperty("stubserver.catalogue", "stubs/server/mall-catalogue.json")));
        String[] s = WalletHandlers.SHOP_HOSTS;
        router.on(s, "cms/home/newgetioshome", MallHandlers::boutiqueShops);
        router.on(s, "cms/home/brandproducts", MallHandlers::boutiqueProducts);
        router.on(s, "shop/index/getclassify", call -> call.ok(Wallet.okData(categories)));
        router.on(s, "shop/index/gethotsearch", call -> call.ok(Wallet.okData(hotWords)));
        router.on(s, "shop/index/baseinfo", MallHandlers::shopInfo);
        for (String[] m : THEME_MALLS) {
            router.on(s, m[0], call -> themeMall(call, m[1]));
        }
        router.on(s, "catalogsearch/index/index", MallHandlers::search);
        router.on(s, "checkout/cart/index", MallHandlers::cart);
        router.on(s, "checkout/cart/changeactive", MallHandlers::tick);
        router.on(s, "checkout/cart/buynow", MallHandlers::buyNow);
        router.on(s, "checkout/onepage/submit", MallHandlers::submitOne);
        router.on(s, "payment/yepay/deposit", MallHandlers::depositFromChange);
        router.on(s, "payment/wxpaystandard/deposit", MallHandlers::depositByWeChat);
        String[] im = Backend.IM_HOSTS;
        router.on(im, "group/is_group_name", MallHandlers::checkGroupName);
        router.on(im, "group/apply_shop_group", MallHandlers::apply);
        router.on(im, "group/get_user_shop_id", MallHandlers::userShopGroup);
        router.on(im, "agent/get_points_rule", MallHandlers::pointsRule);
        router.on(im, "__operator/mall/review", MallHandlers::operatorReview);
        router.on(im, "__operator/mall/application", MallHandlers::operatorApplication);
    }

    // ---- the catalogue ----

    private static void load(File file) {
        if (!file.isFile()) {
            Log.line("mall: no catalogue at " + file.getAbsolutePath());
            return;
        }
        try {
            JsonObject c = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            Map<String, Mall.Shop> shops = new LinkedHashMap<>();
            for (JsonElement e : c.getAsJsonArray("shops")) {
                JsonObject o = e.getAsJsonObject();
                Mall.Shop shop = Mall.addShop(str(o, "name"), str(o, "logo"), new BigDecimal(str(o, "freight")),
                        new BigDecimal(str(o, "free_over")));
                shops.put(str(o, "key"), shop);
                STARS.put(shop.id, o.get("star").getAsInt());
                if (o.get("boutique").getAsBoolean()) {
                    BOUTIQUE.add(shop);
                }
            }
            int n = 0;
            for (JsonElement e : c.getAsJsonArray("products")) {
                JsonObject o = e.getAsJsonObject();
                Mall.Shop shop = shops.get(str(o, "shop"));
                Mall.Product p = Mall.addProduct(shop.id, str(o, "name"), new BigDecimal(str(o, "price")),
                        "http://cdn.example/mall/p" + (n + 1) + ".png", str(o, "sku"));
                Set<String> malls = new HashSet<>();
                for (JsonElement m : o.getAsJsonArray("malls")) {
                    malls.add(m.getAsString());
                }
                LISTINGS.add(new Listing(p, shop, o.get("sales").getAsInt(), malls, str(o, "category"), n++));
            }
            categories = c.getAsJsonArray("categories");
            hotWords = c.getAsJsonArray("hot");
            Log.line("mall: " + shops.size() + " shops, " + LISTINGS.size() + " products");
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the mall catalogue " + file, e);
        }
    }

    /** GET cms/home/newgetioshome -> {data:{goods_shop:[{shop:{id,name,logo,star}, goods:[3 of its products]}]}}. */
    private static void boutiqueShops(Call call) throws Exception {
        JsonArray list = new JsonArray();
        for (Mall.Shop shop : BOUTIQUE) {
            JsonObject s = new JsonObject();
            s.addProperty("id", String.valueOf(shop.id));
            s.addProperty("name", shop.name);
            s.addProperty("logo", shop.logo);
            s.addProperty("star", String.valueOf(STARS.get(shop.id)));
            JsonArray goods = new JsonArray();
            for (Listing l : LISTINGS) {
                if (l.shop == shop && goods.size() < 3) {
                    goods.add(product(l, false));
                }
            }
            JsonObject row = new JsonObject();
            row.add("shop", s);
            row.add("goods", goods);
            list.add(row);
        }
        JsonObject d = new JsonObject();
        d.add("goods_shop", list);
        call.ok(Wallet.okData(d));
    }

    /** GET cms/home/brandproducts?pageNum=<from 1> -> {data:{count, products:[..]}}, the best sellers first, 10 a page. */
    private static void boutiqueProducts(Call call) throws Exception {
        List<Listing> all = inMall("boutique");
        all.sort(Comparator.comparingInt((Listing l) -> -l.sales));
        JsonObject d = new JsonObject();
        d.addProperty("count", all.size());
        d.add("products", page(all, intOf(call.query.get("pageNum"), 1), 10));
        call.ok(Wallet.okData(d));
    }

    /**
     * GET cms/home/get*product?type=&page=<from 1>&page_num= -> {data:[..]}: one theme mall's products, by
     * type: 1 the best sellers first, 2 the newest first, 3 the cheapest first, else the mall's own order.
     */
    private static void themeMall(Call call, String mall) throws Exception {
        List<Listing> all = inMall(mall);
        switch (intOf(call.query.get("type"), -1)) {
            case 1: all.sort(Comparator.comparingInt((Listing l) -> -l.sales)); break;
            case 2: all.sort(Comparator.comparingInt((Listing l) -> -l.order)); break;
            case 3: all.sort(Comparator.comparing((Listing l) -> l.product.price)); break;
            default: break;
        }
        int size = Math.max(1, Math.min(50, intOf(call.query.get("page_num"), 10)));
        call.ok(Wallet.okData(page(all, intOf(call.query.get("page"), 1), size)));
    }

    /** GET catalogsearch/index/index?q= -> {data:{products:[..]}}: the products whose name holds the words. */
    private static void search(Call call) throws Exception {
        String q = call.query.get("q");
        if (q == null || q.trim().isEmpty()) {
            call.ok(Wallet.fail(Backend.BAD_REQUEST, "请输入搜索内容"));
            return;
        }
        JsonArray found = new JsonArray();
        for (Listing l : LISTINGS) {
            if (l.product.name.toLowerCase().contains(q.trim().toLowerCase())) {
                found.add(product(l, true));
            }
        }
        JsonObject d = new JsonObject();
        d.add("products", found);
        call.ok(Wallet.okData(d));
    }

    private static List<Listing> inMall(String mall) {
        List<Listing> list = new ArrayList<>();
        for (Listing l : LISTINGS) {
            if (l.malls.contains(mall)) {
                list.add(l);
            }
        }
        return list;
    }

    private static JsonArray page(List<Listing> all, int page, int size) {
        JsonArray rows = new JsonArray();
        int from = (Math.max(1, page) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(product(all.get(i), true));
        }
        return rows;
    }

    private static JsonObject product(Listing l, boolean withSales) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", l.product.id);
        o.addProperty("name", l.product.name);
        o.addProperty("image", l.product.image);
        o.addProperty("price", Wallet.yuan(l.product.price));
        if (withSales) {
            o.addProperty("score", String.valueOf(l.sales));
        }
        return o;
    }

    /** GET shop/index/baseinfo?shop_id= -> ShopBaseInfoResponse {data:{id, name, logo}}. */
    private static void shopInfo(Call call) throws Exception {
        Mall.Shop shop = Mall.shop(intOf(call.query.get("shop_id"), 0));
        if (shop == null) {
            call.ok(Wallet.fail(Backend.NOT_FOUND, "店铺不存在"));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(shop.id));
        o.addProperty("name", shop.name);
        o.addProperty("logo", shop.logo);
        call.ok(Wallet.okData(o));
    }

    // ---- cart and buy now ----

    /**
     * GET checkout/cart/index?shop_id= -> MyCartBean {data:{store:{id,name,logo_url,star}, items:[..]}}: the
     * user's cart lines of that shop (without one, of the shop of the first line).
     */
    private static void cart(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        List<Mall.CartLine> lines = Mall.cart(u.id);
        int shopId = intOf(call.query.get("shop_id"), lines.isEmpty() ? 0 : lines.get(0).product.shopId);
        Mall.Shop shop = Mall.shop(shopId);
        if (shop == null) {
            call.ok(Wallet.fail(Backend.NOT_FOUND, lines.isEmpty() ? "购物车是空的" : "店铺不存在"));
            return;
        }
        JsonObject store = new JsonObject();
        store.addProperty("id", String.valueOf(shop.id));
        store.addProperty("name", shop.name);
        store.addProperty("logo_url", shop.logo);
        store.addProperty("star", STARS.getOrDefault(shop.id, 0));
        JsonArray items = new JsonArray();
        for (Mall.CartLine l : lines) {
            if (l.product.shopId != shop.id) {
                continue;
            }
            JsonObject i = new JsonObject();
            i.addProperty("shop_id", String.valueOf(shop.id));
            i.addProperty("item_id", l.product.id);
            i.addProperty("active", l.active ? 1 : 0);
            i.addProperty("product_id", l.product.id);
            i.addProperty("sku", l.sku);
            i.addProperty("name", l.product.name);
            i.addProperty("qty", l.qty);
            i.addProperty("product_price", Wallet.yuan(l.product.price));
            i.addProperty("product_image", l.product.image);
            i.addProperty("custom_option_sku", l.sku);
            i.addProperty("isChoosed", l.active);
            items.add(i);
        }
        JsonObject d = new JsonObject();
        d.add("store", store);
        d.add("items", items);
        call.ok(Wallet.okData(d));
    }

    /**
     * POST checkout/cart/changeactive {items:"{\"<item_id>\":1|0,..}", shop_id} -> {code, message}: ticks (1)
     * or unticks (0) the cart's goods of that shop; the checkout (checkout/onepage/submitorder) takes the ticked.
     */
    private static void tick(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        JsonObject items = new JsonParser().parse(str(b, "items").isEmpty() ? "{}" : str(b, "items")).getAsJsonObject();
        int shopId = intOf(str(b, "shop_id"), 0);
        synchronized (Mall.class) {
            for (Map.Entry<String, JsonElement> e : items.entrySet()) {
                boolean found = false;
                for (Mall.CartLine l : Mall.cart(u.id)) {
                    if (l.product.id.equals(e.getKey()) && l.product.shopId == shopId) {
                        l.active = e.getValue().getAsInt() == 1;
                        found = true;
                    }
                }
                if (!found) {
                    call.ok(Wallet.fail(Backend.NOT_FOUND, "购物车中没有该商品"));
                    return;
                }
            }
        }
        call.ok(Wallet.okData(null));
    }

    /**
     * POST checkout/cart/buynow {product_id, qty, shop_id, custom_option, ..} (what the H5 page hands to the app)
     * -> BuyProductResponse {data:{products:{..}, shop:{id,name,logo_url}}}.
     */
    private static void buyNow(Call call) throws Exception {
        if (WalletHandlers.me(call) == null) {
            return;
        }
        JsonObject b = call.json();
        Mall.Product p = Mall.product(ImCloud.string(b, "product_id"));
        int qty = intOf(ImCloud.string(b, "qty"), 0);
        int shopId = intOf(ImCloud.string(b, "shop_id"), 0);
        if (p == null || (shopId != 0 && shopId != p.shopId)) {
            call.ok(Wallet.fail(Backend.NOT_FOUND, "商品不存在"));
            return;
        }
        if (qty < 1 || qty > 999) {
            call.ok(Wallet.fail(Wallet.REFUSED, "数量有误"));
            return;
        }
        String option = ImCloud.string(b, "custom_option");
        JsonObject products = new JsonObject();
        products.addProperty("product_id", p.id);
        products.addProperty("sku", p.sku);
        products.addProperty("name", p.name);
        products.addProperty("img_url", p.image);
        products.addProperty("product_price", Wallet.yuan(p.price));
        products.addProperty("qty", qty);
        products.addProperty("custom_option_sku", option == null || option.isEmpty() ? p.sku : option);
        Mall.Shop shop = Mall.shop(p.shopId);
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(shop.id));
        s.addProperty("name", shop.name);
        s.addProperty("logo_url", shop.logo);
        JsonObject d = new JsonObject();
        d.add("products", products);
        d.add("shop", s);
        call.ok(Wallet.okData(d));
    }

    /**
     * POST checkout/onepage/submit {address_id, billing, shop_id, qty, custom_option_sku, product_id,
     * order_remark, ..} -> ConfirmOrderBean {data:{order_id, increment_id}}: an unpaid order of one product
     * (the freight worked out by the shop's rule).
     */
    private static void submitOne(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        Mall.Product p = Mall.product(ImCloud.string(b, "product_id"));
        int qty = intOf(ImCloud.string(b, "qty"), 0);
        if (p == null || p.shopId != intOf(ImCloud.string(b, "shop_id"), 0)) {
            call.ok(Wallet.fail(Backend.NOT_FOUND, "商品不存在"));
            return;
        }
        if (qty < 1 || qty > 999) {
            call.ok(Wallet.fail(Wallet.REFUSED, "数量有误"));
            return;
        }
        String sku = ImCloud.string(b, "custom_option_sku");
        try {
            Mall.Order o = Mall.place(u.id, p.shopId, intOf(ImCloud.string(b, "address_id"), 0),
                    Collections.singletonList(new Mall.CartLine(p, qty, sku == null || sku.isEmpty() ? p.sku : sku)),
                    ImCloud.string(b, "order_remark"));
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.incrementId);
            d.addProperty("increment_id", o.incrementId);
            call.ok(Wallet.okData(d));
        } catch (Mall.Refused e) {
            call.ok(Wallet.fail(Wallet.REFUSED, e.getMessage()));
        }
    }

    // ---- opening a shop ----

    /** POST group/is_group_name {name} -> {code}: 2021 free, 2000 too long, 2001 bad characters, 2002 taken. */
    private static void checkGroupName(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int code = nameCode(me.id, ImCloud.string(call.json(), "name"));
        call.ok(Router.error(code, code == NAME_FREE ? "" : OpenShopMessages.of(code)));
    }

    private static int nameCode(String userId, String name) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty() || n.length() > MAX_GROUP_NAME) {
            return 2000;
        }
        if (!n.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+")) {
            return 2001;
        }
        for (Application a : APPLICATIONS.values()) {
            if (!a.userId.equals(userId) && a.groupAndShop && n.equals(str(a.request, "name"))) {
                return 2002;
            }
        }
        return NAME_FREE;
    }

    /**
     * POST group/apply_shop_group CreateShopRequest -> {code}: 200 and the application under review; 2006 a
     * shop already, 2007 under review already, 2011 a step left out, 2000-2002 the group name, 2003 the real
     * name, 2004 the ID number, 2005 the phone.
     */
    private static void apply(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject r = call.json();
        boolean groupAndShop = !"1".equals(str(r, "isShop"));
        int code = check(me.id, r, groupAndShop);
        if (code != Backend.OK) {
            call.ok(Router.error(code, OpenShopMessages.of(code)));
            return;
        }
        Application a = new Application(me.id);
        a.request = r;
        a.groupAndShop = groupAndShop;
        APPLICATIONS.put(me.id, a);
        MeHandlers.setShopApplication(me.id, REVIEWING, "");
        Log.line("shop application of " + me.id + ": " + r);
        call.ok(Backend.ok(null));
    }

    private static int check(String userId, JsonObject r, boolean groupAndShop) {
        Application old = APPLICATIONS.get(userId);
        if (old != null && old.status == REVIEWING) {
            return 2007;
        }
        if (old != null && (old.status == APPROVED || old.status == DEPOSIT_PAID)) {
            return 2006;
        }
        List<String> required = new ArrayList<>(java.util.Arrays.asList("companyName", "businessLicense",
                "legalPerson", "type", "cardIdFront", "cardIdReverse", "userName", "phone"));
        if (groupAndShop) {
            required.addAll(java.util.Arrays.asList("typeId", "name", "portraitUri", "realName", "idCard",
                    "idFrontPhoto", "idCounterPhoto"));
        }
        for (String k : required) {
            if (str(r, k).trim().isEmpty()) {
                return 2011;
            }
        }
        if (groupAndShop) {
            int name = nameCode(userId, str(r, "name"));
            if (name != NAME_FREE) {
                return name;
            }
            if (str(r, "realName").trim().length() > 10) {
                return 2003;
            }
            if (!Wallet.isIdNumber(str(r, "idCard").trim())) {
                return 2004;
            }
        }
        if (!str(r, "phone").trim().matches("1[0-9]{10}")) {
            return 2005;
        }
        return Backend.OK;
    }

    /** POST group/get_user_shop_id -> {"code":200,"result":{"groupId"}}: the user's shop group, once opened. */
    private static void userShopGroup(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Application a = APPLICATIONS.get(me.id);
        if (a == null || a.groupId.isEmpty()) {
            call.ok(Backend.error(Backend.NOT_FOUND, "店铺群不存在"));
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("groupId", a.groupId);
        call.ok(Backend.ok(r));
    }

    /**
     * POST agent/get_points_rule {type} -> {"code":200,"result":{"money","points"}}: the least amount points
     * may pay towards, and the share (percent) of the price they may pay.
     */
    private static void pointsRule(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("money", 20);
        r.addProperty("points", "6".equals(ImCloud.string(call.json(), "type")) ? 10 : 20);
        call.ok(Backend.ok(r));
    }

    /** POST payment/yepay/deposit {paypassword, points} -> BaseResponse: the deposit from the change. */
    private static void depositFromChange(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        Application a = depositDue(call, u, ImCloud.string(b, "points"));
        if (a == null) {
            return;
        }
        synchronized (a) {
            Wallet.Result r = Wallet.pay(u.id, DEPOSIT, ImCloud.string(b, "paypassword"), "开店保证金");
            if (!r.ok()) {
                call.ok(Wallet.fail(r));
                return;
            }
            open(a);
        }
        call.ok(Wallet.okData(null));
    }

    /** POST payment/wxpaystandard/deposit {points} -> WXStartPayResponse: the deposit by WeChat Pay. */
    private static void depositByWeChat(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Application a = depositDue(call, u, ImCloud.string(call.json(), "points"));
        if (a == null) {
            return;
        }
        Wallet.WxOrder w = Wallet.wxOrder(u.id, DEPOSIT, "开店保证金", paid -> {
            synchronized (a) {
                if (a.status == APPROVED) {
                    open(a);
                } else {
                    Wallet.credit(paid.userId, paid.amount, "保证金退回", "refund");
                }
            }
        });
        call.ok(Wallet.okData(w.appPayParams()));
    }

    /** The user's approved application; else answers why no deposit is due and returns null. */
    private static Application depositDue(Call call, Backend.User u, String points) throws Exception {
        Application a = APPLICATIONS.get(u.id);
        if (a == null || a.status != APPROVED) {
            call.ok(Wallet.fail(Wallet.REFUSED, a != null && a.status == DEPOSIT_PAID ? "保证金已缴纳" : "店铺申请尚未通过审核"));
            return null;
        }
        if (points != null && !points.trim().isEmpty() && new BigDecimal(points.trim()).signum() != 0) {
            call.ok(Wallet.fail(Wallet.REFUSED, "积分不足"));
            return null;
        }
        return a;
    }

    /** The deposit is paid: the shop opens in the mall and its shop group with the user as owner. */
    private static void open(Application a) {
        JsonObject r = a.request;
        String name = a.groupAndShop ? str(r, "name") : str(r, "companyName");
        Mall.Shop shop = Mall.addShop(name, str(r, "shopLogo"), null, null);
        GroupHandlers.Group g = GroupHandlers.createGroup(a.userId, name, GroupHandlers.TYPE_SHOP,
                Collections.emptyList());
        g.portraitUri = str(r, "portraitUri");
        g.shopType = intOf(str(r, "typeId"), 1);
        g.shopId = shop.id;
        a.groupId = g.id;
        a.status = DEPOSIT_PAID;
        MeHandlers.setShopApplication(a.userId, DEPOSIT_PAID, "");
    }

    // ---- operator ----

    private static void operatorReview(Call call) throws Exception {
        JsonObject b = call.json();
        Application a = APPLICATIONS.get(str(b, "user_id"));
        if (a == null || a.status != REVIEWING) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "no application under review"));
            return;
        }
        if (b.has("approve") && b.get("approve").getAsBoolean()) {
            a.status = APPROVED;
            a.reason = "";
        } else {
            a.status = a.groupAndShop ? REFUSED_GROUP_AND_SHOP : REFUSED_SHOP;
            JsonObject why = new JsonObject();
            why.addProperty("refuseInfo", Backend.required(b, "reason"));
            why.addProperty("groupData", a.request.toString());
            why.addProperty("shopData", a.request.toString());
            a.reason = why.toString();
        }
        MeHandlers.setShopApplication(a.userId, a.status, a.reason);
        call.ok(Backend.ok(null));
    }

    private static void operatorApplication(Call call) throws Exception {
        Application a = APPLICATIONS.get(String.valueOf(call.query.get("user_id")));
        if (a == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no application"));
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", a.status);
        r.add("request", a.request);
        r.addProperty("reason", a.reason);
        r.addProperty("group_id", a.groupId);
        call.ok(Backend.ok(r));
    }

    // ---- helpers ----

    /** The messages the app shows for the application's codes (OpenShopFragment.getErrorMessage). */
    private static final class OpenShopMessages {
        static String of(int code) {
            switch (code) {
                case 2000: return "群名的长度超出限制（1到30位）";
                case 2001: return "群名只支持中英文、数字、下划线";
                case 2002: return "群已存在";
                case 2003: return "真实姓名的长度超出限制（1到10位）";
                case 2004: return "身份证号码不正确";
                case 2005: return "电话号码无效";
                case 2006: return "你已经创建了一个商家群";
                case 2007: return "已经提交过申请正在审核中";
                case 2011: return "参数不能全部为空";
                default: return "请求出错";
            }
        }
    }

    private static String str(JsonObject o, String key) {
        String s = o == null ? null : ImCloud.string(o, key);
        return s == null ? "" : s;
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
