/*
 * End-to-end Robolectric tests that drive the wallet's screens the way a user would and then check
 * both what the screens show and what the backend holds. Each test registers a fresh account,
 * seeds it through `Screens.award` or `WalletSetup`, signs in, and walks from screen to screen
 * with `next`. Each `next` call must come after the tap that starts that screen. The private steps
 * at the bottom chain the common paths: `payManage` then `smsStep` for pay-password setup, and
 * `rechargePaid` then `startRecharge` for a paid top-up. Some checks read the app's own state:
 * `isPayPassword` makes the app's check call, and `field` reads private fields by reflection.
 */
package com.valvatro.second.wallet;

import static com.valvatro.second.wallet.Screens.click;
import static com.valvatro.second.wallet.Screens.next;
import static com.valvatro.second.wallet.Screens.text;
import static com.valvatro.second.wallet.Screens.type;
import static com.valvatro.second.wallet.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.AuthInfoActivity;
import com.valvatro.second.secondui.activity.my.wallet.IntegralWithdrawalActivity;
import com.valvatro.second.secondui.activity.my.wallet.MScoresListActivity;
import com.valvatro.second.secondui.activity.my.wallet.MYCActivity;
import com.valvatro.second.secondui.activity.my.wallet.MYCListActivity;
import com.valvatro.second.secondui.activity.my.wallet.MwthdrawalSuccessActivity;
import com.valvatro.second.secondui.activity.my.wallet.MyChangeActivity;
import com.valvatro.second.secondui.activity.my.wallet.MyWalletActivity;
import com.valvatro.second.secondui.activity.my.wallet.PassCardActivity;
import com.valvatro.second.secondui.activity.my.wallet.PayManageActivity;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdActivity;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.activity.my.wallet.RechargeActivity;
import com.valvatro.second.secondui.activity.my.wallet.RechargeSuccessActivity;
import com.valvatro.second.secondui.activity.my.wallet.SmallChargeListActivity;
import com.valvatro.second.secondui.activity.my.wallet.VerifyIdentityActivity;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalActivity;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalDetailsActivity;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalRecordsActivity;
import com.valvatro.second.secondui.activity.my.wallet.WithdrawalSuccessActivity;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinActivity;
import com.valvatro.second.secondui.activity.my.wallet.bank.AddBankActivity;
import com.valvatro.second.secondui.activity.my.wallet.bank.GetBankCodeActivity;
import com.valvatro.second.secondui.activity.my.wallet.bank.MyBankActivity;
import com.valvatro.second.secondui.activity.my.wallet.bank.SelectBankActivity;
import com.valvatro.second.secondui.activity.my.wallet.points.PointsActivity;
import com.valvatro.second.secondui.bean.wallet.BasePayPassword;
import com.valvatro.second.secondui.http.HttpMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The wallet's jobs, each from the launcher: sign in, open the wallet from the Me tab, and work its screens
 * on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * JUnit runs this after every test, failed ones included, so screens left open by an assertion
     * failure are closed too.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void walletShowsBalanceAndTiles() {
        // Each test registers its own account, so balances and ledgers start empty and tests don't
        // share backend state.
        AppTests.Account a = AppTests.register("钱包甲");
        long now = System.currentTimeMillis();
        // Awards go in before the wallet opens, so its first load already shows them. None of them
        // touches the change balance, which is why `tv_my_change` still reads 0.00.
        Screens.award(a, "coin", "120", "1", now);
        Screens.award(a, "score", "30", "2", now);
        Screens.award(a, "m_score", "5", "", now);
        Screens.award(a, "myc", "2.5", "", now);

        MyWalletActivity wallet = Screens.openWallet(a);
        assertEquals("0.00", text(wallet, R.id.tv_my_change));
        View tiles = wallet.findViewById(R.id.rv_wallet);
        // `openWallet` waits only for the balance line; the tiles fill in later, so the test waits
        // for the last tile, MYC, first.
        AppTests.waitFor(() -> withText(tiles, "MYC") != null);
        // Whole-number kinds show as awarded (120, 30), while m_score and myc show two decimals:
        // "5" becomes 5.00 and "2.5" becomes 2.50.
        for (String shown : new String[]{"秒豆", "120", "积分", "30", "M积分", "5.00", "2.50"}) {
            assertNotNull(shown, withText(tiles, shown));
        }
    }

    @Test
    public void setPayPasswordRefusesTwoEntriesThatDiffer() {
        AppTests.Account a = AppTests.register("钱包乙");
        PayManageActivity manage = payManage(a);
        click(manage, R.id.tv_set_password);
        PayPwdActivity pwd = smsStep(a, PayPwdCodeActivity.class);

        // The first entry and a differing confirmation; the screen must flag the mismatch
        // (`tv_tips2`) and hide the done button rather than submit.
        type(pwd, R.id.passwordInputView, "123456");
        type(pwd, R.id.passwordInputView, "654321");
        assertEquals(View.VISIBLE, pwd.findViewById(R.id.tv_tips2).getVisibility());
        assertEquals(View.GONE, pwd.findViewById(R.id.btn_done).getVisibility());

        // A matching pair must bring the done button back, and tapping it submits.
        type(pwd, R.id.passwordInputView, "123456");
        type(pwd, R.id.passwordInputView, "123456");
        click(pwd, R.id.btn_done);
        Screens.waitForToast("支付密码设置成功");
        // The pay-management screen is still open underneath and must switch to the modify row
        // without being reopened.
        AppTests.waitFor(() -> manage.findViewById(R.id.ll_modify_pwd).getVisibility() == View.VISIBLE);
        // Checked against the backend through the app's own call, not only by the toast.
        assertTrue(isPayPassword("123456"));
    }

    @Test
    public void changePayPasswordRefusesAWrongOldOne() {
        AppTests.Account a = AppTests.register("钱包丙");
        PayManageActivity manage = payManage(a);
        // The password is set behind the screen's back after it loaded, so the screen is reopened
        // from the same intent to pick up the new state and offer the modify entry.
        WalletSetup.payPassword(a, "123456");
        manage = Screens.reopen(manage, PayManageActivity.class);
        click(manage, R.id.tv_modify_password);
        PayPwdActivity pwd = next(PayPwdActivity.class);

        // Wrong old password, then the new one twice; the backend refuses, and the screen must
        // stay on the change flow's title rather than move on.
        enterChange(pwd, "000000", "111111");
        Screens.waitForToast("原支付密码错误");
        assertEquals("修改密码", text(pwd, R.id.tv_tips));

        // The same screen accepts a second attempt with the right old password.
        enterChange(pwd, "123456", "111111");
        Screens.waitForToast("支付密码修改成功");
        assertTrue(isPayPassword("111111"));
    }

    @Test
    public void resetPayPasswordBySms() {
        AppTests.Account a = AppTests.register("钱包丁");
        PayManageActivity manage = payManage(a);
        WalletSetup.payPassword(a, "123456");
        manage = Screens.reopen(manage, PayManageActivity.class);
        click(manage, R.id.tv_forget_password);
        PayPwdActivity pwd = smsStep(a, PayPwdCodeActivity.class);
        type(pwd, R.id.passwordInputView, "222222");
        type(pwd, R.id.passwordInputView, "222222");
        click(pwd, R.id.btn_done);
        Screens.waitForToast("支付密码设置成功");
        assertTrue(isPayPassword("222222"));
        assertFalse(isPayPassword("123456"));
    }

    @Test
    public void verifyRealNameRefusesABadIdAndShowsItMasked() {
        AppTests.Account a = AppTests.register("钱包戊");
        PayManageActivity manage = payManage(a);
        // The status line loads by a request after the screen opens, so the test waits for the
        // unverified label before tapping.
        AppTests.waitFor(() -> "未认证".equals(text(manage, R.id.tv_real_name)));
        click(manage, R.id.rl_real_name);
        VerifyIdentityActivity verify = next(VerifyIdentityActivity.class);
        String id = WalletSetup.newIdNumber();
        // Only the 18th character changes, always to a different digit: '1' becomes '2', anything
        // else (say 'X') becomes '1'. The number stays well formed but fails its check.
        String badId = id.substring(0, 17) + (id.charAt(17) == '1' ? '2' : '1');

        type(verify, R.id.et_name, "张三");
        type(verify, R.id.et_identity_card, badId);
        click(verify, R.id.btn_submit);
        Screens.dialogWith("身份证号码有误，请核对后重新输入");
        Screens.tapInDialog("确定");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.fl_no_verify).getVisibility());
        // The refusal must not reach the backend: no real name is recorded.
        assertFalse(Screens.backendWallet(a).has("realname"));

        // Only the ID field is retyped; the name typed before is still in its field.
        type(verify, R.id.et_identity_card, id);
        click(verify, R.id.btn_submit);
        Screens.dialogWith("认证成功");
        Screens.tapInDialog("确定");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_verify_success).getVisibility());
        // On the success view, submit finishes the screen with a result. Robolectric doesn't
        // deliver results to the caller by itself, so the test hands the result to the
        // pay-management screen through its shadow.
        click(verify, R.id.btn_submit);
        shadowOf(manage).receiveResult(new Intent(manage, VerifyIdentityActivity.class),
                shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("已认证", text(manage, R.id.tv_real_name));

        click(manage, R.id.rl_real_name);
        AuthInfoActivity info = next(AuthInfoActivity.class);
        AppTests.waitFor(() -> text(info, R.id.tv_card).length() > 0);
        // The masked form keeps the first and last of the 18 characters with 16 stars between
        // them, so an ID starting '1' and ending '7' shows as 1, sixteen stars, 7.
        assertEquals(id.charAt(0) + "****************" + id.charAt(17), text(info, R.id.tv_card));
        assertEquals("张三", text(info, R.id.tv_name));
    }

    @Test
    public void bindABankCardBySmsCodeAndRemoveIt() {
        AppTests.Account a = AppTests.register("钱包己");
        MyWalletActivity wallet = Screens.openWallet(a);
        WalletSetup.payPassword(a, "123456");
        // The change screen is opened first and left running, so that later it can be seen
        // reacting to the card's removal.
        click(wallet, R.id.ll_recharge);
        MyChangeActivity change = next(MyChangeActivity.class);
        // The wallet screen is still there under the change screen, so the test taps its bank-card
        // row directly.
        click(wallet, R.id.ll_bank_card);
        MyBankActivity bank = next(MyBankActivity.class);
        click(bank, R.id.ll_add_bank_card);
        PayPwdActivity pwd = next(PayPwdActivity.class);
        type(pwd, R.id.passwordInputView, "123456");
        click(pwd, R.id.btn_done);

        AddBankActivity add = next(AddBankActivity.class);
        // The form reveals its ID-card field after its own load; typing into it before then would
        // be lost.
        AppTests.waitFor(() -> add.findViewById(R.id.ll_id_card).getVisibility() == View.VISIBLE);
        String number = WalletSetup.newCardNumber();
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_card_num, number);
        type(add, R.id.et_id_card, WalletSetup.newIdNumber());
        click(add, R.id.btn_next);

        SelectBankActivity select = next(SelectBankActivity.class);
        // The bank is derived from the card number `WalletSetup.newCardNumber` gives, and the
        // selection screen must show it without user input.
        assertEquals("中国工商银行", text(select, R.id.tv_bank_name));
        String phone = WalletSetup.newPhone();
        type(select, R.id.et_phone, phone);
        click(select, R.id.btn_next);
        GetBankCodeActivity code = next(GetBankCodeActivity.class);
        click(code, R.id.tb_get_code);
        Screens.waitForToast("短信已经发送，请注意查收");
        // The code is read back as the backend sent it to that phone.
        type(code, R.id.et_code, AppTests.lastSmsCode(phone));
        click(code, R.id.btn_next);

        MyBankActivity cards = next(MyBankActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv_bank_card);
        String last4 = number.substring(number.length() - 4);
        // A card row shows only the last four digits behind three groups of stars.
        AppTests.waitFor(() -> withText(list, "**** **** **** " + last4) != null);
        assertEquals(number, Screens.backendWallet(a).getAsJsonArray("cards").get(0).getAsJsonObject()
                .get("number").getAsString());

        // Deleting from row 0, the only card, then confirming the dialog.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_del));
        Screens.tapInDialog("确定");
        AppTests.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, Screens.backendWallet(a).getAsJsonArray("cards").size());

        // 零钱 hears of the removal (it reloads its card list); 提现 then asks for a card again.
        AppTests.waitFor(() -> Boolean.FALSE.equals(field(change, "hasBankCard")));
        // With no card left, withdrawal must stop at the add-a-card dialog instead of opening the
        // withdrawal screen.
        click(change, R.id.btn_withdrawal);
        Screens.dialogWith("使用提现功能需添加一张支持提现的银行卡");
    }

    @Test
    public void withdrawToACard() {
        AppTests.Account a = AppTests.register("钱包庚");
        MyWalletActivity wallet = Screens.openWallet(a);
        WalletSetup.payPassword(a, "123456");
        WalletSetup.bindCard(a, "王五");
        // Tops up 300 through a paid recharge, giving a known balance for the limit checks below.
        MyChangeActivity change = rechargePaid(wallet, a, "300");

        click(change, R.id.btn_withdrawal);
        WithdrawalActivity w = next(WithdrawalActivity.class);
        // The card name and the fee tip load separately; both must be in before amounts are typed,
        // or the button state could be judged against missing data.
        AppTests.waitFor(() -> "中国工商银行".equals(text(w, R.id.tv_cardName)) && text(w, R.id.tv_tip_2).contains("服务费"));
        View submit = w.findViewById(R.id.btn_withdrawal);
        // Three amounts probe the button: 30 is below the minimum, 1000 is over the 300 balance
        // (with its own tip), and 100 is accepted.
        type(w, R.id.et_amount, "30");
        assertFalse("below the minimum", submit.isClickable());
        type(w, R.id.et_amount, "1000");
        assertFalse("above the balance", submit.isClickable());
        assertEquals("金额已经超过可提余额", text(w, R.id.tv_tip));
        type(w, R.id.et_amount, "100");
        assertTrue(submit.isClickable());
        Screens.tap(submit);

        // The dialog is looked up by its fragment tag under the withdrawal screen. A wrong
        // password must raise the retry dialog, and retrying must open the dialog again.
        payPassword(w, "WithdrawalActivity", "000000");
        Screens.dialogWith("支付密码错误，请重试");
        Screens.tapInDialog("重试");
        payPassword(w, "WithdrawalActivity", "123456");
        WithdrawalSuccessActivity done = next(WithdrawalSuccessActivity.class);
        assertEquals("中国工商银行", text(done, R.id.tv_bank_name));
        // The full 100 leaves the balance, 300 to 200.00; the fee comes out of the 100, not on
        // top.
        assertEquals("200.00", Screens.backendWallet(a).get("money").getAsString());

        // Opens withdrawal again from the change screen only to reach the records entry on its
        // right-hand menu.
        click(change, R.id.btn_withdrawal);
        WithdrawalActivity again = next(WithdrawalActivity.class);
        click(again, R.id.btn_right);
        Screens.tapInDialog("提现记录");
        WithdrawalRecordsActivity records = next(WithdrawalRecordsActivity.class);
        RecyclerView rows = records.findViewById(R.id.rv_link);
        // Both counts are needed: the adapter may report the row before the list has laid out a
        // child to tap.
        AppTests.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        Screens.tap(rows.getChildAt(0));
        WithdrawalDetailsActivity detail = next(WithdrawalDetailsActivity.class);
        AppTests.waitFor(() -> "100.00".equals(text(detail, R.id.tv_pay_total)));
        // The record splits the 100.00 total into 98.00 paid out and 2.00 service fee, and is
        // still under review.
        assertEquals("98.00", text(detail, R.id.tv_cash_withdrawal_amount));
        assertEquals("2.00", text(detail, R.id.tv_service_amount));
        assertEquals("审核中", text(detail, R.id.tv_current_state));
    }

    @Test
    public void rechargeByWeChatStaysUnpaidWithoutWeChat() {
        AppTests.Account a = AppTests.register("钱包辛");
        MyWalletActivity wallet = Screens.openWallet(a);
        click(wallet, R.id.ll_recharge);
        MyChangeActivity change = next(MyChangeActivity.class);
        startRecharge(change, "50");
        AppTests.waitFor(() -> WeChatPay.orders(a).size() == 1);
        JsonObject order = WeChatPay.orders(a).get(0).getAsJsonObject();
        // WeChat's `total_fee` is in fen, so 50 yuan is 5000.
        assertEquals(5000, order.get("total_fee").getAsInt());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("0.00", Screens.backendWallet(a).get("money").getAsString());
        // Without WeChat on the device, no payment or success screen is started and the balance
        // stays at 0.00.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void changeMScoreAndMycLedgers() {
        AppTests.Account a = AppTests.register("钱包壬");
        long now = System.currentTimeMillis();
        Screens.award(a, "m_score", "50", "", now);
        Screens.award(a, "myc", "8", "", now);
        MyWalletActivity wallet = Screens.openWallet(a);
        // The 60 recharge gives the change ledger one credit row to look for.
        MyChangeActivity change = rechargePaid(wallet, a, "60");

        click(change, R.id.base_tv_right);
        SmallChargeListActivity changes = next(SmallChargeListActivity.class);
        View list = changes.findViewById(R.id.ids_list);
        // The row shows the signed amount with two decimals and the recharge kind.
        AppTests.waitFor(() -> withText(list, "+60.00") != null);
        assertNotNull(withText(list, "微信充值"));

        // The wallet screen stays open under the others, so each tile is tapped on the same
        // instance.
        tile(wallet, "M积分");
        PassCardActivity pass = next(PassCardActivity.class);
        AppTests.waitFor(() -> "50.00".equals(text(pass, R.id.tv_pass_card)));
        click(pass, R.id.base_tv_right);
        MScoresListActivity mScores = next(MScoresListActivity.class);
        AppTests.waitFor(() -> withText(mScores.findViewById(R.id.ids_list), "+50.00") != null);

        tile(wallet, "MYC");
        MYCActivity myc = next(MYCActivity.class);
        // Read without waiting, so the MYC screen must show the balance as soon as it is resumed.
        assertEquals("8.00", text(myc, R.id.tv_myc));
        click(myc, R.id.base_tv_right);
        MYCListActivity mycList = next(MYCListActivity.class);
        AppTests.waitFor(() -> withText(mycList.findViewById(R.id.ids_list), "+8.00") != null);
    }

    @Test
    public void goldCoinAndPointsLedgersFilterByMonthAndType() {
        AppTests.Account a = AppTests.register("钱包癸");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        long now = System.currentTimeMillis();
        // Coin entries differ by type and month: type 1 shows as income (+100), type 11 as
        // spending (-30), and the type 3 award is dated last month. Points get two income types, 1
        // and 2.
        Screens.award(a, "coin", "100", "1", now);
        Screens.award(a, "coin", "30", "11", now);
        Screens.award(a, "coin", "50", "3", lastMonth.getTimeInMillis());
        Screens.award(a, "score", "40", "1", now);
        Screens.award(a, "score", "15", "2", now);
        MyWalletActivity wallet = Screens.openWallet(a);

        tile(wallet, "秒豆");
        GoldCoinActivity coins = next(GoldCoinActivity.class);
        RecyclerView rows = coins.findViewById(R.id.rv_gold_coin);
        AppTests.waitFor(() -> withText(rows, "+100") != null && withText(rows, "-30") != null);
        // The totals cover the current month only: the 50 from last month isn't in the income.
        assertEquals("+100", text(coins, R.id.tv_all_income));
        assertEquals("30", text(coins, R.id.tv_all_pay));

        // The type picker takes its names from a request of the screen's own; picking before they
        // arrive would select the wrong entry.
        optionsLoaded(coins, "billList");
        click(coins, R.id.fl_selector_3);
        // Entry 1 of the type wheel is the exchange filter, which keeps only the -30 row and names
        // itself in `tv_selector_3`.
        Screens.pick(0, 1);
        Screens.tapInDialog("确定");
        AppTests.waitFor(() -> withText(rows, "+100") == null && withText(rows, "-30") != null);
        assertEquals("兑换商品", text(coins, R.id.tv_selector_3));

        // The first selector clears the type filter, bringing both rows back before the month is
        // changed.
        click(coins, R.id.fl_selector_1);
        AppTests.waitFor(() -> withText(rows, "+100") != null && withText(rows, "-30") != null);
        click(coins, R.id.tv_time_select);
        // Year, then month, on two wheels. `Calendar.MONTH` is zero-based (January is 0), and that
        // value goes to the wheel as is. `add(MONTH, -1)` rolls the year back in January.
        Screens.pick(0, lastMonth.get(Calendar.YEAR));
        Screens.pick(1, lastMonth.get(Calendar.MONTH));
        Screens.tapInDialog("确定");
        // Last month shows only the +50 award, labelled as a system grant.
        AppTests.waitFor(() -> withText(rows, "+50") != null && withText(rows, "-30") == null);
        assertNotNull(withText(rows, "系统赠送"));

        tile(wallet, "积分");
        PointsActivity points = next(PointsActivity.class);
        RecyclerView pointRows = points.findViewById(R.id.rv_points);
        AppTests.waitFor(() -> withText(pointRows, "+40") != null && withText(pointRows, "+15") != null);
        // Points have their own filter list; entry 2 of its wheel keeps the type 2 row (+15) and
        // drops the type 1 row (+40).
        optionsLoaded(points, "incomeList");
        click(points, R.id.fl_selector_2);
        Screens.pick(0, 2);
        Screens.tapInDialog("确定");
        AppTests.waitFor(() -> withText(pointRows, "+40") == null && withText(pointRows, "+15") != null);
    }

    @Test
    public void exchangeMScoreWithThePayPassword() {
        AppTests.Account a = AppTests.register("钱包子");
        Screens.award(a, "m_score", "50", "", System.currentTimeMillis());
        MyWalletActivity wallet = Screens.openWallet(a);
        WalletSetup.payPassword(a, "123456");
        tile(wallet, "M积分");
        PassCardActivity pass = next(PassCardActivity.class);
        // 50 M-points offer 5 KEO, and 20 offer 2 below: ten to one in both.
        AppTests.waitFor(() -> "可兑换5 KEO".equals(text(pass, R.id.tv_keo)));
        click(pass, R.id.wtihdrawal);

        IntegralWithdrawalActivity exchange = next(IntegralWithdrawalActivity.class);
        AppTests.waitFor(() -> text(exchange, R.id.tips_in).contains("50.00"));
        type(exchange, R.id.et_amount, "20");
        assertEquals("可兑换2 KEO", text(exchange, R.id.tips_out));
        click(exchange, R.id.wtihdrawal);
        // Here the pay-password dialog is found under the tag `InputPayPswDialog`.
        payPassword(exchange, "InputPayPswDialog", "123456");
        next(MwthdrawalSuccessActivity.class);
        // Only the exchanged 20 leaves the balance: 50 becomes 30.00.
        assertEquals("30.00", Screens.backendWallet(a).get("m_score").getAsString());
    }

    // ---- steps shared by the jobs ----

    private static PayManageActivity payManage(AppTests.Account a) {
        // The pay-management screen is reached from the wallet's more button, so the wallet stays
        // open beneath it.
        MyWalletActivity wallet = Screens.openWallet(a);
        click(wallet, R.id.iv_more);
        return next(PayManageActivity.class);
    }

    /** The SMS-code screen the app opened: the code sent to the login phone, then on to the password screen. */
    private static PayPwdActivity smsStep(AppTests.Account a, Class<PayPwdCodeActivity> cls) {
        PayPwdCodeActivity code = next(cls);
        // Opening the code screen sends the code by itself; the toast confirms it went out before
        // the code is read back.
        Screens.waitForToast("短信已经发送，请注意查收");
        // The code field is a group of cells. Every `EditText` child gets the whole code, and the
        // layout decides how the digits are split.
        ViewGroup cells = code.findViewById(R.id.et_phone_code);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (cells.getChildAt(i) instanceof EditText) {
                ((EditText) cells.getChildAt(i)).setText(AppTests.lastSmsCode(a.phone));
            }
        }
        click(code, R.id.btn_next);
        // The code screen must hand over to the password screen; `next` fails if nothing of that
        // class was started.
        return next(PayPwdActivity.class);
    }

    /**
     * One input view takes three entries in order: old password, new, then the new one again.
     */
    private static void enterChange(PayPwdActivity pwd, String old, String fresh) {
        type(pwd, R.id.passwordInputView, old);
        type(pwd, R.id.passwordInputView, fresh);
        type(pwd, R.id.passwordInputView, fresh);
        click(pwd, R.id.btn_done);
    }

    /** Whether the backend takes password as the account's pay password (the app's own check call). */
    private static boolean isPayPassword(String password) {
        // `WalletSetup.call` runs the request with the subscriber `s` and returns the decoded
        // response.
        BasePayPassword r = WalletSetup.call(s -> HttpMethods.getInstance().checkPayPassword(password, s));
        // A matching password must give both a 200 code and status 1; anything else counts as not
        // matching.
        return r.getCode() == 200 && r.getData().getStatus() == 1;
    }

    /** Types the password into the pay-password dialog the screen shows under that tag. */
    private static void payPassword(FragmentActivity screen, String tag, String password) {
        // A one-element array, so the polling lambda can store the dialog it finds.
        DialogFragment[] dialog = new DialogFragment[1];
        AppTests.waitFor(() -> {
            // Searches the screen's own fragment manager first, then the child manager of each
            // fragment, for dialogs opened from inside a fragment. If several hold the tag, the
            // last one wins.
            dialog[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog[0] == null) {
                for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (f.getChildFragmentManager().findFragmentByTag(tag) != null) {
                        dialog[0] = (DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag);
                    }
                }
            }
            // A dialog is only typed into once it is resumed and has a view; before that,
            // `getView()` could be null.
            return dialog[0] != null && dialog[0].isResumed() && dialog[0].getView() != null;
        });
        // The dialog raises the keyboard a moment after it opens; the user types after that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ((EditText) dialog[0].getView().findViewById(R.id.edit_password)).setText(password);
        // A complete password submits without a button, so the step ends only when the dialog has
        // removed itself.
        AppTests.waitFor(() -> !dialog[0].isAdded());
    }

    /** Recharges through the app and has WeChat pay it; returns the change screen showing the new balance. */
    private static MyChangeActivity rechargePaid(MyWalletActivity wallet, AppTests.Account a, String amount) {
        // The wallet is expected to be on top, so its recharge row opens the change screen.
        click(wallet, R.id.ll_recharge);
        MyChangeActivity change = next(MyChangeActivity.class);
        RechargeActivity recharge = startRecharge(change, amount);
        // Waits for the order the app placed, then pays the newest one through the WeChat notice.
        AppTests.waitFor(() -> WeChatPay.orders(a).size() == 1);
        WeChatPay.payNewest(a);
        RechargeSuccessActivity done = next(RechargeSuccessActivity.class);
        // The recharge screen must close once the success screen appears, so back doesn't return
        // to it.
        assertTrue(recharge.isFinishing());
        click(done, R.id.btn_done);
        // `setScale(2)` turns "300" into 300.00. An amount with more than two decimals would throw
        // `ArithmeticException` here, since no rounding mode is given.
        String balance = new java.math.BigDecimal(amount).setScale(2).toPlainString();
        AppTests.waitFor(() -> balance.equals(text(change, R.id.tv_money)));
        return change;
    }

    private static RechargeActivity startRecharge(MyChangeActivity change, String amount) {
        click(change, R.id.btn_recharge);
        RechargeActivity recharge = next(RechargeActivity.class);
        type(recharge, R.id.et_money, amount);
        click(recharge, R.id.btn_next);
        // The payment dialog appears as a fragment after a request; both the fragment and its view
        // must exist before its button is tapped.
        AppTests.waitFor(() -> recharge.getSupportFragmentManager().findFragmentByTag("rechargeDialogFragment") != null
                && recharge.getSupportFragmentManager().findFragmentByTag("rechargeDialogFragment").getView() != null);
        Screens.tap(recharge.getSupportFragmentManager().findFragmentByTag("rechargeDialogFragment").getView()
                .findViewById(R.id.btn_sure_pay));
        return recharge;
    }

    /** Taps the wallet tile with that title. */
    private static void tile(MyWalletActivity wallet, String title) {
        // `withText` finds the inner text view. The walk climbs to the direct child of the list,
        // the item view that takes the tap, and ends because the text was found inside `tiles`.
        RecyclerView tiles = wallet.findViewById(R.id.rv_wallet);
        AppTests.waitFor(() -> withText(tiles, title) != null);
        View v = withText(tiles, title);
        while (v.getParent() != tiles) {
            v = (View) v.getParent();
        }
        Screens.tap(v);
    }

    /** Waits for the filter names a ledger screen loads by a request of its own (its field of that name). */
    private static void optionsLoaded(Object screen, String field) {
        // Loaded means the field holds a list of more than two names; a null or shorter list keeps
        // the wait going.
        AppTests.waitFor(() -> field(screen, field) != null && ((java.util.List<?>) field(screen, field)).size() > 2);
    }

    /** A screen's field of that name. */
    private static Object field(Object screen, String name) {
        // `getDeclaredField` searches only the screen's own class, not its superclasses. A missing
        // field becomes an assertion failure instead of a checked exception.
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
