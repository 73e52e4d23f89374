/*
 * Robolectric tests of the delivery-address screens, run against backend data that Shopping resets
 * before each test and reads back through Shopping.held. A screen is built from an intent naming
 * the signed-in main screen; a tap that asks for another screen by startActivityForResult is
 * followed by Shopping.openForResult, which builds that screen, and Shopping.returnResult, which
 * hands its result back to the caller. The region helpers drive the area popup: they open it until
 * its list has data, tap the names level by level, then confirm. The checkout test seeds two
 * addresses and a cart, changes the address, and checks that the placed order holds the new one.
 */
package com.valvatro.second.orders;

import static com.valvatro.second.orders.Shopping.json;
import static com.valvatro.second.orders.Shopping.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyAddressActivity;
import com.valvatro.second.secondui.activity.my.mo.MySetAddressActivity;
import com.valvatro.second.secondui.activity.my.mo.MyUpdateUserNameActivity;
import com.valvatro.second.secondui.activity.my.singleshop.MySingleConfirmOrderActivity;
import com.valvatro.second.secondui.bean.GoodsInfoSingle;
import com.valvatro.second.secondui.bean.SingleShopCarWrapper;
import com.valvatro.second.secondui.bean.shopcat.StoreInfo;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The jobs of the delivery addresses: add, edit and delete with the form's rules; pick one at checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void newProcess() {
        // Runs before every test, so no addresses, carts or orders carry over between tests.
        Shopping.newProcess();
    }

    @Test
    public void addEditAndDeleteAnAddressUnderTheFormRules() {
        AppTests.Account a = AppTests.register("地址");
        MainActivity main = AppTests.signIn(a).get();
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(main, MyAddressActivity.class)).setup().get();

        tap(list.findViewById(R.id.ll_add_address));
        MySetAddressActivity form = Shopping.openForResult(list, MySetAddressActivity.class);
        // An empty form fails first on the name.
        tap(form.findViewById(R.id.btn_ok));
        assertEquals("请输入名字！", Shopping.toast());
        name(form, "王小明");
        // "1380013800" has only 10 digits, so the phone check fails; the 11-digit number typed
        // next passes.
        type(form, R.id.et_photo_num, "1380013800");
        tap(form.findViewById(R.id.btn_ok));
        assertEquals(form.getString(R.string.phone_format_error), Shopping.toast());
        type(form, R.id.et_photo_num, "13800138000");
        region(form, "广东省", "深圳市", "南山区");
        // "88号" is 3 characters, under the 5-character minimum, so the form refuses it and nothing
        // reaches the backend, which the zero count below checks.
        type(form, R.id.et_address_detail, "88号");
        tap(form.findViewById(R.id.btn_ok));
        assertEquals("请输入5-120个字符的详细地址..", Shopping.toast());
        assertEquals(0, addresses(a).size());

        // "科技园南路88号" is 8 characters, inside the 5 to 120 range.
        type(form, R.id.et_address_detail, "科技园南路88号");
        tap(form.findViewById(R.id.btn_ok));
        // Saving asks for confirmation in a dialog; the address is sent only after its OK is
        // tapped.
        tap(Shopping.<TextView>latestDialogView(R.id.popup_dialog_button_ok));
        Shopping.returnResult(list, form, MySetAddressActivity.class);
        JsonObject saved = addresses(a).get(0).getAsJsonObject();
        assertEquals("王小明", saved.get("first_name").getAsString());
        // Joining the four stored fields must rebuild the full address, so the region and the
        // detail are stored with nothing lost or added.
        assertEquals("广东省深圳市南山区科技园南路88号",
                saved.get("state").getAsString() + saved.get("city").getAsString()
                        + saved.get("street1").getAsString() + saved.get("street2").getAsString());
        // The first address saved becomes the default; the backend gives the flag back as the
        // string "1".
        assertEquals("1", saved.get("is_default").getAsString());

        ListView rows = list.findViewById(R.id.dvl_address);
        AppTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // row() asks the adapter for a new view of that position, with no recycled view.
        tap(row(rows, 0).findViewById(R.id.tv_edit));
        MySetAddressActivity edit = Shopping.openForResult(list, MySetAddressActivity.class);
        type(edit, R.id.et_address_detail, "深南大道1001号");
        tap(edit.findViewById(R.id.btn_ok));
        tap(Shopping.<TextView>latestDialogView(R.id.popup_dialog_button_ok));
        // The edit screen finishes once the save is confirmed, and only then is the backend's
        // street2 checked.
        AppTests.waitFor(edit::isFinishing);
        assertEquals("深南大道1001号", addresses(a).get(0).getAsJsonObject().get("street2").getAsString());
        // The old adapter object is kept so the wait below can tell when the list has reloaded;
        // the delete then taps a row of the new adapter, not of the one shown before the edit.
        Object before = rows.getAdapter();
        Shopping.returnResult(list, edit, MySetAddressActivity.class);

        // the list reloads: delete from the reloaded rows
        AppTests.waitFor(() -> rows.getAdapter() != before && rows.getAdapter().getCount() == 1);
        tap(row(rows, 0).findViewById(R.id.btn_del));
        // The backend loses the address first; the list then empties by itself.
        AppTests.waitFor(() -> addresses(a).size() == 0);
        AppTests.waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void pickingAnotherAddressWhileConfirmingAnOrder() {
        AppTests.Account a = AppTests.register("下单");
        // Two addresses are seeded; the confirm screen first shows the first one, 家.
        Shopping.address(a, "家", "13800138000", "广东省", "深圳市", "南山区", "科技园南路88号");
        Shopping.address(a, "公司", "13900139000", "广东省", "广州市", "天河区", "天河路385号");
        // cup[0] is used as the shop id and cup[1] as the product id, both in the cart and in the
        // goods list below.
        String[] cup = Shopping.shopWithProduct("茶具店", "茶杯", "59.00");
        JsonObject cart = json("user_id", a.id, "product_id", cup[1]);
        // A quantity of 2 at 59.00 gives the 118.00 total passed in the checkout intent.
        cart.addProperty("qty", 2);
        AppTests.operator("mall/cart", cart.toString());
        MainActivity main = AppTests.signIn(a).get();

        ArrayList<SingleShopCarWrapper> goods = new ArrayList<>();
        // The goods go to the confirm screen inside the intent, built by hand here from the shop,
        // the product, its price and the quantity 2.
        goods.add(new SingleShopCarWrapper(new StoreInfo(cup[0], "茶具店"),
                Collections.singletonList(new GoodsInfoSingle(cup[1], cup[0], "茶杯", "", "59.00", 2))));
        Intent checkout = new Intent(main, MySingleConfirmOrderActivity.class)
                .putExtra(MySingleConfirmOrderActivity.TOTAL_PRIACE, "118.00")
                .putParcelableArrayListExtra(MySingleConfirmOrderActivity.TOTAL_DATA, goods)
                .putExtra("shop_id", cup[0]);
        MySingleConfirmOrderActivity confirm = Robolectric.buildActivity(MySingleConfirmOrderActivity.class, checkout)
                .setup().get();
        TextView consignee = confirm.findViewById(R.id.tv_consignee);
        AppTests.waitFor(() -> "收货人:家".contentEquals(consignee.getText()));

        tap(confirm.findViewById(R.id.rl_address));
        MyAddressActivity pick = Shopping.openForResult(confirm, MyAddressActivity.class);
        ListView rows = pick.findViewById(R.id.dvl_address);
        AppTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row index 1, the second seeded address (公司), is picked.
        tap(row(rows, 1).findViewById(R.id.ll_item));
        Shopping.returnResult(confirm, pick, MyAddressActivity.class);
        assertEquals("收货人:公司", consignee.getText().toString());

        TextView freight = confirm.findViewById(R.id.tv_train_money);
        // The order is confirmed only once the freight of 10.00 is shown.
        AppTests.waitFor(() -> "快递￥10.00".contentEquals(freight.getText()));
        tap(confirm.findViewById(R.id.tv_confirm));
        // Confirming places the order and opens the pay dialog under the tag payDialogFragment.
        AppTests.waitFor(() -> confirm.getSupportFragmentManager().findFragmentByTag("payDialogFragment")
                instanceof PayDialogFragment);
        JsonObject order = Shopping.held(a).getAsJsonArray("orders").get(0).getAsJsonObject();
        // The order's address must start with the picked address's name and phone, and placing it
        // must empty the cart.
        assertTrue(order.get("address").getAsString(), order.get("address").getAsString().startsWith("公司 13900139000"));
        assertEquals(0, Shopping.held(a).getAsJsonArray("cart").size());
    }

    // ---- steps ----

    private static JsonArray addresses(AppTests.Account a) {
        return Shopping.held(a).getAsJsonArray("addresses");
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static android.view.View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The name through the name editor the form opens. */
    private static void name(MySetAddressActivity form, String name) {
        tap(form.findViewById(R.id.tv_user_name));
        // Tapping the name on the form asks for the name editor by startActivityForResult.
        MyUpdateUserNameActivity editor = Shopping.openForResult(form, MyUpdateUserNameActivity.class);
        type(editor, R.id.et_address_user_name, name);
        tap(editor.findViewById(R.id.btn_ok));
        // The editor's OK opens a dialog; its 保存 button saves the name.
        Shopping.tapInDialog("保存");
        Shopping.returnResult(form, editor, MyUpdateUserNameActivity.class);
        assertEquals(name, ((TextView) form.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void aRegionWithNoLevelBelowIsAWholeAnswer() {
        AppTests.Account a = AppTests.register("台湾");
        MainActivity main = AppTests.signIn(a).get();
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(main, MyAddressActivity.class)).setup().get();
        tap(list.findViewById(R.id.ll_add_address));
        MySetAddressActivity form = Shopping.openForResult(list, MySetAddressActivity.class);

        // 台湾省 has no level below it, so a province alone is a whole answer the picker lets the
        // form keep.
        region(form, "台湾省");
        region(form, "广东省", "广州市", "天河区");
        // only the city changes, to one with no districts: the district chosen before goes
        region(form, R.id.shi, "东莞市");
        // The district picked before is gone: the address shows only the province and the new
        // city.
        assertEquals("广东省东莞市", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
    }

    /** Province, city and county through the region picker (its data is fetched the first time). */
    private static void region(MySetAddressActivity form, String... names) {
        // Tab 0 starts on the level the picker opens on; the form must then show the names joined
        // with nothing between them, e.g. 广东省, 深圳市, 南山区 give 广东省深圳市南山区.
        region(form, 0, names);
        assertEquals(String.join("", names), ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
    }

    /** Picks the names from that tab of the picker on (0: the tab it opens on), then confirms. */
    private static void region(MySetAddressActivity form, int tab, String... names) {
        // A one-element array lets the lambda below set the list, since a local variable used
        // inside a lambda must be effectively final.
        ListView[] levels = new ListView[1];
        AppTests.waitFor(() -> {
            // Each poll taps the area row again; while the region data is still being fetched the
            // popup's list is empty, so the popup is dismissed and the next poll opens a fresh
            // one.
            tap(form.findViewById(R.id.ll_area));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            levels[0] = popup.getContentView().findViewById(R.id.listview);
            if (levels[0].getAdapter() != null && levels[0].getAdapter().getCount() > 0) {
                return true;
            }
            popup.dismiss();
            return false;
        });
        // A non-zero tab is the id of a view in the popup, e.g. R.id.shi, tapped to go back to
        // that level before picking.
        if (tab != 0) {
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(tab));
        }
        // picked ends as the list position of the last name found, used to check that the row is
        // marked.
        int picked = -1;
        for (String name : names) {
            // The adapter is read again for each name because a tap moves the list on to the next
            // level.
            ListAdapter adapter = levels[0].getAdapter();
            boolean found = false;
            for (int i = 0; i < adapter.getCount() && !found; i++) {
                TextView item = adapter.getView(i, null, levels[0]).findViewById(R.id.tv_name);
                if (name.contentEquals(item.getText())) {
                    tap(item);
                    found = true;
                    picked = i;
                }
            }
            // A name missing from the current level fails the test at once.
            assertTrue("no region " + name, found);
        }
        // the last pick is marked in the list and, with nothing below it to choose, can be confirmed
        assertTrue(levels[0].getAdapter().getView(picked, null, levels[0]).findViewById(R.id.tv_name).isSelected());
        // The latest popup is read again to confirm with its own tv_sure, which must be clickable.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.tv_sure).isClickable());
        tap(popup.getContentView().findViewById(R.id.tv_sure));
    }
}
