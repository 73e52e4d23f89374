/*
 * Walks the buyer's order screens under Robolectric. Each test sets up orders, payments, shipments
 * and after-sales on the backend through Shopping, opens the screen as the Me tab would, acts on
 * it, and checks the order the backend holds. Tabs are reached through list, which selects a tab
 * and waits for the fragment whose orderLocation argument matches. Rows and their buttons are
 * taken from that list. Detail-based tests go through orderDetail and itemButton to the per-item
 * after-sale button. Screens started for a result are opened with openForResult and answered with
 * returnResult or receiveResult.
 */
package com.valvatro.second.orders;

import static com.valvatro.second.orders.Shopping.data;
import static com.valvatro.second.orders.Shopping.json;
import static com.valvatro.second.orders.Shopping.open;
import static com.valvatro.second.orders.Shopping.row;
import static com.valvatro.second.orders.Shopping.rows;
import static com.valvatro.second.orders.Shopping.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.my.mo.ApplyRefundActivity;
import com.valvatro.second.secondui.activity.my.mo.LogisticsCompanyActivity;
import com.valvatro.second.secondui.activity.my.mo.LogisticsMessageActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDetailsActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDiffActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.activity.my.mo.RefundDetailsActivity;
import com.valvatro.second.secondui.frag.order.OrderCommonFragment;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The jobs of "我的订单": the tabs, cancel, pay from the change, confirm receipt, delete, refunds, return shipping. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void newProcess() {
        Shopping.newProcess();
    }

    /**
     * Order statuses as Shopping.status reports them: paid, closed after a cancel, received after
     * confirming.
     */
    private static final int PAID = 2;
    private static final int CLOSED = 5;
    private static final int RECEIVED = 6;

    @Test
    public void ordersAreListedByTab() {
        AppTests.Account a = buyer("列表");
        String[] cup = Shopping.shopWithProduct("好物店", "保温杯", "59.00");
        // Three orders for one product: one left unpaid, one paid, one paid and shipped. Tab 0
        // lists all three, and tabs 1, 2 and 3 each list the one order in their state.
        Shopping.order(a, cup, 1);
        Shopping.payByWeChat(a, Shopping.order(a, cup, 2));
        String shipped = Shopping.order(a, cup, 1);
        Shopping.payByWeChat(a, shipped);
        Shopping.ship(shipped);

        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, 0, 3);
        expectRows(orders, 1, 1);
        // Each tab's single row must carry its state's status text.
        assertEquals("等待买家付款", statusOfRow(orders, 1));
        expectRows(orders, 2, 1);
        assertEquals("买家已付款", statusOfRow(orders, 2));
        expectRows(orders, 3, 1);
        assertEquals("卖家已发货", statusOfRow(orders, 3));
    }

    @Test
    public void cancellingAnUnpaidOrderClosesIt() {
        AppTests.Account a = buyer("取消");
        String order = Shopping.order(a, Shopping.shopWithProduct("杂货铺", "雨伞", "35.00"), 1);

        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, 1, 1);
        // The unpaid tab's cancel button must read 取消订单 before it is tapped.
        tap(button(orders, 1, R.id.btn_cancel, "取消订单"));

        // The unpaid tab empties only after the backend reports CLOSED.
        AppTests.waitFor(() -> Shopping.status(a, order) == CLOSED);
        expectRows(orders, 1, 0);
    }

    @Test
    public void payingFromTheChangeTakesThePayPassword() {
        AppTests.Account a = buyer("零钱");
        // The account gets change of 100 and the pay password the dialog will ask for.
        Shopping.moneyAndPayPassword(a, "100", "135790");
        String order = Shopping.order(a, Shopping.shopWithProduct("茶叶店", "龙井", "59.00"), 1);

        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, 0, 1);
        tap(button(orders, 0, R.id.btn_affirm, "付款"));
        // The pay button opens a dialog fragment tagged payDialogFragment, whose change line must
        // show 100.00 before a method is chosen.
        PayDialogFragment pay = (PayDialogFragment) orders.getSupportFragmentManager().findFragmentByTag("payDialogFragment");
        TextView change = pay.getView().findViewById(R.id.tv_change);
        AppTests.waitFor(() -> change.getText().toString().contains("100.00"));
        // Opening the pay-type row and choosing the balance row switches payment to the change;
        // confirming then opens the password dialog as a child fragment.
        tap(pay.getView().findViewById(R.id.rl_pay_type));
        tap(pay.getView().findViewById(R.id.rl_balance));
        tap(pay.getView().findViewById(R.id.btn_sure_pay));
        AppTests.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog") != null);
        InputPayPswDialog password = (InputPayPswDialog) pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog");
        Shopping.pause(300);
        ((EditText) password.getView().findViewById(R.id.edit_password)).setText("135790");

        // No confirm tap follows the password: setting all six digits must by itself lead to the
        // pay-finish screen.
        open(MyOrderPayFinishActivity.class);
        assertEquals(PAID, Shopping.status(a, order));
        // The backend must record the order as paid and paid_by balance, and the balance is read
        // back from the backend.
        assertEquals("balance", Shopping.heldOrder(a, order).get("paid_by").getAsString());
        assertEquals("31.00", Shopping.balance(a));
    }

    @Test
    public void confirmingReceiptAfterTheTip() {
        AppTests.Account a = buyer("收货");
        String order = Shopping.order(a, Shopping.shopWithProduct("鞋店", "跑鞋", "299.00"), 1);
        Shopping.payByWeChat(a, order);
        Shopping.ship(order);

        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, 3, 1);
        // The shipped tab's confirm button asks again in a dialog; only after 确认 does the order
        // become RECEIVED and leave the tab.
        tap(button(orders, 3, R.id.btn_affirm, "确认收货"));
        Shopping.tapInDialog("确认");

        AppTests.waitFor(() -> Shopping.status(a, order) == RECEIVED);
        expectRows(orders, 3, 0);
    }

    @Test
    public void deletingAFinishedOrder() {
        AppTests.Account a = buyer("删除");
        String order = Shopping.order(a, Shopping.shopWithProduct("书店", "诗集", "42.00"), 1);
        Shopping.payByWeChat(a, order);
        Shopping.ship(order);
        // One more backend call on the shipped order, to customer/order/orderpay with no body, is
        // made before the screen opens; its unwrapped answer is not used. After it, the all-orders
        // row must offer 删除订单.
        data(Shopping.call(a, "customer/order/orderpay?increment_id=" + order, null));

        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, 0, 1);
        tap(button(orders, 0, R.id.btn_affirm, "删除订单"));
        Shopping.tapInDialog("确认");

        // The backend keeps the order with its deleted flag set, while the all-orders tab drops
        // the row.
        AppTests.waitFor(() -> Shopping.heldOrder(a, order).get("deleted").getAsBoolean());
        expectRows(orders, 0, 0);
    }

    @Test
    public void refundNeedsAReasonAndTakesPhotosThenShowsItsDetail() throws Exception {
        AppTests.Account a = buyer("退款");
        String order = Shopping.order(a, Shopping.shopWithProduct("数码店", "耳机", "199.00"), 1);
        Shopping.payByWeChat(a, order);

        // Tab 2 holds the paid order, whose only item offers 申请退款 in the detail.
        MyOrderDetailsActivity detail = orderDetail(a, 2);
        tap(itemButton(detail, "申请退款"));
        ApplyRefundActivity apply = Shopping.openForResult(detail, ApplyRefundActivity.class);

        // Submitting with no reason must be refused with a toast and leave the item without an
        // aftersale entry on the backend.
        tap(apply.findViewById(R.id.btn_submit));
        assertEquals("请选择退款原因", Shopping.toast());
        assertFalse(Shopping.heldOrder(a, order).getAsJsonArray("items").get(0).getAsJsonObject().has("aftersale"));

        tap(apply.findViewById(R.id.tv_cause));
        // The reason picker is a dialog whose list is found through latestDialogView; choosing row
        // 1 fills the cause field with its text.
        RecyclerView reasons = Shopping.latestDialogView(R.id.rv_rbs);
        AppTests.waitFor(() -> rows(reasons) > 0);
        tap(row(reasons, 1).findViewById(R.id.cl_layout));
        assertEquals("拍错了/多拍了", ((TextView) apply.findViewById(R.id.tv_cause)).getText().toString());

        // Storage, audio and camera permissions are granted up front for the album and camera
        // choices below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // a video picked from the album is no voucher: the form keeps only its add tile
        File clip = new File(apply.getCacheDir(), "unboxing.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Row 0 of the file list is the add tile, and tapping it offers album or camera in a
        // dialog.
        tap(row(apply.findViewById(R.id.rv_file), 0).findViewById(R.id.network_img));
        Shopping.tapInDialog("从手机相册选择");
        AppTests.pickMedia(apply, clip.getPath());
        assertEquals(1, ((RecyclerView) apply.findViewById(R.id.rv_file)).getAdapter().getItemCount());
        tap(row(apply.findViewById(R.id.rv_file), 0).findViewById(R.id.network_img));
        Shopping.tapInDialog("拍照");
        // The camera screen is started for a result; the test writes a small file to the cache and
        // answers with its path under key_path.
        Intent camera = Shopping.startedForResult(apply, CameraActivity.class);
        File photo = new File(apply.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3});
        }
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("key_path", photo.getPath()));
        // With a reason and one photo, the submit goes through and opens the refund detail.
        tap(apply.findViewById(R.id.btn_submit));

        RefundDetailsActivity refund = open(RefundDetailsActivity.class);
        TextView status = refund.findViewById(R.id.tv_refund_status);
        AppTests.waitFor(() -> "退款中".contentEquals(status.getText()));
        assertEquals("拍错了/多拍了", ((TextView) refund.findViewById(R.id.tv_refund_reason)).getText().toString());
        JsonObject afterSale = Shopping.heldOrder(a, order).getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("aftersale");
        // The after-sale entry asks back the full 199.00 and keeps one voucher, stored as an
        // uploaded address rather than the local path.
        assertEquals("199.00", afterSale.get("send_back_money").getAsString());
        assertEquals(1, afterSale.getAsJsonArray("voucher").size());
        assertTrue(afterSale.getAsJsonArray("voucher").get(0).getAsString().startsWith("http://cdn.example/shop/payback/"));
    }

    @Test
    public void fillingInTheReturnShipping() {
        AppTests.Account a = buyer("退货");
        String order = Shopping.order(a, Shopping.shopWithProduct("服装店", "外套", "399.00"), 1);
        Shopping.payByWeChat(a, order);
        Shopping.ship(order);
        // The after-sale is applied for on the backend directly, with the order and item ids read
        // from the held order and an empty voucher. Its cancel_id is then agreed to through
        // Shopping.afterSale.
        JsonObject item = Shopping.heldOrder(a, order).getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject apply = json("order_id", Shopping.heldOrder(a, order).get("order_id").getAsString(),
                "item_id", item.get("item_id").getAsString(), "cancel_type", "2", "reason_id", "201",
                "send_back_money", "399.00", "description", "拉链坏了", "voucher", "");
        String cancelId = data(Shopping.call(a, "customer/aftersale/saveaftersale", apply)).get("cancel_id").getAsString();
        Shopping.afterSale(cancelId, "agree");

        // Tab 4 must hold this one order, and its item button must read 待退货.
        MyOrderDetailsActivity detail = orderDetail(a, 4);
        tap(itemButton(detail, "待退货"));
        RefundDetailsActivity refund = Shopping.openForResult(detail, RefundDetailsActivity.class);
        View sendBack = refund.findViewById(R.id.btn_send_back);
        // The refund detail fills in after it opens, so the send-back button is awaited rather
        // than tapped at once.
        AppTests.waitFor(() -> sendBack.getVisibility() == View.VISIBLE);
        tap(sendBack);
        LogisticsMessageActivity shipping = Shopping.openForResult(refund, LogisticsMessageActivity.class);

        tap(shipping.findViewById(R.id.tv_choice_company));
        LogisticsCompanyActivity companies = Shopping.openForResult(shipping, LogisticsCompanyActivity.class);
        RecyclerView list = companies.findViewById(R.id.rv_company);
        // The company list must hold eight entries; row 0 is chosen, and returnResult hands the
        // company screen's result back to the shipping form.
        AppTests.waitFor(() -> rows(list) == 8);
        tap(row(list, 0).findViewById(R.id.tv_company_name));
        Shopping.returnResult(shipping, companies, LogisticsCompanyActivity.class);
        tap(shipping.findViewById(R.id.btn_commit));
        // Committing without a tracking number must be refused with a toast.
        assertEquals("请填写物流单号", Shopping.toast());
        ((EditText) shipping.findViewById(R.id.et_logistics_code)).setText("SF1234567890");
        tap(shipping.findViewById(R.id.btn_commit));

        AppTests.waitFor(shipping::isFinishing);
        JsonObject held = Shopping.heldOrder(a, order).getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("aftersale");
        // The backend after-sale then carries status 3, the company from row 0 and the tracking
        // number typed.
        assertEquals(3, held.get("status").getAsInt());
        assertEquals("顺丰速运", held.get("logistics").getAsString());
        assertEquals("SF1234567890", held.get("shipping_number").getAsString());
    }

    // ---- steps ----

    /** A new account with a delivery address, signed in on the app. */
    static AppTests.Account buyer(String name) {
        // Registers the account and stores a delivery address, reusing the account name as the
        // recipient's name.
        AppTests.Account a = AppTests.register(name);
        Shopping.address(a, name, "13800138000", "广东省", "深圳市", "南山区", "科技园南路88号");
        return a;
    }

    /** Signs in and opens "我的订单" as the Me tab does. */
    private static MyOrderDiffActivity myOrders(AppTests.Account a) {
        // Signing in first gives the MainActivity that serves as the intent's context.
        MainActivity main = AppTests.signIn(a).get();
        return Robolectric.buildActivity(MyOrderDiffActivity.class, new Intent(main, MyOrderDiffActivity.class))
                .setup().get();
    }

    /** Selects the tab and waits until its list shows that many orders. */
    private static void expectRows(MyOrderDiffActivity orders, int tab, int count) {
        RecyclerView list = list(orders, tab);
        // The wait is on the exact count, so a count of 0 passes only once the list has emptied.
        AppTests.waitFor(() -> rows(list) == count);
    }

    private static RecyclerView list(MyOrderDiffActivity orders, int tab) {
        TabLayout tabs = orders.findViewById(R.id.tabs);
        // A selected tab's fragment can appear later, so the wait covers both the fragment and its
        // view before the view's rv is returned.
        tabs.getTabAt(tab).select();
        AppTests.waitFor(() -> fragment(orders, tab) != null && fragment(orders, tab).getView() != null);
        return fragment(orders, tab).getView().findViewById(R.id.rv);
    }

    private static OrderCommonFragment fragment(MyOrderDiffActivity orders, int tab) {
        // Scans every fragment for an OrderCommonFragment whose orderLocation argument equals the
        // tab index. It returns null while none matches, and list's wait retries until one does.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderCommonFragment && f.getArguments().getInt("orderLocation") == tab) {
                return (OrderCommonFragment) f;
            }
        }
        return null;
    }

    private static String statusOfRow(MyOrderDiffActivity orders, int tab) {
        // Reads the status text of the tab's first row.
        return ((TextView) row(list(orders, tab), 0).findViewById(R.id.tv_order_status)).getText().toString();
    }

    /** The button of the tab's first order, checked to show that text. */
    private static View button(MyOrderDiffActivity orders, int tab, int id, String text) {
        // Fails the test when the button shows another text, so the caller taps only a button in
        // the expected state.
        TextView b = row(list(orders, tab), 0).findViewById(id);
        assertEquals(text, b.getText().toString());
        return b;
    }

    /** Opens the detail of the account's only order from the tab, as the row's link does. */
    private static MyOrderDetailsActivity orderDetail(AppTests.Account a, int tab) {
        // Opens a new order screen on each call and requires exactly one row on the tab before
        // tapping into its details.
        MyOrderDiffActivity orders = myOrders(a);
        expectRows(orders, tab, 1);
        tap(row(list(orders, tab), 0).findViewById(R.id.ll_order_details));
        return open(MyOrderDetailsActivity.class);
    }

    /** The after-sale button of the detail's first item, checked to show that text. */
    private static View itemButton(MyOrderDetailsActivity detail, String text) {
        // The detail lists shops, each with a nested item list; the button is taken from the first
        // item of the single shop row.
        RecyclerView shops = detail.findViewById(R.id.rv_goods);
        AppTests.waitFor(() -> rows(shops) == 1);
        RecyclerView items = row(shops, 0).findViewById(R.id.rv);
        TextView b = row(items, 0).findViewById(R.id.btn_refund);
        assertNotNull(b);
        assertEquals(text, b.getText().toString());
        return b;
    }
}
