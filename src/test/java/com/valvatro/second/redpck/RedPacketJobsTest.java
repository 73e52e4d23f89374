/*
 * Drives the app's red-packet features end to end under Robolectric. Each test registers accounts
 * and prepares them with backend calls from Packets: a pay password, a funded balance, friendships
 * or groups, and packets sent or grabbed outside the UI. One account then signs in and steps
 * through the screens as a user would, and the test checks what the UI shows against what the
 * backend and IM cloud hold. The helpers at the bottom chain into the sending path: chat, then
 * openSetPacket, then payFromBalance, then deliver. The last hands the packet screen's result back
 * so the chat's plugin sends the message.
 */
package com.valvatro.second.redpck;

import static com.valvatro.second.redpck.Packets.click;
import static com.valvatro.second.redpck.Packets.json;
import static com.valvatro.second.redpck.Packets.tap;
import static com.valvatro.second.redpck.Packets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.pay.RedPayDialogFragment;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalDetailsActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.messagecenter.MessageCenterActivity;
import com.valvatro.second.secondui.redpck.MyReceiveRedPckFragment;
import com.valvatro.second.secondui.redpck.MyRedPckRecordActivity;
import com.valvatro.second.secondui.redpck.MySendRedPckFragment;
import com.valvatro.second.secondui.redpck.RedPacketMarketActivity;
import com.valvatro.second.secondui.redpck.RedPacketOpenDialog;
import com.valvatro.second.secondui.redpck.RedPacketRobDetailActivity;
import com.valvatro.second.secondui.redpck.SecondRedPacketFragment;
import com.valvatro.second.secondui.redpck.SetRedPckActivity;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;

/** The red-packet jobs, each from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    /**
     * JUnit runs this after every test, passing or failing, so the screens a test kept are handed
     * to Packets.closeAll before the next one starts.
     */
    @After
    public void closeScreens() {
        Packets.closeAll();
    }

    @Test
    public void sendsAPrivatePacketPaidFromTheBalance() {
        AppTests.Account a = AppTests.register("发红包");
        AppTests.Account b = AppTests.register("收红包");
        // Only the sender needs a pay password and money. B needs a signed-in device of its own
        // only so makeFriends can send the invite from B and agree to it from A.
        Packets.makeFriends(new Packets.Device(a).payPassword().fund("50"), new Packets.Device(b));
        ConversationActivity chat = chat(a, b.id, false);

        SetRedPckActivity set = openSetPacket(chat);
        ((EditText) set.findViewById(R.id.et_amount)).setText("8.88");
        ((EditText) set.findViewById(R.id.et_redpck_recommend)).setText("新年快乐");
        // The password typed here is the one payPassword set on the backend, which is why the pay
        // dialog accepts it.
        payFromBalance(set, Packets.PASSWORD);
        deliver(chat, set);

        // The message reaches B's IM inbox only after deliver has handed the result to the chat,
        // so the IM cloud is polled until exactly one red-packet message is there.
        AppTests.waitFor(() -> Packets.packetMessages(b).size() == 1);
        JsonObject message = Packets.packetMessages(b).get(0);
        assertEquals("新年快乐", message.get("remark").getAsString());
        // 50 funded minus 8.88 sent leaves 41.12. The packet still holds the whole 8.88 because
        // nobody has opened it yet.
        assertEquals("41.12", Packets.balance(a));
        assertEquals("8.88", Packets.packet(message.get("redPckId").getAsString()).get("balance").getAsString());
    }

    @Test
    public void sendsALuckPacketInAGroupPaidFromTheBalance() {
        AppTests.Account a = AppTests.register("群主发");
        AppTests.Account b = AppTests.register("群员一");
        AppTests.Account c = AppTests.register("群员二");
        String group = Packets.makeGroup(new Packets.Device(a).payPassword().fund("50"), b, c);
        ConversationActivity chat = chat(a, group, true);

        SetRedPckActivity set = openSetPacket(chat);
        ((EditText) set.findViewById(R.id.et_total_num)).setText("3");
        ((EditText) set.findViewById(R.id.et_amount)).setText("9");
        payFromBalance(set, Packets.PASSWORD);
        deliver(chat, set);

        // Each group member has an inbox of its own, so the wait lasts until both B and C hold the
        // message.
        AppTests.waitFor(() -> Packets.packetMessages(b).size() == 1 && Packets.packetMessages(c).size() == 1);
        JsonObject message = Packets.packetMessages(c).get(0);
        assertEquals("group_red_pck", message.get("type").getAsString());
        // Three shares of 9 still debit 9 in total, so 50 − 9 = 41.00, and the untouched packet
        // keeps 9.00.
        assertEquals("41.00", Packets.balance(a));
        assertEquals("9.00", Packets.packet(message.get("redPckId").getAsString()).get("balance").getAsString());
    }

    @Test
    public void memberOpensAGroupPacketAndTheDetailShowsWhoGotWhat() {
        AppTests.Account a = AppTests.register("抢红包");
        AppTests.Account b = AppTests.register("撒红包");
        AppTests.Account c = AppTests.register("先抢到");
        Packets.Device sender = new Packets.Device(b).payPassword().fund("20");
        String group = Packets.makeGroup(sender, a, c);
        JsonObject order = json("group_id", group, "packet_type", "2", "money", "9", "total_money", "9",
                "total_num", "3", "remark", "恭喜发财");
        // Any conversation type other than 1 makes sendPacket use the group endpoint; 3 is also
        // sent to the IM cloud as the message's conversation type.
        String id = sender.sendPacket(3, group, order);
        // C grabs through the backend before A opens the packet in the app. That puts C first and
        // A second in the packet's grabs, which the indexes below rely on.
        Packets.check(new Packets.Device(c).shop("im/redpacket/receivegroup", json("red_packet_id", id, "group_id", group)));
        ConversationActivity chat = chat(a, group, true);

        tap(bubble(chat));
        RedPacketOpenDialog open = Packets.dialog(chat, RedPacketOpenDialog.class);
        assertEquals(b.nickname + "的红包", text(open.getView(), R.id.tv_shop_name));
        tap(open.getView().findViewById(R.id.btn_open));
        RedPacketRobDetailActivity detail = Packets.next(RedPacketRobDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rl_rob_list);
        // Three rows are a header plus one row for each of the two grabs, in grab order.
        AppTests.waitFor(() -> list.getAdapter().getItemCount() == 3);

        JsonObject held = Packets.packet(id);
        // Index 1 is A's grab because C grabbed first; the next line checks that assumption before
        // the amounts are compared.
        String mine = held.getAsJsonArray("grabs").get(1).getAsJsonObject().get("money").getAsString();
        assertEquals(a.id, held.getAsJsonArray("grabs").get(1).getAsJsonObject().get("user_id").getAsString());
        View header = Packets.row(list, 0);
        assertEquals(mine, text(header, R.id.tv_red_price));
        // Two of the three shares are taken, by C and then A.
        assertTrue(text(header, R.id.tv_rob_tips).startsWith("已领取2/3"));
        assertEquals(c.nickname, text(Packets.row(list, 1), R.id.tv_group_detail_name));
        assertEquals(held.getAsJsonArray("grabs").get(0).getAsJsonObject().get("money").getAsString(),
                text(Packets.row(list, 1), R.id.tv_price));
        assertEquals(a.nickname, text(Packets.row(list, 2), R.id.tv_group_detail_name));
        assertEquals(mine, text(Packets.row(list, 2), R.id.tv_price));
        // the sender is told who opened it
        AppTests.waitFor(() -> !Packets.messages(b, "second:redPacketNotify").isEmpty());
        assertEquals(a.id, Packets.messages(b, "second:redPacketNotify").get(0).get("receiveId").getAsString());
    }

    @Test
    public void unclaimedPacketIsRefundedAndItsBillNoticeOpensTheDetail() {
        AppTests.Account a = AppTests.register("过期者");
        AppTests.Account b = AppTests.register("没来领");
        Packets.Device mine = new Packets.Device(a).payPassword().fund("30");
        Packets.makeFriends(mine, new Packets.Device(b));
        // A signs in before the packet is sent. The conversation list is read from this same main
        // screen later, after the refund.
        MainActivity main = Packets.signIn(a);
        String id;
        // Packets sent from now on expire after 2 seconds. The finally block puts back 86400 even
        // if sending throws, so later packets are not left with the short expiry.
        Packets.expiry(2);
        try {
            id = mine.sendPacket(1, b.id, json("to_im_id", b.id, "total_money", "6.50", "remark", "过期红包"));
        } finally {
            Packets.expiry(86400);
        }
        // 30 − 6.50 = 23.50 right after sending.
        assertEquals("23.50", Packets.balance(a));
        // The test polls until the backend shows status 3 and then expects the full 6.50 back,
        // which brings the balance to 30.00.
        AppTests.waitFor(() -> Packets.packet(id).get("status").getAsInt() == 3);
        assertEquals("30.00", Packets.balance(a));

        ListView conversations = main.findViewById(R.id.rc_list);
        int assistant = Packets.rowWith(conversations, "消息助手");
        // The row's freshly built view is passed along with its position, used as both position
        // and id, as a tap on the list would do.
        conversations.performItemClick(conversations.getAdapter().getView(assistant, null, conversations), assistant, assistant);
        MessageCenterActivity centre = Packets.next(MessageCenterActivity.class);
        RecyclerView bills = centre.findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> bills.getAdapter().getItemCount() == 1);
        assertEquals("红包退还通知", text(Packets.row(bills, 0), R.id.title));
        tap(Packets.row(bills, 0));
        WithdrawalDetailsActivity bill = Packets.next(WithdrawalDetailsActivity.class);
        // Polled rather than read once, since the refund text is expected to appear only after the
        // screen is built.
        AppTests.waitFor(() -> text(bill.getWindow().getDecorView(), R.id.tv_refund).equals("已退款¥6.50"));
        assertEquals("已退款", text(bill.getWindow().getDecorView(), R.id.tv_current_state));
        click(bill, R.id.tv_reason);
        RedPacketRobDetailActivity detail = Packets.next(RedPacketRobDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.rl_rob_list);
        // The detail header names the expiry and the packet's whole 6.50.
        AppTests.waitFor(() -> text(Packets.row(list, 0), R.id.tv_rob_tips).equals("该红包已过期,一个红包共6.50元"));
    }

    @Test
    public void recordsListMySentAndReceivedPackets() {
        AppTests.Account a = AppTests.register("记录者");
        AppTests.Account b = AppTests.register("记录友");
        Packets.Device mine = new Packets.Device(a).payPassword().fund("20");
        Packets.Device friend = new Packets.Device(b).payPassword().fund("20");
        Packets.makeFriends(mine, friend);
        // A sends 3.30 to B and B sends 4.40 to A, and A opens B's packet through the backend, so
        // A has one sent and one received packet.
        mine.sendPacket(1, b.id, json("to_im_id", b.id, "total_money", "3.30", "remark", "给你"));
        String got = friend.sendPacket(1, a.id, json("to_im_id", a.id, "total_money", "4.40", "remark", "给我"));
        Packets.check(mine.shop("im/redpacket/receiveperson", json("red_packet_id", got)));
        ConversationActivity chat = chat(a, b.id, false);

        // The newest red-packet bubble's detail screen has a right toolbar button that leads to
        // the records.
        tap(bubble(chat));
        RedPacketRobDetailActivity detail = Packets.next(RedPacketRobDetailActivity.class);
        click(detail, R.id.txt_right);
        MyRedPckRecordActivity records = Packets.next(MyRedPckRecordActivity.class);
        RecyclerView sent = fragmentView(records, MySendRedPckFragment.class).findViewById(R.id.recyclerview);
        RecyclerView received = fragmentView(records, MyReceiveRedPckFragment.class).findViewById(R.id.recyclerview);
        // Each list has two rows: a summary at position 0 and the single packet at position 1, as
        // the assertions below read them.
        AppTests.waitFor(() -> sent.getAdapter().getItemCount() == 2 && received.getAdapter().getItemCount() == 2);
        assertEquals("3.30", text(Packets.row(sent, 0), R.id.tv_red_price));
        assertEquals("发出红包1个", text(Packets.row(sent, 0), R.id.tv_red_commend));
        assertEquals("个人红包", text(Packets.row(sent, 1), R.id.tv_group_detail_name));
        assertEquals(b.nickname, text(Packets.row(received, 1), R.id.tv_group_detail_name));
        assertEquals("4.40", text(Packets.row(received, 1), R.id.tv_price));
    }

    @Test
    public void squareGivesAPacketToGrabAndSendsOne() {
        AppTests.Account a = AppTests.register("广场客");
        AppTests.Account c = AppTests.register("撒广场");
        new Packets.Device(a).payPassword().fund("20");
        Packets.Device other = new Packets.Device(c).payPassword().fund("20");
        // Square packets carry the pay type and pay password in the order itself, unlike
        // sendPacket, which checks the password through a call of its own.
        JsonObject square = json("group_id", "", "packet_type", "2", "pay_type", "1", "total_money", "2",
                "total_num", "2", "remark", "广场见", "paypassword", Packets.PASSWORD);
        String posted = Packets.check(other.shop("im/redpacket/addmarket", square)).getAsJsonObject("data")
                .get("red_packet_id").getAsString();
        MainActivity main = Packets.signIn(a);
        // Page 2 of the main pager is where the square entry is tapped.
        MainActivity.mViewPager.setCurrentItem(2, false);
        tap(main.findViewById(R.id.tv_red_pkg_square));
        // The controller is kept so the screen can be paused and resumed around the detail screen
        // below, which Packets.next would not allow.
        ActivityController<RedPacketMarketActivity> screen = Robolectric.buildActivity(RedPacketMarketActivity.class,
                Packets.started(RedPacketMarketActivity.class)).setup();
        RedPacketMarketActivity market = Packets.keep(screen);
        // The square starts by offering three grabs.
        AppTests.waitFor(() -> text(market.getWindow().getDecorView(), R.id.tv_rp_tips).equals("可抢3次"));

        RecyclerView grid = market.findViewById(R.id.rl_read_pkg);
        tap(Packets.row(grid, 0));
        RedPacketOpenDialog open = Packets.dialog(market, RedPacketOpenDialog.class);
        assertEquals(c.nickname + "的红包", text(open.getView(), R.id.tv_shop_name));
        tap(open.getView().findViewById(R.id.btn_open));
        // The market is stopped while the detail screen that the open button starts is shown and
        // finished. Resuming it afterwards is what refreshes the chance text to its countdown
        // form.
        screen.pause().stop();
        Packets.next(RedPacketRobDetailActivity.class).finish();
        screen.start().resume();
        AppTests.waitFor(() -> text(market.getWindow().getDecorView(), R.id.tv_rp_tips).endsWith("后+1次"));

        tap(market.findViewById(R.id.btn_add));
        // The square's send form is hosted by a ToolbarContentActivity, so payFromBalance, which
        // takes a SetRedPckActivity, is not reused. The steps below repeat its steps.
        ToolbarContentActivity send = Packets.next(ToolbarContentActivity.class);
        ((EditText) send.findViewById(R.id.et_total_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_amount)).setText("5");
        click(send, R.id.commit);
        RedPayDialogFragment pay = Packets.dialog(send, RedPayDialogFragment.class);
        AppTests.waitFor(() -> text(pay.getView(), R.id.tv_change).contains("剩余"));
        tap(pay.getView().findViewById(R.id.rl_pay_type));
        tap(pay.getView().findViewById(R.id.rl_balance));
        tap(pay.getView().findViewById(R.id.btn_sure_pay));
        Packets.typePassword(send, Packets.PASSWORD);
        Packets.waitForToast("支付成功");
        assertTrue(send.isFinishing());
        BigDecimal share = new BigDecimal(Packets.packet(posted).getAsJsonArray("grabs").get(0).getAsJsonObject()
                .get("money").getAsString());
        // A had 20, paid 5 and gained one share of C's 2: with a 0.80 share that is 15.80.
        // BigDecimal.equals also compares scale, so the balance string must carry as many decimals
        // as the share.
        assertEquals(new BigDecimal("15").add(share), new BigDecimal(Packets.balance(a)));
        // The square now offers A's new packet to C, as the sender check below confirms.
        String sent = other.grabSquare();
        assertEquals("5.00", Packets.packet(sent).get("total").getAsString());
        assertEquals(a.id, Packets.packet(sent).get("sender_id").getAsString());
    }

    @Test
    public void aGrabOnTheMiaoyinWallUsesOneOfItsFiveChances() {
        AppTests.Account a = AppTests.register("抢秒音");
        AppTests.Account owner = AppTests.register("秒音店主");
        // The owner's shop is created on the backend before A signs in.
        AppTests.operator("group/shop", json("ownerId", owner.id, "name", "秒音小店", "shopType", "1").toString());
        MainActivity main = Packets.signIn(a);
        MainActivity.mViewPager.setCurrentItem(2, false);
        tap(main.findViewById(R.id.tv_red_pkg_square));
        RedPacketMarketActivity market = Packets.next(RedPacketMarketActivity.class);
        ((android.support.v4.view.ViewPager) market.findViewById(R.id.vp_red_packet)).setCurrentItem(1, false);
        // Page 1 of the market's pager shows the wall fragment, whose view holds the grid and the
        // five chance icons.
        View wall = fragmentView(market, SecondRedPacketFragment.class);

        tap(Packets.row((RecyclerView) wall.findViewById(R.id.rl_read_pkg), 0));
        AppTests.waitFor(() -> text(wall, R.id.tv_rp_tips).endsWith("后+1次"));
        // After one grab the last icon, rp5, shows the disabled image while rp4 still shows the
        // normal one.
        assertEquals(R.drawable.red_pck_small_disable, chance(wall, R.id.rp5));
        assertEquals(R.drawable.red_pck_small, chance(wall, R.id.rp4));
    }

    private static int chance(View wall, int id) {
        // The shadow reports which resource the drawable was made from, so the test compares
        // resource ids instead of images.
        return shadowOf(((android.widget.ImageView) wall.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ---- steps ----

    /** The view of the fragment of that class the screen shows. */
    static View fragmentView(FragmentActivity activity, Class<?> type) {
        // Only the activity's own fragments are searched, not child fragments, and the view may be
        // null if the fragment has none yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        // Failing as an assertion makes a missing fragment fail the test with the fragment's class
        // name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The (latest) red-packet bubble of the chat, once it shows. */
    static View bubble(ConversationActivity chat) {
        ListView messages = chat.findViewById(R.id.rc_list);
        View[] found = new View[1];
        AppTests.waitFor(() -> {
            // Rows are read from the last one back, so the newest bubble wins. With no adapter the
            // loop starts at −1, does not run, and the wait goes on.
            for (int i = messages.getAdapter() == null ? -1 : messages.getAdapter().getCount() - 1; i >= 0; i--) {
                // getView with a null convertView builds a fresh row, so the view found is that
                // fresh one, not one on screen.
                View text = messages.getAdapter().getView(i, null, messages).findViewById(R.id.red_msg);
                if (text != null) {
                    found[0] = text;
                    return true;
                }
            }
            return false;
        });
        View v = found[0];
        // The red_msg view itself has no click listener, so the tap must land on the nearest
        // ancestor that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Signs in from the launcher and opens the chat with the user or group, as the conversation list does. */
    static ConversationActivity chat(AppTests.Account me, String targetId, boolean group) {
        MainActivity main = Packets.signIn(me);
        if (group) {
            // RongIM opens the chat by starting an activity from the main screen, and that intent
            // is caught below.
            RongIM.getInstance().startGroupChat(main, targetId, "群");
        } else {
            RongIM.getInstance().startPrivateChat(main, targetId, "好友");
        }
        Intent[] open = new Intent[1];
        AppTests.waitFor(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The caught intent is pointed explicitly at ConversationActivity, so the screen built
        // from it gets the same extras and data the app passed.
        open[0].setClass(main, ConversationActivity.class);
        return Packets.keep(Robolectric.buildActivity(ConversationActivity.class, open[0]).setup());
    }

    /** "+" then "红包": the screen the plugin starts for its result. */
    static SetRedPckActivity openSetPacket(ConversationActivity chat) {
        RongExtension extension = chat.findViewById(R.id.rc_extension);
        // The plugin grid is filled only after the toggle is tapped.
        tap(chat.findViewById(R.id.rc_plugin_toggle));
        List<IPluginModule> plugins = extension.getPluginModules();
        GridView grid = extension.findViewById(R.id.rc_ext_plugin_grid);
        // A plugin's index in getPluginModules is taken as its position in the grid, so the 红包
        // plugin is clicked at the matching position.
        for (int i = 0; i < plugins.size(); i++) {
            if ("红包".equals(plugins.get(i).obtainTitle(chat))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            }
        }
        // Peek leaves the started-for-result record in the queue, so deliver can still take it
        // later with getNextStartedActivityForResult.
        Intent intent = shadowOf(chat).peekNextStartedActivityForResult().intent;
        return Packets.keep(Robolectric.buildActivity(SetRedPckActivity.class, intent).setup());
    }

    /** "塞钱进红包", then 零钱 in the pay dialog and the pay password. */
    static void payFromBalance(SetRedPckActivity set, String password) {
        click(set, R.id.commit);
        RedPayDialogFragment pay = Packets.dialog(set, RedPayDialogFragment.class);
        // The 剩余 text shows the balance has loaded before the pay type is switched to the balance.
        AppTests.waitFor(() -> text(pay.getView(), R.id.tv_change).contains("剩余"));
        // Opening the pay-type list must come before choosing 零钱, and confirming must come last.
        // The password dialog only appears after confirming.
        tap(pay.getView().findViewById(R.id.rl_pay_type));
        tap(pay.getView().findViewById(R.id.rl_balance));
        tap(pay.getView().findViewById(R.id.btn_sure_pay));
        Packets.typePassword(set, password);
    }

    /** The packet screen's result goes back to the chat's plugin, which sends the packet's message. */
    static void deliver(ConversationActivity chat, SetRedPckActivity set) {
        // The packet screen finishes itself once payment succeeds, and only then are its result
        // code and result intent final.
        AppTests.waitFor(set::isFinishing);
        // This takes the record openSetPacket peeked, so it must pair with that one click of the
        // plugin.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // receiveResult routes the result to the chat's onActivityResult for that intent's
        // request, where the red-packet plugin sends the message.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
    }
}
