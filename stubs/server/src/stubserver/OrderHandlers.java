/*
 * Stand-in for the app's backend servers (not part of the app): the shop server's calls of "my orders"
 * (HttpMethods on https://shopserver.example/, the signed-in user found by the access-token header): the order
 * list and detail, cancel, delete, confirm receipt, paying an order from the change balance or by WeChat Pay,
 * after-sales (reasons, apply, detail, withdraw, platform, return shipping, express companies), delivery
 * addresses, the single-shop checkout (freight, submit), followed shops and the shop's Qiniu upload token.
 * State lives in Mall. Answers follow the app's beans ({"code","message","data"}).
 *
 * Operator calls (http://im.chatserver.example/__operator/mall/...), what the mall's other parties do:
 *   POST shop {"name","logo"?,"freight"?,"free_over"?}        -> {"code":200,"result":{"id"}}  a shop opens
 *   POST product {"shop_id","name","price","image"?,"sku"?}  -> {"code":200,"result":{"id"}}  it lists a product
 *   POST cart {"user_id","product_id","qty","sku"?}          -> {"code":200}  the user puts it in the cart (H5 mall)
 *   POST order {"user_id","shop_id","address_id"?,"items":[{"product_id","qty"}],"remark"?}
 *        -> {"code":200,"result":{"increment_id","grand_total"}}  the user checks out (the default address
 *           when none is named), as checkout/onepage/submitorder does from the cart
 *   POST ship {"increment_id","company"?,"tracking_number"?} -> {"code":200}  the shop sends a paid order
 *   POST aftersale {"cancel_id","action":"agree|refuse|receive","reason"?} -> {"code":200}  the shop (or the
 *        platform) answers an after-sale; "receive": the returned goods arrived (the refund is paid)
 *   POST follow {"user_id","shop_id"}                        -> {"code":200}  the user follows a shop (H5 shop)
 *   GET  user?user_id=<id> -> {"code":200,"result":{"orders":[..],"addresses":[..],"follows":[..],"cart":[..]}}
 *        what the shop server holds for the user (deleted orders too)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes the shop server's order, after-sale, address, checkout, follow and upload-token paths to
 * handlers that resolve the caller through WalletHandlers.me and return at once when it gives
 * null. State changes go to Mall, and a Mall.Refused becomes Wallet.fail with Wallet.REFUSED. The
 * order helper finds only the caller's own orders and answers the not-found failure itself. Most
 * JSON built from Mall objects is assembled under synchronized (Mall.class). The WeChat path
 * leaves that lock before creating the payment, so its callback credits the amount back when
 * markPaid refuses. Operator routes on the IM hosts answer through Backend.error instead.
 */
public final class OrderHandlers {

    private static final int PAGE_SIZE = 10;

    private OrderHandlers() {
    }

    static void register(Router router) {
        String[] s = WalletHandlers.SHOP_HOSTS;
        router.on(s, "customer/order/index", OrderHandlers::list);
        router.on(s, "shop/index/getorderinfo", OrderHandlers::detail);
        router.on(s, "checkout/cart/cancelorder", OrderHandlers::cancel);
        router.on(s, "checkout/cart/delorder", OrderHandlers::delete);
        router.on(s, "customer/order/orderpay", OrderHandlers::confirmReceipt);
        router.on(s, "payment/yepay/start", OrderHandlers::payFromBalance);
        router.on(s, "payment/wxpaystandard/start", OrderHandlers::payByWeChat);
        router.on(s, "customer/reason/index", OrderHandlers::reasons);
        router.on(s, "customer/aftersale/saveaftersale", OrderHandlers::applyAfterSale);
        router.on(s, "customer/aftersale/getitem", OrderHandlers::afterSaleDetail);
        router.on(s, "customer/aftersale/cancelaftersale", OrderHandlers::withdrawAfterSale);
        router.on(s, "customer/aftersale/platformgetinvolved", OrderHandlers::askPlatform);
        router.on(s, "customer/aftersale/getallexpress", OrderHandlers::expressCompanies);
        router.on(s, "customer/aftersale/shipping", OrderHandlers::sendBack);
        router.on(s, "checkout/cart/getaddress", OrderHandlers::addresses);
        router.on(s, "customer/address/save", OrderHandlers::saveAddress);
        router.on(s, "customer/address/remove", OrderHandlers::removeAddress);
        router.on(s, "checkout/cart/getexpresspay", OrderHandlers::freight);
        router.on(s, "checkout/onepage/submitorder", OrderHandlers::submitOrder);
        router.on(s, "shop/follow/list", OrderHandlers::follows);
        router.on(s, "general/qiniu/token", OrderHandlers::qiniuToken);
        String[] im = Backend.IM_HOSTS;
        router.on(im, "__operator/mall/shop", OrderHandlers::operatorShop);
        router.on(im, "__operator/mall/product", OrderHandlers::operatorProduct);
        router.on(im, "__operator/mall/cart", OrderHandlers::operatorCart);
        router.on(im, "__operator/mall/order", OrderHandlers::operatorOrder);
        router.on(im, "__operator/mall/ship", OrderHandlers::operatorShip);
        router.on(im, "__operator/mall/aftersale", OrderHandlers::operatorAfterSale);
        router.on(im, "__operator/mall/follow", OrderHandlers::operatorFollow);
        router.on(im, "__operator/mall/user", OrderHandlers::operatorUser);
    }

    // ---- orders ----

    /** GET customer/order/index?p=<page from 1>&order_status=<0 all, 1, 2, 3, 7> -> OrderBean. */
    private static void list(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        int page = Math.max(1, intOf(call.query.get("p"), 1));
        int tab = intOf(call.query.get("order_status"), 0);
        List<Mall.Order> all = Mall.orders(u.id, tab);
        JsonArray rows = new JsonArray();
        synchronized (Mall.class) {
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                rows.add(listRow(all.get(i)));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", all.size());
        data.add("orderList", rows);
        call.ok(Wallet.okData(data));
    }

    private static JsonObject listRow(Mall.Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("increment_id", o.incrementId);
        r.addProperty("order_status", String.valueOf(o.listStatus()));
        int count = 0;
        JsonArray products = new JsonArray();
        for (Mall.Item i : o.items) {
            count += i.qty;
            JsonObject p = new JsonObject();
            p.addProperty("product_id", i.product.id);
            p.addProperty("name", i.product.name);
            p.addProperty("image", i.product.image);
            p.addProperty("price", Wallet.yuan(i.product.price));
            p.addProperty("qty", i.qty);
            p.addProperty("custom_option_sku", i.sku);
            Mall.AfterSale s = i.afterSale;
            p.addProperty("is_cancel", s == null ? "" : s.status == Mall.AS_REFUNDED ? "7"
                    : s.status == Mall.AS_REFUSED ? "6" : String.valueOf(s.status));
            products.add(p);
        }
        r.addProperty("items_count", count);
        r.addProperty("shipping_total", Wallet.yuan(o.shipping));
        r.addProperty("tracking_number", o.trackingNumber);
        tip(r, o);
        JsonObject list = new JsonObject();
        list.add("shop", shopJson(o.shop, "id", "name", "logo_url"));
        list.add("products", products);
        r.add("product_list", list);
        return r;
    }

    /** The prompt before confirming receipt. */
    private static void tip(JsonObject r, Mall.Order o) {
        r.addProperty("tip_switch", o.status == Mall.SHIPPED ? 1 : 0);
        r.addProperty("tip", o.status == Mall.SHIPPED ? "请确认已收到货物，确认收货后货款将支付给卖家" : "");
    }

    /** GET shop/index/getorderinfo?increment_id= -> OrderDetailResponse. */
    private static void detail(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        Mall.Order o = order(call, u, call.query.get("increment_id"));
        if (o == null) {
            return;
        }
        JsonObject d = new JsonObject();
        synchronized (Mall.class) {
            d.addProperty("order_id", String.valueOf(o.orderId));
            d.addProperty("increment_id", o.incrementId);
            d.addProperty("order_status", o.status);
            d.addProperty("shop_id", o.shop.id);
            d.addProperty("shop_name", o.shop.name);
            d.addProperty("shop_logo", o.shop.logo);
            d.addProperty("grand_total", Wallet.yuan(o.grandTotal()));
            d.addProperty("shipping_total", Wallet.yuan(o.shipping));
            d.addProperty("tracking_number", o.trackingNumber);
            tip(d, o);
            d.addProperty("created_at", Wallet.dateTime(o.createdAt));
            d.addProperty("pay_at", o.payAt == 0 ? "" : Wallet.dateTime(o.payAt));
            d.addProperty("shipping_time", o.shippedAt == 0 ? "" : Wallet.dateTime(o.shippedAt));
            d.addProperty("confirm_receipt_time", o.receivedAt == 0 ? "" : Wallet.dateTime(o.receivedAt));
            d.addProperty("customer_firstname", o.name);
            d.addProperty("customer_telephone", o.phone);
            d.addProperty("customer_address_state", o.state);
            d.addProperty("customer_address_city", o.city);
            d.addProperty("customer_address_street1", o.street1);
            d.addProperty("customer_address_street2", o.street2);
            JsonArray items = new JsonArray();
            for (Mall.Item i : o.items) {
                JsonObject it = new JsonObject();
                it.addProperty("item_id", i.itemId);
                it.addProperty("order_id", String.valueOf(o.orderId));
                it.addProperty("product_id", i.product.id);
                it.addProperty("name", i.product.name);
                it.addProperty("image", i.product.image);
                it.addProperty("price", Wallet.yuan(i.product.price));
                it.addProperty("qty", String.valueOf(i.qty));
                it.addProperty("custom_option_sku", i.sku);
                // the after-sale button: its label, where it leads (1 apply, 2 choose the kind, 3 the
                // after-sale's detail) and the kind
                Mall.AfterSale s = i.afterSale;
                int[] kinds = Mall.afterSaleKinds(o, i);
                if (s != null && s.status != Mall.AS_WITHDRAWN) {
                    it.addProperty("order_status", s.statusText());
                    it.addProperty("jump", 3);
                    it.addProperty("cancel_type", s.type);
                } else if (kinds.length == 1) {
                    it.addProperty("order_status", "申请退款");
                    it.addProperty("jump", 1);
                    it.addProperty("cancel_type", kinds[0]);
                } else if (kinds.length > 1) {
                    it.addProperty("order_status", "申请售后");
                    it.addProperty("jump", 2);
                    it.addProperty("cancel_type", 0);
                } else {
                    it.addProperty("order_status", "");
                    it.addProperty("jump", 0);
                    it.addProperty("cancel_type", 0);
                }
                items.add(it);
            }
            d.add("items", items);
        }
        call.ok(Wallet.okData(d));
    }

    /** GET checkout/cart/cancelorder?ids=<increment_id> -> BaseBean: an unpaid order closes. */
    private static void cancel(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        Mall.Order o = order(call, u, call.query.get("ids"));
        if (o == null) {
            return;
        }
        try {
            Mall.cancel(o);
            call.ok(Wallet.okData(null));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /** GET checkout/cart/delorder?ids=<increment_id> -> BaseBean: a finished or closed order leaves the list. */
    private static void delete(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        Mall.Order o = order(call, u, call.query.get("ids"));
        if (o == null) {
            return;
        }
        try {
            Mall.delete(o);
            call.ok(Wallet.okData(null));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /** GET customer/order/orderpay?increment_id= -> BaseBean: the buyer confirms receipt of a shipped order. */
    private static void confirmReceipt(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        Mall.Order o = order(call, u, call.query.get("increment_id"));
        if (o == null) {
            return;
        }
        try {
            Mall.confirmReceipt(o);
            call.ok(Wallet.okData(null));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /**
     * POST payment/yepay/start {paypassword, increment_id} -> BaseResponse: the order's grand total is taken
     * from the change balance (pay password checked by the wallet) and the order is paid.
     */
    private static void payFromBalance(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        Mall.Order o = order(call, u, ImCloud.string(body, "increment_id"));
        if (o == null) {
            return;
        }
        synchronized (Mall.class) {
            if (o.status != Mall.UNPAID) {
                call.ok(Wallet.fail(Wallet.REFUSED, o.status == Mall.CLOSED ? "订单已关闭" : "订单已支付"));
                return;
            }
            Wallet.Result r = Wallet.pay(u.id, o.grandTotal(), ImCloud.string(body, "paypassword"),
                    "订单支付-" + o.incrementId);
            if (!r.ok()) {
                call.ok(Wallet.fail(r));
                return;
            }
            Mall.markPaid(o, "balance");
        }
        call.ok(Wallet.okData(null));
    }

    /**
     * POST payment/wxpaystandard/start {increment_id} -> WXStartPayResponse: a WeChat Pay order for the grand
     * total; the order is paid when WeChat's notice arrives (refunded to the change if it closed meanwhile).
     */
    private static void payByWeChat(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Mall.Order o = order(call, u, ImCloud.string(call.json(), "increment_id"));
        if (o == null) {
            return;
        }
        BigDecimal total;
        synchronized (Mall.class) {
            if (o.status != Mall.UNPAID) {
                call.ok(Wallet.fail(Wallet.REFUSED, o.status == Mall.CLOSED ? "订单已关闭" : "订单已支付"));
                return;
            }
            total = o.grandTotal();
        }
        Wallet.WxOrder w = Wallet.wxOrder(u.id, total, "订单支付-" + o.incrementId, paid -> {
            try {
                Mall.markPaid(o, "wechat");
            } catch (Mall.Refused e) {
                Wallet.credit(paid.userId, paid.amount, "订单退款", "refund");
            }
        });
        call.ok(Wallet.okData(w.appPayParams()));
    }

    // ---- after-sales ----

    /** GET customer/reason/index?product_id=&type=<1 refund only, 2 return> -> RefundCauseResponse. */
    private static void reasons(Call call) throws Exception {
        if (WalletHandlers.me(call) == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String[] r : Mall.reasons(intOf(call.query.get("type"), Mall.REFUND_ONLY))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r[0]);
            o.addProperty("content", r[1]);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("reasonList", list);
        call.ok(Wallet.okData(data));
    }

    /**
     * POST customer/aftersale/saveaftersale {order_id, item_id, cancel_type, reason_id, send_back_money,
     * description, voucher: comma-joined image URLs} -> SaveaFterSaleResponse.
     */
    private static void applyAfterSale(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        List<String> vouchers = new ArrayList<>();
        String v = ImCloud.string(b, "voucher");
        if (v != null) {
            for (String url : v.split(",")) {
                if (!url.trim().isEmpty()) {
                    if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
                        call.ok(Wallet.fail(Wallet.REFUSED, "凭证图片无效"));
                        return;
                    }
                    vouchers.add(url.trim());
                }
            }
        }
        BigDecimal money;
        try {
            money = new BigDecimal(String.valueOf(ImCloud.string(b, "send_back_money")).trim());
        } catch (NumberFormatException e) {
            money = null;
        }
        try {
            Mall.AfterSale s = Mall.applyAfterSale(u.id, ImCloud.string(b, "order_id"), ImCloud.string(b, "item_id"),
                    intOf(ImCloud.string(b, "cancel_type"), 0), ImCloud.string(b, "reason_id"), money,
                    ImCloud.string(b, "description"), vouchers);
            JsonObject data = new JsonObject();
            data.addProperty("cancel_id", s.cancelId);
            call.ok(Wallet.okData(data));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /** POST customer/aftersale/getitem {order_id, item_id} or {cancel_id} -> RefundDetailsResponse. */
    private static void afterSaleDetail(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        Mall.AfterSale s = ImCloud.string(b, "cancel_id") != null ? Mall.afterSale(u.id, ImCloud.string(b, "cancel_id"))
                : null;
        if (s == null) {
            String orderId = ImCloud.string(b, "order_id");
            for (Mall.Order o : Mall.allOrders(u.id)) {
                if (String.valueOf(o.orderId).equals(orderId) && !o.deleted) {
                    Mall.Item i = o.item(ImCloud.string(b, "item_id"));
                    s = i == null ? null : i.afterSale;
                }
            }
        }
        if (s == null) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "没有售后记录"));
            return;
        }
        call.ok(Wallet.okData(afterSaleJson(s)));
    }

    static JsonObject afterSaleJson(Mall.AfterSale s) {
        JsonObject d = new JsonObject();
        synchronized (Mall.class) {
            d.addProperty("cancel_id", s.cancelId);
            d.addProperty("increment_id", s.order.incrementId);
            d.addProperty("item_id", s.item.itemId);
            d.addProperty("status", s.status);
            d.addProperty("status_text", s.statusText());
            d.addProperty("cancel_type", s.type);
            d.addProperty("reason", s.reason);
            d.addProperty("send_back_money", Wallet.yuan(s.money));
            d.addProperty("description", s.description);
            JsonArray vs = new JsonArray();
            for (String x : s.vouchers) {
                vs.add(x);
            }
            d.add("voucher", vs);
            d.addProperty("refuse_reason", s.refuseReason);
            d.addProperty("logistics", s.logistics);
            d.addProperty("shipping_number", s.shippingNumber);
            d.addProperty("created_at", Wallet.dateTime(s.createdAt));
            d.addProperty("updated_at", Wallet.dateTime(s.changedAt));
            if (s.type == Mall.RETURN_AND_REFUND && s.status == Mall.AS_AGREED) {
                d.addProperty("return_address", s.order.shop.name + " 售后部");
            } else {
                d.addProperty("return_address", "");
            }
        }
        return d;
    }

    /** POST customer/aftersale/cancelaftersale {cancel_id} -> CancelAfterSaleResponse: the buyer withdraws. */
    private static void withdrawAfterSale(Call call) throws Exception {
        afterSaleAction(call, s -> Mall.withdraw(s));
    }

    /** POST customer/aftersale/platformgetinvolved {cancel_id} -> PlatformIntoResponse, after the shop refused. */
    private static void askPlatform(Call call) throws Exception {
        afterSaleAction(call, s -> Mall.askPlatform(s));
    }

    /** POST customer/aftersale/shipping {cancel_id, logistics, shipping_number} -> LogisticsMsgResponse. */
    private static void sendBack(Call call) throws Exception {
        JsonObject b = call.json();
        afterSaleAction(call, s -> Mall.sendBack(s, ImCloud.string(b, "logistics"), ImCloud.string(b, "shipping_number")));
    }

    private interface AfterSaleStep {
        void apply(Mall.AfterSale s) throws Mall.Refused;
    }

    private static void afterSaleAction(Call call, AfterSaleStep step) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Mall.AfterSale s = Mall.afterSale(u.id, ImCloud.string(call.json(), "cancel_id"));
        if (s == null) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "没有售后记录"));
            return;
        }
        try {
            step.apply(s);
            call.ok(Wallet.okData(null));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /** POST customer/aftersale/getallexpress -> LogisticsCompanyResponse. */
    private static void expressCompanies(Call call) throws Exception {
        if (WalletHandlers.me(call) == null) {
            return;
        }
        JsonArray coll = new JsonArray();
        for (String[] e : Mall.EXPRESS) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e[0]);
            o.addProperty("name", e[1]);
            coll.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("coll", coll);
        call.ok(Wallet.okData(data));
    }

    // ---- addresses ----

    /** GET checkout/cart/getaddress -> MyAddressBean: the user's addresses, oldest first. */
    private static void addresses(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (Mall.class) {
            for (Mall.Address a : Mall.addresses(u.id)) {
                list.add(addressJson(a));
            }
        }
        call.ok(Wallet.okData(list));
    }

    static JsonObject addressJson(Mall.Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("address_id", String.valueOf(a.id));
        o.addProperty("first_name", a.name);
        o.addProperty("telephone", a.phone);
        o.addProperty("country", a.country);
        o.addProperty("state", a.state);
        o.addProperty("city", a.city);
        o.addProperty("street1", a.street1);
        o.addProperty("street2", a.street2);
        o.addProperty("province_id", a.provinceId);
        o.addProperty("city_id", a.cityId);
        o.addProperty("area_id", a.areaId);
        o.addProperty("area_code", a.areaCode);
        o.addProperty("is_default", a.isDefault ? "1" : "2");
        return o;
    }

    /**
     * POST customer/address/save {address_id (0: a new one), first_name, telephone, addressCountry, addressState,
     * city, street1, street2, isDefaultActive "1"/"2", province_id, city_id, area_id, areaCode} -> BaseBean.
     */
    private static void saveAddress(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        Mall.Address form = new Mall.Address(0, u.id);
        form.name = str(b, "first_name");
        form.phone = str(b, "telephone").trim();
        form.areaCode = str(b, "areaCode").trim();
        form.country = str(b, "addressCountry");
        form.state = str(b, "addressState");
        form.city = str(b, "city");
        form.street1 = str(b, "street1");
        form.street2 = str(b, "street2");
        form.provinceId = str(b, "province_id");
        form.cityId = str(b, "city_id");
        form.areaId = str(b, "area_id");
        form.isDefault = "1".equals(str(b, "isDefaultActive"));
        try {
            Mall.Address a = Mall.saveAddress(u.id, intOf(ImCloud.string(b, "address_id"), 0), form);
            JsonObject data = new JsonObject();
            data.addProperty("address_id", String.valueOf(a.id));
            call.ok(Wallet.okData(data));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    /** POST customer/address/remove {address_id} -> BaseBean. */
    private static void removeAddress(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        try {
            Mall.removeAddress(u.id, intOf(ImCloud.string(call.json(), "address_id"), 0));
            call.ok(Wallet.okData(null));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    // ---- checkout ----

    /**
     * POST checkout/cart/getexpresspay {data:[{shop_id, area_id, qty, product_id}]} -> {"code":200,"message",
     * "data":{"money":{"<shop_id>":"<fee>"}}}: each shop's express fee for those goods.
     */
    private static void freight(Call call) throws Exception {
        if (WalletHandlers.me(call) == null) {
            return;
        }
        JsonElement data = call.json().get("data");
        if (data == null || !data.isJsonArray() || data.getAsJsonArray().size() == 0) {
            call.ok(Wallet.fail(Wallet.REFUSED, "没有商品"));
            return;
        }
        java.util.Map<Integer, BigDecimal> goods = new java.util.LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "area_id").trim().isEmpty()) {
                call.ok(Wallet.fail(Wallet.REFUSED, "请选择收货地址"));
                return;
            }
            Mall.Product p = Mall.product(ImCloud.string(g, "product_id"));
            int qty = intOf(ImCloud.string(g, "qty"), 0);
            if (p == null || qty < 1) {
                call.ok(Wallet.fail(Wallet.REFUSED, "商品不存在"));
                return;
            }
            goods.merge(p.shopId, p.price.multiply(BigDecimal.valueOf(qty)), BigDecimal::add);
        }
        JsonObject money = new JsonObject();
        try {
            for (java.util.Map.Entry<Integer, BigDecimal> e : goods.entrySet()) {
                money.addProperty(String.valueOf(e.getKey()), Wallet.yuan(Mall.freight(e.getKey(), e.getValue())));
            }
        } catch (Mall.Refused e) {
            refuse(call, e);
            return;
        }
        JsonObject d = new JsonObject();
        d.add("money", money);
        call.ok(Wallet.okData(d));
    }

    /**
     * POST checkout/onepage/submitorder {address_id, shipping_total, order_remark:{shop_id: remark}, billing,
     * shop_id} -> ConfirmOrderBean {data:{order_id, increment_id}}: an order of the cart's active goods of that
     * shop (the backend works out the freight itself).
     */
    private static void submitOrder(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject b = call.json();
        String shopId = str(b, "shop_id");
        String remark = "";
        JsonElement r = b.get("order_remark");
        if (r != null && r.isJsonObject() && r.getAsJsonObject().has(shopId)) {
            remark = str(r.getAsJsonObject(), shopId);
        }
        try {
            Mall.Order o = Mall.checkout(u.id, intOf(shopId, 0), intOf(ImCloud.string(b, "address_id"), 0), remark);
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.incrementId);
            d.addProperty("increment_id", o.incrementId);
            call.ok(Wallet.okData(d));
        } catch (Mall.Refused e) {
            refuse(call, e);
        }
    }

    // ---- followed shops, uploads ----

    /** GET shop/follow/list?pageNum=&numPerPage= -> ShopFollowListResponse {data:{total, list}}. */
    private static void follows(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        int page = Math.max(1, intOf(call.query.get("pageNum"), 1));
        int size = Math.max(1, Math.min(50, intOf(call.query.get("numPerPage"), 10)));
        List<Mall.Shop> all = Mall.follows(u.id);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(shopJson(all.get(i), "shop_id", "shop_name", "logo"));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", all.size());
        d.add("list", list);
        call.ok(Wallet.okData(d));
    }

    /** GET general/qiniu/token -> {"code":200,"data":{"target","domain","token"}}: an upload token for the shop's files. */
    private static void qiniuToken(Call call) throws Exception {
        if (WalletHandlers.me(call) == null) {
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("target", "qiniu");
        d.addProperty("domain", Uploads.DOMAIN);
        d.addProperty("token", Uploads.uploadToken());
        call.ok(Wallet.okData(d));
    }

    // ---- operator ----

    private static void operatorShop(Call call) throws Exception {
        JsonObject b = call.json();
        Mall.Shop s = Mall.addShop(Backend.required(b, "name"), ImCloud.string(b, "logo"), decimal(b, "freight"),
                decimal(b, "free_over"));
        JsonObject r = new JsonObject();
        r.addProperty("id", s.id);
        call.ok(Backend.ok(r));
    }

    private static void operatorProduct(Call call) throws Exception {
        JsonObject b = call.json();
        try {
            Mall.Product p = Mall.addProduct(intOf(ImCloud.string(b, "shop_id"), 0), Backend.required(b, "name"),
                    decimal(b, "price"), ImCloud.string(b, "image"), ImCloud.string(b, "sku"));
            JsonObject r = new JsonObject();
            r.addProperty("id", p.id);
            call.ok(Backend.ok(r));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorCart(Call call) throws Exception {
        JsonObject b = call.json();
        Backend.User u = Backend.user(ImCloud.string(b, "user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        try {
            Mall.addToCart(u.id, ImCloud.string(b, "product_id"), intOf(ImCloud.string(b, "qty"), 1),
                    ImCloud.string(b, "sku"));
            call.ok(Backend.ok(null));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorOrder(Call call) throws Exception {
        JsonObject b = call.json();
        Backend.User u = Backend.user(ImCloud.string(b, "user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        int addressId = intOf(ImCloud.string(b, "address_id"), 0);
        if (addressId == 0) {
            for (Mall.Address a : Mall.addresses(u.id)) {
                if (a.isDefault) {
                    addressId = a.id;
                }
            }
        }
        List<Mall.CartLine> lines = new ArrayList<>();
        JsonElement items = b.get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                Mall.Product p = Mall.product(ImCloud.string(e.getAsJsonObject(), "product_id"));
                int qty = intOf(ImCloud.string(e.getAsJsonObject(), "qty"), 1);
                if (p == null || qty < 1) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, "no such product"));
                    return;
                }
                lines.add(new Mall.CartLine(p, qty, p.sku));
            }
        }
        try {
            Mall.Order o = Mall.place(u.id, intOf(ImCloud.string(b, "shop_id"), 0), addressId, lines,
                    ImCloud.string(b, "remark"));
            JsonObject r = new JsonObject();
            r.addProperty("increment_id", o.incrementId);
            r.addProperty("grand_total", Wallet.yuan(o.grandTotal()));
            call.ok(Backend.ok(r));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorShip(Call call) throws Exception {
        JsonObject b = call.json();
        Mall.Order o = Mall.orderById(ImCloud.string(b, "increment_id"));
        if (o == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such order"));
            return;
        }
        String number = ImCloud.string(b, "tracking_number");
        try {
            Mall.ship(o, ImCloud.string(b, "company"),
                    number == null ? "SF" + (1000000000L + Math.abs(o.incrementId.hashCode())) : number);
            call.ok(Backend.ok(null));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorAfterSale(Call call) throws Exception {
        JsonObject b = call.json();
        Mall.AfterSale s = Mall.afterSaleById(ImCloud.string(b, "cancel_id"));
        if (s == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such after-sale"));
            return;
        }
        try {
            switch (str(b, "action")) {
                case "agree": Mall.agree(s); break;
                case "refuse": Mall.refuse(s, ImCloud.string(b, "reason")); break;
                case "receive": Mall.receiveReturn(s); break;
                default: call.ok(Backend.error(Backend.BAD_REQUEST, "action: agree, refuse or receive")); return;
            }
            call.ok(Backend.ok(null));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorFollow(Call call) throws Exception {
        JsonObject b = call.json();
        Backend.User u = Backend.user(ImCloud.string(b, "user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        try {
            Mall.follow(u.id, intOf(ImCloud.string(b, "shop_id"), 0));
            call.ok(Backend.ok(null));
        } catch (Mall.Refused e) {
            call.ok(Backend.error(Backend.BAD_REQUEST, e.getMessage()));
        }
    }

    private static void operatorUser(Call call) throws Exception {
        Backend.User u = Backend.user(call.query.get("user_id"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        JsonObject r = new JsonObject();
        JsonArray orders = new JsonArray();
        synchronized (Mall.class) {
            for (Mall.Order o : Mall.allOrders(u.id)) {
                JsonObject j = new JsonObject();
                j.addProperty("increment_id", o.incrementId);
                j.addProperty("order_id", String.valueOf(o.orderId));
                j.addProperty("status", o.status);
                j.addProperty("list_status", o.listStatus());
                j.addProperty("deleted", o.deleted);
                j.addProperty("paid_by", o.paidBy);
                j.addProperty("grand_total", Wallet.yuan(o.grandTotal()));
                j.addProperty("address", o.name + " " + o.phone + " " + o.state + o.city + o.street1 + o.street2);
                JsonArray items = new JsonArray();
                for (Mall.Item i : o.items) {
                    JsonObject it = new JsonObject();
                    it.addProperty("item_id", i.itemId);
                    it.addProperty("product_id", i.product.id);
                    it.addProperty("qty", i.qty);
                    if (i.afterSale != null) {
                        it.add("aftersale", afterSaleJson(i.afterSale));
                    }
                    items.add(it);
                }
                j.add("items", items);
                orders.add(j);
            }
            JsonArray addresses = new JsonArray();
            for (Mall.Address a : Mall.addresses(u.id)) {
                addresses.add(addressJson(a));
            }
            JsonArray follows = new JsonArray();
            for (Mall.Shop s : Mall.follows(u.id)) {
                follows.add(s.id);
            }
            JsonArray cart = new JsonArray();
            for (Mall.CartLine l : Mall.cart(u.id)) {
                JsonObject c = new JsonObject();
                c.addProperty("product_id", l.product.id);
                c.addProperty("qty", l.qty);
                cart.add(c);
            }
            r.add("addresses", addresses);
            r.add("follows", follows);
            r.add("cart", cart);
        }
        r.add("orders", orders);
        call.ok(Backend.ok(r));
    }

    // ---- helpers ----

    /** The user's order of that increment id; else answers 404 (or 401 when not signed in) and returns null. */
    private static Mall.Order order(Call call, Backend.User u, String incrementId) throws Exception {
        if (u == null) {
            return null;
        }
        Mall.Order o = Mall.order(u.id, incrementId);
        if (o == null) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "订单不存在"));
        }
        return o;
    }

    private static void refuse(Call call, Mall.Refused e) throws Exception {
        call.ok(Wallet.fail(Wallet.REFUSED, e.getMessage()));
    }

    private static JsonObject shopJson(Mall.Shop s, String idKey, String nameKey, String logoKey) {
        JsonObject o = new JsonObject();
        if (idKey.equals("id")) {
            o.addProperty(idKey, s.id);
        } else {
            o.addProperty(idKey, String.valueOf(s.id));
        }
        o.addProperty(nameKey, s.name);
        o.addProperty(logoKey, s.logo);
        return o;
    }

    private static String str(JsonObject o, String key) {
        String s = ImCloud.string(o, key);
        return s == null ? "" : s;
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        String s = ImCloud.string(o, key);
        try {
            return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw new Call.BadRequest(key + " is not a number");
        }
    }

    private static int intOf(String s, int fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
