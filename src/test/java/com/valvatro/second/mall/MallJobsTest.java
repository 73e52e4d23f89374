/*
 * Robolectric tests that drive the app's mall screens the way a signed-in user would. Each test
 * starts from the launcher's tab and goes through list screens to ShoppingWebActivity. It then
 * checks both what is shown and what the servers hold afterwards. Each test registers its own
 * account or accounts under a distinct name. Web pages are exercised by calling the page's JS
 * bridge methods directly and then checking the started intent or loaded URL. Purchases are set up
 * with moneyAndPayPassword and an address, then paid with payFromChange, and checked through held
 * and balance.
 */
package com.valvatro.second.mall;

import static com.valvatro.second.mall.MallSteps.open;
import static com.valvatro.second.mall.MallSteps.row;
import static com.valvatro.second.mall.MallSteps.started;
import static com.valvatro.second.mall.MallSteps.tap;
import static com.valvatro.second.mall.MallSteps.text;
import static com.valvatro.second.mall.MallSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.activity.shop.ConfirmOrderActivity;
import com.valvatro.second.secondui.activity.shop.MyNewShoppingChatActivity;
import com.valvatro.second.secondui.activity.shop.SeondMallActivity;
import com.valvatro.second.secondui.activity.shop.ShopSearchActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.activity.shop.SortActivity;
import com.valvatro.second.secondui.activity.shop.SpiritedMallActivity;
import com.valvatro.second.secondui.activity.shop.SpritedSearchActivity;
import com.valvatro.second.secondui.bean.response.ShopDataBean;
import com.valvatro.second.secondui.http.bean.response.BrandShopProductResponse;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.SelectFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The mall's jobs from the launcher: the boutique mall, categories, theme malls, search, buy now, cart, share. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    @Test
    public void boutiqueMallListsShopsAndBestSellersAndOpensAProductPage() {
        // findTab resets the tap guard and signs in before the shop logo can be tapped.
        MainActivity main = MallSteps.findTab(AppTests.register("逛精品店"));
        tap(main, R.id.tv_logo_shop);
        SeondMallActivity mall = open(SeondMallActivity.class);

        ListView shops = mall.findViewById(R.id.ids_boutique_shop);
        // The shop list fills asynchronously; the wait requires exactly two shops, not just a
        // non-empty adapter.
        AppTests.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        // getView with a null convert view inflates row 0 off screen so its text can be searched.
        assertNotNull(withText(shops.getAdapter().getView(0, null, shops), "西湖茶庄"));
        RecyclerView list = mall.findViewById(R.id.rv_products);
        AppTests.waitFor(() -> productsOf(list).size() == 6);
        List<BrandShopProductResponse.DataBean.ProductsBean> products = productsOf(list);
        assertEquals("保温杯 500ml", products.get(0).getName());

        // Row 1 holds products.get(0): the list's row 0 is not a product, the same offset
        // productPage uses.
        tap(row(list, 1).findViewById(R.id.ll_product));
        ShoppingWebActivity page = open(ShoppingWebActivity.class);
        // Checked first so the URL assertion below cannot pass with an empty token.
        assertFalse(MallSteps.token().isEmpty());
        assertEquals("https://shop.example/#/details?token=" + MallSteps.token() + "&id=" + products.get(0).getProduct_id(),
                MallSteps.pageUrl(page));
        // the open page is handed another page's intent and loads that page
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page,
                new Intent(page, ShoppingWebActivity.class).putExtra("weburl", "https://shop.example/#/cart"));
        // After onNewIntent the already open page loads the new intent's weburl instead of staying
        // on the product.
        assertEquals("https://shop.example/#/cart", MallSteps.pageUrl(page));
    }

    @Test
    public void categoriesShowTheirSubcategoriesAndOpenTheirGoods() {
        MainActivity main = MallSteps.findTab(AppTests.register("看分类"));
        tap(main, R.id.tv_logo_shop);
        tap(open(SeondMallActivity.class), R.id.ids_sort);
        SortActivity sort = open(SortActivity.class);

        RecyclerView top = sort.findViewById(R.id.category_gridview);
        // The first top category is selected at first, and its two subcategories fill the second
        // grid.
        AppTests.waitFor(() -> top.getAdapter() != null && top.getAdapter().getItemCount() == 2);
        RecyclerView second = sort.findViewById(R.id.ids_gridview5);
        assertEquals(2, second.getAdapter().getItemCount());
        assertNotNull(withText(row(second, 1), "家居"));

        // Selecting the second top category leaves one second-level entry, whose nested list holds
        // the third level.
        tap(row(top, 1));
        assertEquals(1, second.getAdapter().getItemCount());
        RecyclerView third = row(second, 0).findViewById(R.id.category2_recyclerview);
        assertNotNull(withText(row(third, 0), "文学"));
        tap(row(third, 0));
        // started only waits for the intent; the web page itself is never opened here.
        Intent page = started(ShoppingWebActivity.class);
        // The query goes through Uri.encode, so non-ASCII text appears as percent escapes.
        assertEquals("https://shop.example/#/groupShop/classifyGoods?token=" + MallSteps.token() + "&q=" + android.net.Uri.encode("文学"),
                page.getStringExtra("weburl"));
    }

    @Test
    public void eachThemeMallShowsItsOwnGoodsSortsAndSearchesThem() {
        MainActivity main = MallSteps.findTab(AppTests.register("逛主题馆"));
        // Tiles, titles and expected first products are parallel arrays indexed by i.
        int[] tiles = {R.id.tv_welfare_shop, R.id.soldier_home, R.id.student_mall, R.id.group_master_mall};
        String[] titles = {"公益商城", "军人之家", "学生商城", "群主商城"};
        String[] first = {"明前龙井 250g", "白瓷盖碗茶具", "保温杯 500ml", "安溪铁观音 500g"};
        for (int i = 0; i < 4; i++) {
            tap(main, tiles[i]);
            SpiritedMallActivity mall = open(SpiritedMallActivity.class);
            assertNotNull(titles[i], withText(mall, titles[i]));
            RecyclerView list = mall.findViewById(R.id.recyclerview);
            AppTests.waitFor(() -> productsOf(list).size() == 3);
            // The type argument is explicit because T cannot be inferred from the getName chain.
            assertEquals(first[i], MallJobsTest.<ShopDataBean>productsOf(list).get(0).getName());
            // Only the second theme mall also checks sorting by sales and the mall's own search.
            if (i == 1) {
                // the best sellers first
                tap(mall, R.id.sales_volume);
                AppTests.waitFor(() -> "保温杯 500ml".equals(MallJobsTest.<ShopDataBean>productsOf(list).get(0).getName()));
                assertEquals("军事地理图册", MallJobsTest.<ShopDataBean>productsOf(list).get(2).getName());
                // the mall's search
                tap(mall, R.id.search_layout);
                SpritedSearchActivity search = open(SpritedSearchActivity.class);
                EditText words = search.findViewById(R.id.search_edittext);
                words.setText("保温");
                // Fires the keyboard's search action as pressing the search key would.
                words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                RecyclerView found = search.findViewById(R.id.recyclerview);
                AppTests.waitFor(() -> productsOf(found).size() == 1);
                assertEquals("保温杯 500ml", MallJobsTest.<ShopDataBean>productsOf(found).get(0).getName());
            }
            // Finishing the mall lets the next pass tap the next tile on main.
            mall.finish();
        }
    }

    @Test
    public void searchingTheShopByAHotWordOpensItsGoods() {
        MainActivity main = MallSteps.findTab(AppTests.register("搜好物"));
        tap(main, R.id.query);
        ShopSearchActivity search = open(ShopSearchActivity.class);
        // Hot words load asynchronously; waiting for one makes the tap below find it.
        AppTests.waitFor(() -> withText(search, "保温杯") != null);

        tap(withText(search, "保温杯"));
        // This link goes to the mall host with key=, unlike the category link's q= on the shop
        // host.
        assertEquals("https://mall.example/#/groupShop/classifyGoods?token=" + MallSteps.token() + "&key="
                + Uri.encode("保温杯"), started(ShoppingWebActivity.class).getStringExtra("weburl"));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() {
        MainActivity main = MallSteps.findTab(AppTests.register("空搜索"));
        tap(main, R.id.query);
        ShopSearchActivity search = open(ShopSearchActivity.class);
        AppTests.waitFor(() -> withText(search, "龙井") != null);

        // Tapped with the field left empty: the app only toasts.
        tap(search, R.id.ids_cancel3);
        assertEquals("请输入搜索内容", MallSteps.toast());
        // No started activity proves the empty search opened no page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void buyingNowThroughThePageConfirmsWithAddressAndFreightAndPaysFromTheChange() {
        AppTests.Account a = AppTests.register("立即买");
        ShoppingWebActivity page = productPage(a, 0);
        // The account gets 200.00 change and a pay password before anything is bought.
        MallSteps.moneyAndPayPassword(a, "200", "246810");
        MallSteps.address("王小明", "13800138000", "浙江省", "杭州市", "西湖区文三路100号");
        String[] cup = MallSteps.product("保温杯 500ml");

        // product_id is sent as a quoted string, shop_id as a bare number and qty as 2.
        MallSteps.bridge(page, "androidBuyNow", "{\"product_id\":\"" + cup[1] + "\",\"qty\":2,\"shop_id\":" + cup[0]
                + ",\"custom_option\":\"\",\"pid1\":\"\",\"pid2\":\"\"}");
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        // 2 × 59.00, and 10.00 freight below the shop's 199.00
        AppTests.waitFor(() -> text(confirm, R.id.tv_total_sum).startsWith("128"));
        assertEquals("收货人:王小明", text(confirm, R.id.tv_consignee));
        tap(confirm, R.id.tv_confirm);
        // Picks the balance as pay type and enters the password in the child dialog.
        MallSteps.payFromChange(confirm.getSupportFragmentManager(), "246810");

        open(MyOrderPayFinishActivity.class);
        // The account is new, so its first order is the one just paid.
        JsonObject order = MallSteps.held(a).getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("balance", order.get("paid_by").getAsString());
        assertEquals("128.00", order.get("grand_total").getAsString());
        assertEquals(2, order.getAsJsonArray("items").get(0).getAsJsonObject().get("qty").getAsInt());
        // 200.00 change minus 128.00 paid leaves 72.00.
        assertEquals("72.00", MallSteps.balance(a));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCartOfTheShopChecksOutTheTwoTickedItems() {
        AppTests.Account a = AppTests.register("购物车");
        String[] cup = MallSteps.product("保温杯 500ml");
        String[] box = MallSteps.product("收纳箱三件装");
        String[] sheets = MallSteps.product("纯棉四件套");
        // Each of the three products is put in the user's cart with quantity 1.
        for (String[] p : new String[][]{cup, box, sheets}) {
            MallSteps.result(AppTests.operator("mall/cart",
                    MallSteps.json("user_id", a.id, "product_id", p[1], "qty", "1").toString()));
        }
        ShoppingWebActivity page = productPage(a, 0);
        MallSteps.moneyAndPayPassword(a, "200", "135246");
        MallSteps.address("李四", "13900139000", "江苏省", "南京市", "鼓楼区中山路8号");

        // The cart bridge is given the shop id, so the cart screen opens for that shop.
        MallSteps.bridge(page, "shoppingcart", cup[0]);
        MyNewShoppingChatActivity cart = open(MyNewShoppingChatActivity.class);
        AppTests.waitFor(() -> "合计：¥337.90".equals(text(cart, R.id.tv_cart_total)));
        // Unticking row 2 drops 337.90 − 98.90 = 239.00 from the total; the asserts below show it
        // is the sheets.
        tap(row(cart.findViewById(R.id.rv_cart_goods), 2).findViewById(R.id.cb_cart_goods));
        AppTests.waitFor(() -> "合计：¥98.90".equals(text(cart, R.id.tv_cart_total)));
        tap(cart, R.id.btn_cart_settle);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class);
        // 98.90 for the two ticked items plus 10.00 freight gives 108.90.
        AppTests.waitFor(() -> text(confirm, R.id.tv_total_sum).startsWith("108.9"));
        for (String shown : new String[]{"保温杯 500ml", "收纳箱三件装", "¥10.00", "合计: ¥108.90"}) {
            assertTrue(shown, withText(confirm, shown).getGlobalVisibleRect(new Rect()));
        }
        // The unticked item is not on the confirm screen at all.
        assertNull(withText(confirm, "纯棉四件套"));
        tap(confirm, R.id.tv_confirm);
        MallSteps.payFromChange(confirm.getSupportFragmentManager(), "135246");

        open(MyOrderPayFinishActivity.class);
        JsonObject held = MallSteps.held(a);
        JsonObject order = held.getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(2, order.getAsJsonArray("items").size());
        assertEquals("108.90", order.get("grand_total").getAsString());
        assertEquals("balance", order.get("paid_by").getAsString());
        // Checking out removes only the ticked items, so the sheets stay in the cart.
        assertEquals(1, held.getAsJsonArray("cart").size());
        assertEquals(sheets[1], held.getAsJsonArray("cart").get(0).getAsJsonObject().get("product_id").getAsString());
    }

    @Test
    public void aProductSharedFromItsPageReachesAFriendsChat() {
        AppTests.Account a = AppTests.register("分享者");
        AppTests.Account friend = AppTests.register("收分享");
        // The two accounts must be friends before the share can pick the friend.
        befriend(a, friend);
        ShoppingWebActivity page = productPage(a, 0);
        String[] cup = MallSteps.product("保温杯 500ml");

        MallSteps.bridge(page, "shareCommodity", "{\"id\":\"" + cup[1] + "\",\"name\":\"保温杯 500ml\","
                + "\"description\":\"316不锈钢\",\"image\":\"http://cdn.example/mall/p4.png\",\"price\":\"59.00\"}");
        // shareCommodity shows a share sheet as a dialog; the latest dialog is that sheet.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.ll_second_friend));
        SelectFriendsActivity pick = open(SelectFriendsActivity.class);
        ListView friends = pick.findViewById(R.id.select_list);
        AppTests.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        // The list holds exactly one friend, selected by clicking row 0 and confirmed by the title
        // bar's right button.
        shadowOf(friends).performItemClick(0);
        tap(pick, R.id.base_tv_right);

        // The friend's IM queue is polled until a message mentions the product id.
        AppTests.waitFor(() -> received(friend).contains(cup[1]));
        assertTrue(received(friend).contains("保温杯 500ml"));

        // a shop the page sends without a logo opens the share sheet as well
        MallSteps.bridge(page, "shareShop", "{\"shopId\":\"" + cup[0] + "\",\"name\":\"西湖茶庄\"}");
        // A dialog other than the first sheet must now be the latest one, and it must be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != sheet);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void fromAProductPageTheBuyerChatsWithTheShopAndEntersItsGroup() {
        AppTests.Account owner = AppTests.register("茶庄主");
        // Creates a shop group owned by owner through the operator call and keeps its id.
        String group = MallSteps.result(AppTests.operator("group/shop", MallSteps.json("ownerId", owner.id,
                "name", "茶友小铺", "shopType", "1").toString())).get("id").getAsString();
        AppTests.Account a = AppTests.register("进店逛逛");
        ShoppingWebActivity page = productPage(a, 0);

        MallSteps.bridge(page, "chat", owner.id);
        // The private chat is found by an intent whose data URI names the owner's id.
        Uri chat = started(i -> i.getData() != null && i.getData().toString().contains(owner.id)).getData();
        assertTrue(chat.toString(), chat.toString().contains("private"));

        MallSteps.bridge(page, "enterGroupChat", group, "茶友小铺");
        Uri groupChat = started(i -> i.getData() != null && i.getData().toString().contains(group)).getData();
        assertTrue(groupChat.toString(), groupChat.toString().contains("group"));
        // After enterGroupChat the buyer's id must appear in the group's data on the server.
        assertTrue(MallSteps.result(AppTests.operator("group?id=" + group, null)).toString().contains(a.id));
    }

    // ---- helpers ----

    /** Signs in and opens the boutique mall's product at that place of its list. */
    private static ShoppingWebActivity productPage(AppTests.Account a, int position) {
        // Each call signs in afresh through findTab.
        MainActivity main = MallSteps.findTab(a);
        tap(main, R.id.tv_logo_shop);
        SeondMallActivity mall = open(SeondMallActivity.class);
        RecyclerView list = mall.findViewById(R.id.rv_products);
        // Waits for more than position products, then taps row position + 1, because row 0 is not
        // a product.
        AppTests.waitFor(() -> productsOf(list).size() > position);
        tap(row(list, position + 1).findViewById(R.id.ll_product));
        return open(ShoppingWebActivity.class);
    }

    /**
     * An empty list before the adapter exists lets waitFor lambdas call size() early; the cast
     * assumes a BaseQuickAdapter.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> productsOf(RecyclerView list) {
        return list.getAdapter() == null ? new ArrayList<>()
                : (List<T>) ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static void befriend(AppTests.Account a, AppTests.Account b) {
        // b invites a first, so that a then has b's request to agree to.
        backend(b, "friendship/invite", MallSteps.json("friendId", a.id, "message", "你好"));
        backend(a, "friendship/agree", MallSteps.json("friendId", b.id));
    }

    /** The account signs in on its own device and calls the backend. */
    private static JsonObject backend(AppTests.Account a, String path, JsonObject body) {
        // The login call fills cookie[0], and the second call sends it back, so path runs as that
        // account.
        String[] cookie = new String[1];
        MallSteps.http(AppTests.BACKEND + "user/login", MallSteps.json("region", a.region, "phone", a.phone,
                "password", a.password).toString(), null, cookie);
        JsonObject r = new JsonParser().parse(MallSteps.http(AppTests.BACKEND + path, body.toString(), null, cookie))
                .getAsJsonObject();
        // Any code other than 200 fails with the whole answer as the message.
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
        return r;
    }

    /** What the IM cloud holds for the account: every message queued for it, as text. */
    private static String received(AppTests.Account a) {
        // Logs in without a cookie just to read the account's token at result.token.
        String token = new JsonParser().parse(MallSteps.http(AppTests.BACKEND + "user/login", MallSteps.json("region",
                a.region, "phone", a.phone, "password", a.password).toString(), null)).getAsJsonObject()
                .getAsJsonObject("result").get("token").getAsString();
        // The whole queue from after=0 is returned as JSON text, so contains() finds ids and names
        // in any message.
        JsonArray messages = new JsonParser().parse(MallSteps.http("http://imcloud.example/poll?token=" + token
                + "&after=0", null, null)).getAsJsonObject().getAsJsonArray("messages");
        return messages.toString();
    }
}
