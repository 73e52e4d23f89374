/*
 * Stand-in for the app's backend servers (not part of the app): the state of the shop server
 * (https://shopserver.example/) as far as orders go: shops, their products, each user's cart, delivery
 * addresses, orders with their status moves, after-sales (refunds and returns), and the shops a user follows.
 * OrderHandlers serves the app's calls from it; other areas (the mall's cart and checkout) use it too:
 *
 *   Mall.Shop s = Mall.addShop("某某旗舰店", logo, new BigDecimal("10.00"), new BigDecimal("99"));
 *   Mall.Product p = Mall.addProduct(s.id, "保温杯", new BigDecimal("59.00"), image, "颜色:白");
 *   Mall.addToCart(userId, p.id, 2, null);
 *   Mall.Order o = Mall.checkout(userId, s.id, addressId, remark);     // from the active cart lines
 *
 * Order status (order_status): 1 unpaid, 2 paid (to ship), 3 shipped, 4 finished (no after-sale any more),
 * 5 closed (cancelled, or every item refunded), 6 received. The order list shows 7 for an order with an
 * after-sale under way or done. After-sale status: 1 applied, 2 agreed (the buyer sends the goods back),
 * 3 goods on their way back, 4 refunded, 5 refused by the shop, 6 withdrawn by the buyer, 7 the platform looks
 * into it. A refund goes back to the buyer's change (Wallet.credit).
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class Mall {

    public static final int UNPAID = 1;
    public static final int PAID = 2;
    public static final int SHIPPED = 3;
    public static final int FINISHED = 4;
    public static final int CLOSED = 5;
    public static final int RECEIVED = 6;
    /** The list's status of an order with an after-sale. */
    public static final int IN_AFTER_SALE = 7;

    public static final int AS_APPLIED = 1;
    public static final int AS_AGREED = 2;
    public static final int AS_RETURNING = 3;
    public static final int AS_REFUNDED = 4;
    public static final int AS_REFUSED = 5;
    public static final int AS_WITHDRAWN = 6;
    public static final int AS_PLATFORM = 7;

    /** After-sale kinds (cancel_type): a refund alone, or the goods back and a refund. */
    public static final int REFUND_ONLY = 1;
    public static final int RETURN_AND_REFUND = 2;

    public static final int MAX_ADDRESSES = 20;
    public static final int MAX_VOUCHERS = 3;

    /** The express companies a returned parcel may go with (customer/aftersale/getallexpress). */
    public static final String[][] EXPRESS = {
            {"SF", "顺丰速运"}, {"ZTO", "中通快递"}, {"YTO", "圆通速递"}, {"STO", "申通快递"}, {"YD", "韵达快递"},
            {"HTKY", "百世快递"}, {"EMS", "邮政EMS"}, {"JD", "京东物流"}};

    /** Refund reasons by after-sale kind (customer/reason/index). */
    static final String[][] REASONS_REFUND = {
            {"101", "不想要了"}, {"102", "拍错了/多拍了"}, {"103", "未按约定时间发货"}, {"104", "协商一致退款"}, {"109", "其他"}};
    static final String[][] REASONS_RETURN = {
            {"201", "质量问题"}, {"202", "商品与描述不符"}, {"203", "少件/漏发"}, {"204", "卖家发错货"}, {"209", "其他"}};

    public static final class Shop {
        public final int id;
        public final String name;
        public final String logo;
        /** The express fee of an order, and the goods total from which it is free. */
        public final BigDecimal freight;
        public final BigDecimal freeOver;

        Shop(int id, String name, String logo, BigDecimal freight, BigDecimal freeOver) {
            this.id = id;
            this.name = name;
            this.logo = logo;
            this.freight = freight;
            this.freeOver = freeOver;
        }

        public BigDecimal freightFor(BigDecimal goods) {
            return freeOver != null && goods.compareTo(freeOver) >= 0 ? zero() : freight;
        }
    }

    public static final class Product {
        public final String id;
        public final int shopId;
        public final String name;
        public final BigDecimal price;
        public final String image;
        public final String sku;

        Product(String id, int shopId, String name, BigDecimal price, String image, String sku) {
            this.id = id;
            this.shopId = shopId;
            this.name = name;
            this.price = price;
            this.image = image;
            this.sku = sku;
        }
    }

    public static final class CartLine {
        public final Product product;
        public int qty;
        public String sku;
        public boolean active = true;

        CartLine(Product product, int qty, String sku) {
            this.product = product;
            this.qty = qty;
            this.sku = sku;
        }
    }

    public static final class Address {
        public final int id;
        public final String userId;
        public String name = "";
        public String phone = "";
        public String areaCode = "86";
        public String country = "CN";
        public String state = "";
        public String city = "";
        public String street1 = "";
        public String street2 = "";
        public String provinceId = "";
        public String cityId = "";
        public String areaId = "";
        public boolean isDefault;
        long changedAt;

        Address(int id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    public static final class Item {
        public final String itemId;
        public final Product product;
        public final int qty;
        public final String sku;
        /** The latest after-sale of the item, or null. */
        public AfterSale afterSale;

        Item(String itemId, Product product, int qty, String sku) {
            this.itemId = itemId;
            this.product = product;
            this.qty = qty;
            this.sku = sku;
        }

        public BigDecimal total() {
            return product.price.multiply(BigDecimal.valueOf(qty)).setScale(2, RoundingMode.HALF_UP);
        }
    }

    public static final class Order {
        public final int orderId;
        public final String incrementId;
        public final String userId;
        public final Shop shop;
        public final List<Item> items = new ArrayList<>();
        public BigDecimal shipping = zero();
        public int status = UNPAID;
        public boolean deleted;
        public final long createdAt = System.currentTimeMillis();
        public long payAt;
        public long shippedAt;
        public long receivedAt;
        public String trackingNumber = "";
        public String expressCompany = "";
        public String remark = "";
        /** "balance" or "wechat" once paid. */
        public String paidBy = "";
        // the delivery address, as it was when the order was placed
        public String name;
        public String phone;
        public String state;
        public String city;
        public String street1;
        public String street2;

        Order(int orderId, String incrementId, String userId, Shop shop) {
            this.orderId = orderId;
            this.incrementId = incrementId;
            this.userId = userId;
            this.shop = shop;
        }

        public BigDecimal goodsTotal() {
            BigDecimal t = zero();
            for (Item i : items) {
                t = t.add(i.total());
            }
            return t;
        }

        public BigDecimal grandTotal() {
            return goodsTotal().add(shipping).setScale(2, RoundingMode.HALF_UP);
        }

        /** The status the order list shows: 7 once an item has an after-sale the buyer did not withdraw. */
        public int listStatus() {
            for (Item i : items) {
                if (i.afterSale != null && i.afterSale.status != AS_WITHDRAWN) {
                    return IN_AFTER_SALE;
                }
            }
            return status;
        }

        public Item item(String itemId) {
            for (Item i : items) {
                if (i.itemId.equals(itemId)) {
                    return i;
                }
            }
            return null;
        }
    }

    public static final class AfterSale {
        public final String cancelId;
        public final Order order;
        public final Item item;
        public final int type;
        public final String reasonId;
        public final String reason;
        public final BigDecimal money;
        public final String description;
        public final List<String> vouchers;
        public final long createdAt = System.currentTimeMillis();
        public int status = AS_APPLIED;
        public String refuseReason = "";
        public String logistics = "";
        public String shippingNumber = "";
        public long changedAt = createdAt;

        AfterSale(String cancelId, Order order, Item item, int type, String reasonId, String reason, BigDecimal money,
                  String description, List<String> vouchers) {
            this.cancelId = cancelId;
            this.order = order;
            this.item = item;
            this.type = type;
            this.reasonId = reasonId;
            this.reason = reason;
            this.money = money;
            this.description = description;
            this.vouchers = vouchers;
        }

        public String statusText() {
            switch (status) {
                case AS_APPLIED: return "退款中";
                case AS_AGREED: return "待退货";
                case AS_RETURNING: return "退货中";
                case AS_REFUNDED: return "退款成功";
                case AS_REFUSED: return "退款被拒";
                case AS_WITHDRAWN: return "已撤销";
                case AS_PLATFORM: return "平台介入中";
                default: return "";
            }
        }
    }

    /** An operation the rules refuse; the message is what the app shows. */
    public static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static final AtomicInteger SHOP_IDS = new AtomicInteger(1000);
    private static final AtomicLong PRODUCT_IDS = new AtomicLong(50000);
    private static final AtomicInteger ADDRESS_IDS = new AtomicInteger(0);
    private static final AtomicInteger ORDER_IDS = new AtomicInteger(0);
    private static final AtomicLong INCREMENT_IDS = new AtomicLong(1100000000L);
    private static final AtomicLong ITEM_IDS = new AtomicLong(0);
    private static final AtomicLong CANCEL_IDS = new AtomicLong(0);

    private static final Map<Integer, Shop> SHOPS = new LinkedHashMap<>();
    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, List<CartLine>> CARTS = new LinkedHashMap<>();
    private static final Map<Integer, Address> ADDRESSES = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, AfterSale> AFTER_SALES = new LinkedHashMap<>();
    /** user id -> followed shop ids, oldest first */
    private static final Map<String, List<Integer>> FOLLOWS = new LinkedHashMap<>();

    private Mall() {
    }

    // ---- shops and products ----

    public static synchronized Shop addShop(String name, String logo, BigDecimal freight, BigDecimal freeOver) {
        Shop s = new Shop(SHOP_IDS.incrementAndGet(), name, logo == null ? "" : logo,
                freight == null ? new BigDecimal("10.00") : freight.setScale(2, RoundingMode.HALF_UP), freeOver);
        SHOPS.put(s.id, s);
        return s;
    }

    public static synchronized Shop shop(int id) {
        return SHOPS.get(id);
    }

    public static synchronized Product addProduct(int shopId, String name, BigDecimal price, String image, String sku)
            throws Refused {
        if (!SHOPS.containsKey(shopId)) {
            throw new Refused("店铺不存在");
        }
        if (price == null || price.signum() <= 0 || price.stripTrailingZeros().scale() > 2) {
            throw new Refused("价格有误");
        }
        Product p = new Product(String.valueOf(PRODUCT_IDS.incrementAndGet()), shopId, name,
                price.setScale(2, RoundingMode.HALF_UP), image == null ? "" : image, sku == null ? "" : sku);
        PRODUCTS.put(p.id, p);
        return p;
    }

    public static synchronized Product product(String id) {
        return id == null ? null : PRODUCTS.get(id);
    }

    // ---- cart ----

    public static synchronized void addToCart(String userId, String productId, int qty, String sku) throws Refused {
        Product p = PRODUCTS.get(productId);
        if (p == null) {
            throw new Refused("商品不存在");
        }
        if (qty < 1 || qty > 999) {
            throw new Refused("数量有误");
        }
        String s = sku == null || sku.isEmpty() ? p.sku : sku;
        List<CartLine> cart = CARTS.computeIfAbsent(userId, k -> new ArrayList<>());
        for (CartLine l : cart) {
            if (l.product == p && l.sku.equals(s)) {
                l.qty += qty;
                return;
            }
        }
        cart.add(new CartLine(p, qty, s));
    }

    public static synchronized List<CartLine> cart(String userId) {
        return new ArrayList<>(CARTS.getOrDefault(userId, new ArrayList<>()));
    }

    /** The express fee of goods of one shop: the shop's fee, or none from its free-shipping total. */
    public static synchronized BigDecimal freight(int shopId, BigDecimal goods) throws Refused {
        Shop s = SHOPS.get(shopId);
        if (s == null) {
            throw new Refused("店铺不存在");
        }
        return s.freightFor(goods);
    }

    /** Places an order of the active cart lines of one shop, to one of the user's addresses; the lines leave the cart. */
    public static synchronized Order checkout(String userId, int shopId, int addressId, String remark) throws Refused {
        List<CartLine> cart = CARTS.getOrDefault(userId, new ArrayList<>());
        List<CartLine> lines = new ArrayList<>();
        for (CartLine l : cart) {
            if (l.active && l.product.shopId == shopId) {
                lines.add(l);
            }
        }
        if (lines.isEmpty()) {
            throw new Refused("购物车中没有该店铺的商品");
        }
        Order o = place(userId, shopId, addressId, lines, remark);
        cart.removeAll(lines);
        return o;
    }

    /** Places an order of the given lines (products of one shop) to one of the user's addresses. */
    public static synchronized Order place(String userId, int shopId, int addressId, List<CartLine> lines, String remark)
            throws Refused {
        Shop shop = SHOPS.get(shopId);
        if (shop == null) {
            throw new Refused("店铺不存在");
        }
        Address a = ADDRESSES.get(addressId);
        if (a == null || !a.userId.equals(userId)) {
            throw new Refused("请选择收货地址");
        }
        if (lines.isEmpty()) {
            throw new Refused("没有商品");
        }
        Order o = new Order(ORDER_IDS.incrementAndGet(), String.valueOf(INCREMENT_IDS.incrementAndGet()), userId, shop);
        for (CartLine l : lines) {
            if (l.product.shopId != shopId) {
                throw new Refused("商品不属于该店铺");
            }
            o.items.add(new Item(String.valueOf(ITEM_IDS.incrementAndGet()), l.product, l.qty, l.sku));
        }
        o.shipping = shop.freightFor(o.goodsTotal());
        o.remark = remark == null ? "" : remark;
        o.name = a.name;
        o.phone = a.phone;
        o.state = a.state;
        o.city = a.city;
        o.street1 = a.street1;
        o.street2 = a.street2;
        ORDERS.put(o.incrementId, o);
        return o;
    }

    // ---- orders ----

    /** The user's order of that increment id, not deleted; null when there is none. */
    public static synchronized Order order(String userId, String incrementId) {
        Order o = incrementId == null ? null : ORDERS.get(incrementId.trim());
        return o == null || o.deleted || !o.userId.equals(userId) ? null : o;
    }

    public static synchronized Order orderById(String incrementId) {
        return incrementId == null ? null : ORDERS.get(incrementId.trim());
    }

    /** The user's orders the list shows on a tab (0 all, else the list status), newest first. */
    public static synchronized List<Order> orders(String userId, int tab) {
        List<Order> list = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.userId.equals(userId) && !o.deleted && (tab == 0 || o.listStatus() == tab)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** Every order of the user, deleted ones too (what the backend holds). */
    public static synchronized List<Order> allOrders(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    public static synchronized void cancel(Order o) throws Refused {
        if (o.status != UNPAID) {
            throw new Refused("该订单不能取消");
        }
        o.status = CLOSED;
    }

    public static synchronized void delete(Order o) throws Refused {
        if (o.status != FINISHED && o.status != CLOSED && o.status != RECEIVED) {
            throw new Refused("订单未完成，不能删除");
        }
        for (Item i : o.items) {
            AfterSale s = i.afterSale;
            if (s != null && (s.status == AS_APPLIED || s.status == AS_AGREED || s.status == AS_RETURNING
                    || s.status == AS_PLATFORM)) {
                throw new Refused("订单售后处理中，不能删除");
            }
        }
        o.deleted = true;
    }

    /** Marks an unpaid order paid (by "balance" or "wechat"). */
    public static synchronized void markPaid(Order o, String by) throws Refused {
        if (o.status != UNPAID) {
            throw new Refused(o.status == CLOSED ? "订单已关闭" : "订单已支付");
        }
        o.status = PAID;
        o.payAt = System.currentTimeMillis();
        o.paidBy = by;
    }

    /** The shop sends the goods of a paid order. */
    public static synchronized void ship(Order o, String company, String trackingNumber) throws Refused {
        if (o.status != PAID) {
            throw new Refused("订单不是待发货状态");
        }
        o.status = SHIPPED;
        o.shippedAt = System.currentTimeMillis();
        o.expressCompany = company == null ? "" : company;
        o.trackingNumber = trackingNumber;
    }

    public static synchronized void confirmReceipt(Order o) throws Refused {
        if (o.status != SHIPPED) {
            throw new Refused("订单不是待收货状态");
        }
        for (Item i : o.items) {
            AfterSale s = i.afterSale;
            if (s != null && s.status != AS_WITHDRAWN && s.status != AS_REFUSED && s.status != AS_REFUNDED) {
                throw new Refused("订单售后处理中");
            }
        }
        o.status = RECEIVED;
        o.receivedAt = System.currentTimeMillis();
    }

    // ---- after-sales ----

    public static String[][] reasons(int type) {
        return type == RETURN_AND_REFUND ? REASONS_RETURN : REASONS_REFUND;
    }

    /** The kinds of after-sale an item may get now: none, refund only, or both. */
    public static synchronized int[] afterSaleKinds(Order o, Item i) {
        if (i.afterSale != null && i.afterSale.status != AS_WITHDRAWN) {
            return new int[0];
        }
        if (o.status == PAID) {
            return new int[]{REFUND_ONLY};
        }
        if (o.status == SHIPPED || o.status == RECEIVED) {
            return new int[]{REFUND_ONLY, RETURN_AND_REFUND};
        }
        return new int[0];
    }

    public static synchronized AfterSale applyAfterSale(String userId, String orderId, String itemId, int type,
                                                        String reasonId, BigDecimal money, String description,
                                                        List<String> vouchers) throws Refused {
        Order o = null;
        for (Order x : ORDERS.values()) {
            if (String.valueOf(x.orderId).equals(orderId) && x.userId.equals(userId) && !x.deleted) {
                o = x;
            }
        }
        if (o == null) {
            throw new Refused("订单不存在");
        }
        Item i = o.item(itemId);
        if (i == null) {
            throw new Refused("订单中没有该商品");
        }
        boolean allowed = false;
        for (int k : afterSaleKinds(o, i)) {
            allowed |= k == type;
        }
        if (!allowed) {
            throw new Refused(i.afterSale != null && i.afterSale.status != AS_WITHDRAWN ? "该商品已在售后处理中"
                    : "该订单当前不能申请此类售后");
        }
        String reason = null;
        for (String[] r : reasons(type)) {
            if (r[0].equals(reasonId)) {
                reason = r[1];
            }
        }
        if (reason == null) {
            throw new Refused("请选择退款原因");
        }
        if (money == null || money.signum() <= 0 || money.stripTrailingZeros().scale() > 2) {
            throw new Refused("请输入正确的退款金额");
        }
        BigDecimal most = i.total();
        if (o.status == PAID && o.items.size() == 1) {
            most = most.add(o.shipping);
        }
        if (money.compareTo(most) > 0) {
            throw new Refused("退款金额不能超过" + most.toPlainString() + "元");
        }
        if (description != null && description.length() > 200) {
            throw new Refused("退款说明太长");
        }
        if (vouchers.size() > MAX_VOUCHERS) {
            throw new Refused("最多上传" + MAX_VOUCHERS + "张凭证");
        }
        AfterSale s = new AfterSale(String.valueOf(CANCEL_IDS.incrementAndGet()), o, i, type, reasonId, reason,
                money.setScale(2, RoundingMode.HALF_UP), description == null ? "" : description, vouchers);
        i.afterSale = s;
        AFTER_SALES.put(s.cancelId, s);
        return s;
    }

    public static synchronized AfterSale afterSale(String userId, String cancelId) {
        AfterSale s = cancelId == null ? null : AFTER_SALES.get(cancelId.trim());
        return s == null || !s.order.userId.equals(userId) ? null : s;
    }

    public static synchronized AfterSale afterSaleById(String cancelId) {
        return cancelId == null ? null : AFTER_SALES.get(cancelId.trim());
    }

    public static synchronized void withdraw(AfterSale s) throws Refused {
        if (s.status != AS_APPLIED && s.status != AS_AGREED && s.status != AS_REFUSED) {
            throw new Refused("当前状态不能撤销");
        }
        s.status = AS_WITHDRAWN;
        s.changedAt = System.currentTimeMillis();
    }

    public static synchronized void askPlatform(AfterSale s) throws Refused {
        if (s.status != AS_REFUSED) {
            throw new Refused("商家拒绝后才能申请平台介入");
        }
        s.status = AS_PLATFORM;
        s.changedAt = System.currentTimeMillis();
    }

    /** The buyer tells how the goods go back, after the shop agreed to a return. */
    public static synchronized void sendBack(AfterSale s, String company, String number) throws Refused {
        if (s.type != RETURN_AND_REFUND || s.status != AS_AGREED) {
            throw new Refused("当前状态不能填写退货物流");
        }
        boolean known = false;
        for (String[] e : EXPRESS) {
            known |= e[1].equals(company);
        }
        if (!known) {
            throw new Refused("请选择物流公司");
        }
        if (number == null || !number.trim().matches("[A-Za-z0-9]{6,30}")) {
            throw new Refused("请填写正确的物流单号");
        }
        s.logistics = company;
        s.shippingNumber = number.trim();
        s.status = AS_RETURNING;
        s.changedAt = System.currentTimeMillis();
    }

    /** The shop (or the platform) agrees: a refund only is paid at once, a return waits for the goods. */
    public static synchronized void agree(AfterSale s) throws Refused {
        if (s.status != AS_APPLIED && s.status != AS_PLATFORM) {
            throw new Refused("当前状态不能同意");
        }
        if (s.type == RETURN_AND_REFUND) {
            s.status = AS_AGREED;
            s.changedAt = System.currentTimeMillis();
        } else {
            refund(s);
        }
    }

    public static synchronized void refuse(AfterSale s, String reason) throws Refused {
        if (s.status != AS_APPLIED && s.status != AS_RETURNING && s.status != AS_PLATFORM) {
            throw new Refused("当前状态不能拒绝");
        }
        s.status = AS_REFUSED;
        s.refuseReason = reason == null ? "" : reason;
        s.changedAt = System.currentTimeMillis();
    }

    /** The shop has the returned goods: the refund is paid. */
    public static synchronized void receiveReturn(AfterSale s) throws Refused {
        if (s.status != AS_RETURNING) {
            throw new Refused("退货尚未寄出");
        }
        refund(s);
    }

    private static void refund(AfterSale s) {
        s.status = AS_REFUNDED;
        s.changedAt = System.currentTimeMillis();
        Wallet.credit(s.order.userId, s.money, "订单退款", "refund");
        boolean all = true;
        for (Item i : s.order.items) {
            all &= i.afterSale != null && i.afterSale.status == AS_REFUNDED;
        }
        if (all) {
            s.order.status = CLOSED;
        }
    }

    // ---- addresses ----

    public static synchronized List<Address> addresses(String userId) {
        List<Address> list = new ArrayList<>();
        for (Address a : ADDRESSES.values()) {
            if (a.userId.equals(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    public static synchronized Address address(String userId, int id) {
        Address a = ADDRESSES.get(id);
        return a == null || !a.userId.equals(userId) ? null : a;
    }

    /** The phone rule of the address form: 11 digits for +86, 8 for +852/+853, 10 for +886, else 5 to 20. */
    public static boolean phoneFits(String areaCode, String phone) {
        if (phone == null || !phone.matches("[0-9]+")) {
            return false;
        }
        switch (areaCode == null || areaCode.isEmpty() ? "86" : areaCode) {
            case "86": return phone.length() == 11 && phone.startsWith("1");
            case "852":
            case "853": return phone.length() == 8;
            case "886": return phone.length() == 10;
            default: return phone.length() >= 5 && phone.length() <= 20;
        }
    }

    /**
     * Adds (id 0) or changes one of the user's addresses after checking it. The first address, and one saved
     * as default, becomes the default; the others lose it.
     */
    public static synchronized Address saveAddress(String userId, int id, Address form) throws Refused {
        if (form.name == null || form.name.trim().isEmpty()) {
            throw new Refused("请输入收货人姓名");
        }
        if (form.name.trim().length() > 25) {
            throw new Refused("收货人姓名太长");
        }
        if (!phoneFits(form.areaCode, form.phone)) {
            throw new Refused("手机号码格式不正确");
        }
        if (form.state == null || form.state.trim().isEmpty() || form.city == null || form.city.trim().isEmpty()) {
            throw new Refused("请选择所在地区");
        }
        String detail = form.street2 == null ? "" : form.street2.trim();
        if (detail.length() < 5 || detail.length() > 120) {
            throw new Refused("请输入5-120个字符的详细地址");
        }
        Address a;
        if (id == 0) {
            if (addresses(userId).size() >= MAX_ADDRESSES) {
                throw new Refused("最多保存" + MAX_ADDRESSES + "个收货地址");
            }
            a = new Address(ADDRESS_IDS.incrementAndGet(), userId);
            ADDRESSES.put(a.id, a);
        } else {
            a = address(userId, id);
            if (a == null) {
                throw new Refused("收货地址不存在");
            }
        }
        a.name = form.name.trim();
        a.phone = form.phone;
        a.areaCode = form.areaCode == null || form.areaCode.isEmpty() ? "86" : form.areaCode;
        a.country = form.country == null || form.country.isEmpty() ? "CN" : form.country;
        a.state = form.state.trim();
        a.city = form.city.trim();
        a.street1 = form.street1 == null ? "" : form.street1.trim();
        a.street2 = detail;
        a.provinceId = form.provinceId == null ? "" : form.provinceId;
        a.cityId = form.cityId == null ? "" : form.cityId;
        a.areaId = form.areaId == null ? "" : form.areaId;
        a.changedAt = System.currentTimeMillis();
        boolean hasDefault = false;
        for (Address x : addresses(userId)) {
            hasDefault |= x.isDefault && x != a;
        }
        if (form.isDefault || !hasDefault) {
            for (Address x : addresses(userId)) {
                x.isDefault = false;
            }
            a.isDefault = true;
        } else {
            a.isDefault = false;
        }
        return a;
    }

    /** Removes an address; when it was the default, the newest remaining one becomes the default. */
    public static synchronized void removeAddress(String userId, int id) throws Refused {
        Address a = address(userId, id);
        if (a == null) {
            throw new Refused("收货地址不存在");
        }
        ADDRESSES.remove(id);
        if (a.isDefault) {
            List<Address> rest = addresses(userId);
            if (!rest.isEmpty()) {
                rest.get(rest.size() - 1).isDefault = true;
            }
        }
    }

    // ---- followed shops ----

    public static synchronized void follow(String userId, int shopId) throws Refused {
        if (!SHOPS.containsKey(shopId)) {
            throw new Refused("店铺不存在");
        }
        List<Integer> list = FOLLOWS.computeIfAbsent(userId, k -> new ArrayList<>());
        if (!list.contains(shopId)) {
            list.add(shopId);
        }
    }

    public static synchronized void unfollow(String userId, int shopId) {
        List<Integer> list = FOLLOWS.get(userId);
        if (list != null) {
            list.remove(Integer.valueOf(shopId));
        }
    }

    /** The shops the user follows, the latest followed first. */
    public static synchronized List<Shop> follows(String userId) {
        List<Shop> list = new ArrayList<>();
        for (Integer id : FOLLOWS.getOrDefault(userId, new ArrayList<>())) {
            list.add(0, SHOPS.get(id));
        }
        return list;
    }

    static BigDecimal zero() {
        return BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    }
}
