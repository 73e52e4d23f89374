/*
 * Checks the red packet rules by driving the real screens under Robolectric and by calling the
 * shop backend directly. Each test registers fresh accounts and builds Packets.Device objects,
 * which set a pay password and a balance before any packet is sent. It then opens screens through
 * the helpers of RedPacketJobsTest and reads the outcome from dialogs, toasts, balances and the
 * backend's packet records. The balance checks work because a refusal is expected to leave the
 * funded amount unchanged, to the cent. closeScreens runs after every test, so no screen opened by
 * one test is still up in the next.
 */
package com.valvatro.second.redpck;

import static com.valvatro.second.redpck.Packets.click;
import static com.valvatro.second.redpck.Packets.json;
import static com.valvatro.second.redpck.Packets.tap;
import static com.valvatro.second.redpck.Packets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.pay.RedPayDialogFragment;
import com.valvatro.second.secondui.redpck.RedPacketMarketActivity;
import com.valvatro.second.secondui.redpck.RedPacketOpenDialog;
import com.valvatro.second.secondui.redpck.SetRedPckActivity;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules red packets rest on: the pay password, the balance, one grab each, the square's daily quota. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {

    @After
    public void closeScreens() {
        Packets.closeAll();
    }

    @Test
    public void aWrongPayPasswordPaysNothingAndTheBackendWantsTheCheck() {
        AppTests.Account a = AppTests.register("错密码");
        AppTests.Account b = AppTests.register("等红包");
        // payPassword and fund chain on the same device. The balance of 20 is the figure that both
        // later checks expect to read "20.00", untouched.
        Packets.Device mine = new Packets.Device(a).payPassword().fund("20");
        Packets.makeFriends(mine, new Packets.Device(b));
        ConversationActivity chat = RedPacketJobsTest.chat(a, b.id, false);

        SetRedPckActivity set = RedPacketJobsTest.openSetPacket(chat);
        ((EditText) set.findViewById(R.id.et_amount)).setText("5");
        // The test treats 000000 as a wrong password for this account. The expected outcome is the
        // error dialog, not a payment.
        RedPacketJobsTest.payFromBalance(set, "000000");
        Packets.dialogWith("支付密码错误，请重试");
        // The set-packet screen stays open, so the user can correct the password and try again.
        assertFalse(set.isFinishing());
        assertEquals("20.00", Packets.balance(a));

        // The order goes to the backend directly, without the app. It carries no "paypassword"
        // field, unlike the addmarket body in squareGrabsStopAtTheDailyQuota, so the backend has
        // to refuse it on its own and ask for the password.
        JsonObject order = json("to_im_id", b.id, "total_money", "5", "pay_type", "1", "remark", "");
        assertEquals("请先输入支付密码", mine.shop("im/redpacket/addperson", order).get("message").getAsString());
        assertEquals("20.00", Packets.balance(a));
        // Neither refusal may reach the receiver: b has no packet messages at all.
        assertTrue(Packets.packetMessages(b).isEmpty());
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        AppTests.Account a = AppTests.register("钱不够");
        AppTests.Account b = AppTests.register("看热闹");
        // The balance is 10 and the amount typed below is 12, so the amount exceeds the balance by
        // 2.
        Packets.makeFriends(new Packets.Device(a).payPassword().fund("10"), new Packets.Device(b));
        ConversationActivity chat = RedPacketJobsTest.chat(a, b.id, false);
        SetRedPckActivity set = RedPacketJobsTest.openSetPacket(chat);
        ((EditText) set.findViewById(R.id.et_amount)).setText("12");

        click(set, R.id.commit);
        RedPayDialogFragment pay = Packets.dialog(set, RedPayDialogFragment.class);
        // The pay dialog shows the balance as 零钱(剩余:¥10.00) once it has loaded. The wait polls for
        // that label before the row state is checked.
        AppTests.waitFor(() -> text(pay.getView(), R.id.tv_change).equals("零钱(剩余:¥10.00)"));
        // With 12 against 10, the balance row must not be clickable, so the balance can't be
        // chosen as the way to pay.
        assertFalse(pay.getView().findViewById(R.id.rl_balance).isClickable());
        tap(pay.getView().findViewById(R.id.iv_cancel));

        // The second attempt switches the unit to MYC through the unit picker.
        // ShadowDialog.getLatestDialog returns the picker, because it is the most recently shown
        // dialog.
        click(set, R.id.selet_unit);
        Dialog units = ShadowDialog.getLatestDialog();
        tap(units.findViewById(R.id.unit_MYC));
        click(set, R.id.commit);
        Packets.typePassword(set, Packets.PASSWORD);
        // In MYC the refusal comes only after the password is typed, as a toast, and not as a
        // disabled row.
        Packets.waitForToast("MYC余额不足");
        assertFalse(set.isFinishing());
        assertEquals("10.00", Packets.balance(a));
    }

    @Test
    public void aSecondGrabIsRefused() {
        AppTests.Account a = AppTests.register("抢两次");
        AppTests.Account b = AppTests.register("发一个");
        Packets.Device mine = new Packets.Device(a);
        Packets.Device friend = new Packets.Device(b).payPassword().fund("20");
        Packets.makeFriends(mine, friend);
        // The friend sends a single 5 packet to a. The id it returns is used below to read the
        // backend's record of that packet.
        String id = friend.sendPacket(1, a.id, json("to_im_id", a.id, "total_money", "5", "remark", "只一个"));
        ConversationActivity chat = RedPacketJobsTest.chat(a, b.id, false);

        tap(RedPacketJobsTest.bubble(chat));
        RedPacketOpenDialog open = Packets.dialog(chat, RedPacketOpenDialog.class);
        // meanwhile the same account opened it on its other device
        Packets.check(mine.shop("im/redpacket/receiveperson", json("red_packet_id", id)));
        tap(open.getView().findViewById(R.id.btn_open));
        Packets.waitForToast("您已领取过该红包");
        // The balance is 5.00, from the first grab only. The refused tap adds nothing, and the
        // grabs array keeps a single entry.
        assertEquals("5.00", Packets.balance(a));
        assertEquals(1, Packets.packet(id).getAsJsonArray("grabs").size());
    }

    @Test
    public void closingTheDialogWhileAGroupPacketOpensStillTellsTheSender() {
        AppTests.Account a = AppTests.register("关得快");
        AppTests.Account b = AppTests.register("群里撒");
        Packets.Device sender = new Packets.Device(b).payPassword().fund("20");
        // The group holds the sender, a and one more account, so the packet below has more members
        // than just a to share among.
        String group = Packets.makeGroup(sender, a, AppTests.register("群里看"));
        // Packet type 2 splits a total of 9 into 3 shares.
        String id = sender.sendPacket(3, group, json("group_id", group, "packet_type", "2", "money", "9",
                "total_money", "9", "total_num", "3", "remark", "恭喜发财"));
        ConversationActivity chat = RedPacketJobsTest.chat(a, group, true);

        tap(RedPacketJobsTest.bubble(chat));
        RedPacketOpenDialog open = Packets.dialog(chat, RedPacketOpenDialog.class);
        tap(open.getView().findViewById(R.id.btn_open));
        // The test waits until the backend records the grab, so the dialog is closed after the
        // packet has been opened, not before.
        AppTests.waitFor(() -> Packets.packet(id).getAsJsonArray("grabs").size() == 1);
        // Back dismisses the dialog while it is still showing the result of the open.
        open.getDialog().onBackPressed();
        // The sender must still get a second:redPacketNotify message, even though the dialog that
        // opened the packet is gone.
        AppTests.waitFor(() -> !Packets.messages(b, "second:redPacketNotify").isEmpty());
        assertFalse(open.isAdded());
    }

    @Test
    public void squareGrabsStopAtTheDailyQuota() {
        AppTests.Account a = AppTests.register("抢满了");
        Packets.Device other = new Packets.Device(AppTests.register("广场主")).payPassword().fund("20");
        String first = null;
        // Four square packets of 1, one share each, from another account.
        for (int i = 0; i < 4; i++) {
            JsonObject square = json("group_id", "", "packet_type", "2", "pay_type", "1", "total_money", "1",
                    "total_num", "1", "remark", "", "paypassword", Packets.PASSWORD);
            String id = Packets.check(other.shop("im/redpacket/addmarket", square)).getAsJsonObject("data")
                    .get("red_packet_id").getAsString();
            // first keeps only the id from the first pass of the loop. Later ids don't overwrite
            // it.
            first = first == null ? id : first;
        }
        Packets.Device mine = new Packets.Device(a);
        // Three grabs from a's own device use up the day's chances before the app is opened. That
        // gives a balance of 3 × 1 = 3.00.
        for (int i = 0; i < 3; i++) {
            mine.grabSquare();
        }
        MainActivity main = Packets.signIn(a);
        // Page 2 of the main pager holds the square entry. false jumps there without scrolling.
        MainActivity.mViewPager.setCurrentItem(2, false);
        tap(main.findViewById(R.id.tv_red_pkg_square));
        RedPacketMarketActivity market = Packets.next(RedPacketMarketActivity.class);
        // The tip ending in 后+1次 is taken as the sign that the quota is used up and the market has
        // loaded.
        AppTests.waitFor(() -> text(market.getWindow().getDecorView(), R.id.tv_rp_tips).endsWith("后+1次"));

        RecyclerView grid = market.findViewById(R.id.rl_read_pkg);
        // A tap on the first square packet must be refused with the quota toast.
        tap(Packets.row(grid, 0));
        Packets.waitForToast("您今日的红包领取机会已用完，明天再来领取吧！");
        // The refused tap leaves the first packet with no grabs, and the balance stays at the 3.00
        // from the three earlier grabs.
        assertEquals(0, Packets.packet(first).getAsJsonArray("grabs").size());
        assertEquals("3.00", Packets.balance(a));
    }
}
