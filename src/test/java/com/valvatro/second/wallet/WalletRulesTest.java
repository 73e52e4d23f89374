/*
 * Tests that go around the screens' own checks and send the app's HTTP calls straight to the
 * backend, to prove the backend refuses bad input by itself. Each test signs in a fresh account so
 * the calls carry its session, then builds state with `WalletSetup` helpers or a paid recharge.
 * WeChat payment notices are sent with `WeChatPay.notice`, and balances are read back with
 * `Screens.backendWallet`.
 */
package com.valvatro.second.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.server.SealAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend's rules under the wallet's jobs, through the app's own calls: they hold whatever a client sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    /**
     * The app's shared client, the same one the screens use, so the calls go out with the
     * signed-in account's session.
     */
    private final HttpMethods http = HttpMethods.getInstance();

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void withdrawalsOutsideTheLimitsTheBalanceOrWithAWrongPasswordAreRefused() {
        AppTests.Account a = signedIn("规则甲");
        WalletSetup.payPassword(a, "123456");
        WalletSetup.bindCard(a, "赵六");
        // The backend's id for the bound card, which the withdrawal call takes in place of the
        // number.
        String card = Screens.backendWallet(a).getAsJsonArray("cards").get(0).getAsJsonObject().get("id").getAsString();
        rechargePaid(a, "300");

        // Refused cases, in order: 30 is below the minimum, 20001 is above the limit, and 300.01
        // is over the 300 balance. Then a wrong password, and a card id that isn't the account's.
        Object[][] refused = {{"123456", 30f, card}, {"123456", 20001f, card}, {"123456", 300.01f, card},
                {"000000", 100f, card}, {"123456", 100f, "0"}};
        for (Object[] r : refused) {
            WithdrawalBean w = WalletSetup.call(s -> http.Withdrawal((String) r[0], (Float) r[1], (String) r[2], s));
            assertEquals(400, w.getCode());
        }
        // No refused attempt may move money; the balance is still the full 300.
        assertEquals("300.00", Screens.backendWallet(a).get("money").getAsString());
        // Withdrawing exactly the whole balance is allowed and leaves 0.00.
        WithdrawalBean ok = WalletSetup.call(s -> http.Withdrawal("123456", 300f, card, s));
        assertEquals(200, ok.getCode());
        assertEquals("0.00", Screens.backendWallet(a).get("money").getAsString());
    }

    @Test
    public void aPayPasswordIsSetOnlyWithAFreshSmsCode() {
        AppTests.Account a = signedIn("规则乙");
        // With no SMS code checked yet, setting a password is refused.
        assertEquals(400, WalletSetup.<BaseBankBean>call(s -> http.setPayPassword("123456", s)).getCode());
        assertEquals(200, WalletSetup.<BaseResponse>call(s -> http.sendsms(a.phone, 1, "86", s)).getCode());
        // The code can be sent only to the account's own phone.
        assertEquals(400, WalletSetup.<BaseResponse>call(s -> http.sendsms("13900000000", 1, "86", s)).getCode());
        String code = AppTests.lastSmsCode(a.phone);
        assertEquals(200, WalletSetup.<BaseResponse>call(s -> http.checksms(a.phone, 1, code, s)).getCode());
        // A checked code is spent: a second check of the same code doesn't return 200.
        assertFalse(200 == WalletSetup.<BaseResponse>call(s -> http.checksms(a.phone, 1, code, s)).getCode());
        // Non-digit passwords are refused. The next call succeeds, and after that the spent check
        // no longer allows setting another one.
        assertEquals(400, WalletSetup.<BaseBankBean>call(s -> http.setPayPassword("12345a", s)).getCode());
        assertEquals(200, WalletSetup.<BaseBankBean>call(s -> http.setPayPassword("123456", s)).getCode());
        assertEquals(400, WalletSetup.<BaseBankBean>call(s -> http.setPayPassword("654321", s)).getCode());
        // The test expects 10086 when old and new are the same password.
        assertEquals(10086, WalletSetup.<BaseBankBean>call(s -> http.modifyPayPassword("123456", "123456", s)).getCode());
    }

    @Test
    public void onlyASignedWeChatNoticeCreditsTheBalanceAndOnlyOnce() {
        AppTests.Account a = signedIn("规则丙");
        assertEquals(200, WalletSetup.<WXStartPayResponse>call(s -> http.balanceRecharge("88.8", s)).getCode());
        JsonObject order = WeChatPay.orders(a).get(0).getAsJsonObject();
        String no = order.get("out_trade_no").getAsString();

        // A notice signed with the wrong key fails, and so does a correctly signed one whose
        // amount (1 fen) differs from the order's 8880.
        assertTrue(WeChatPay.notice(no, 8880, "not the merchant key").contains("FAIL"));
        assertTrue(WeChatPay.notice(no, 1, WeChatPay.API_KEY).contains("FAIL"));
        assertEquals("0.00", Screens.backendWallet(a).get("money").getAsString());
        assertTrue(WeChatPay.notice(no, 8880, WeChatPay.API_KEY).contains("SUCCESS"));
        // A repeated good notice still answers SUCCESS, but the balance is credited once: 88.80,
        // not 177.60.
        assertTrue(WeChatPay.notice(no, 8880, WeChatPay.API_KEY).contains("SUCCESS"));
        assertEquals("88.80", Screens.backendWallet(a).get("money").getAsString());
    }

    @Test
    public void aCardMustBeValidFreeAndInTheHoldersRealName() throws Exception {
        AppTests.Account a = signedIn("规则丁");
        WalletSetup.payPassword(a, "123456");
        String good = WalletSetup.newCardNumber();
        // Raises the 19th digit by one, wrapping 9 to 0. The number keeps its length but breaks
        // its check digit.
        String badCheckDigit = good.substring(0, 18) + (char) ('0' + (good.charAt(18) - '0' + 1) % 10);
        assertEquals(400, WalletSetup.<CheckBankCardBean>call(s -> http.checkBankCard(badCheckDigit, s)).getCode());

        String id = WalletSetup.newIdNumber();
        // Records a real name for the account, which the bind checks below compare against the
        // card holder.
        assertEquals(200, new SealAction(RuntimeEnvironment.getApplication()).setAuth("钱七", id).getCode());
        // Binding under a different holder's name is refused, the right name succeeds, and binding
        // the same card again is refused.
        assertEquals(400, bind(good, "孙八"));
        assertEquals(200, bind(good, "钱七"));
        assertEquals(400, bind(good, "钱七"));
    }

    private AppTests.Account signedIn(String nickname) {
        AppTests.Account a = AppTests.register(nickname);
        // The returned main screen isn't needed; signing in only establishes the session the HTTP
        // calls use.
        Screens.signIn(a);
        return a;
    }

    private int bind(String number, String holder) {
        // The card check returns the bank details that the bind call must echo back.
        CheckBankCardBean.DataBean card = WalletSetup.<CheckBankCardBean>call(s -> http.checkBankCard(number, s)).getData();
        String phone = WalletSetup.newPhone();
        // A fresh phone for each bind, with its SMS code read back from the backend.
        WalletSetup.<BaseResponse>call(s -> http.sendsms(phone, 4, "86", s));
        String code = AppTests.lastSmsCode(phone);
        return WalletSetup.<BaseBankBean>call(s -> http.addBankCard(holder, number, phone, code, card.getBank_name(),
                card.getBank_code(), card.getCard_type(), s)).getCode();
    }

    /** Places a recharge through the app's call and has WeChat pay it (its notice to the backend). */
    private void rechargePaid(AppTests.Account a, String amount) {
        // Reads order 0, so this assumes the account has placed no earlier recharge.
        assertEquals(200, WalletSetup.<WXStartPayResponse>call(s -> http.balanceRecharge(amount, s)).getCode());
        JsonObject order = WeChatPay.orders(a).get(0).getAsJsonObject();
        // The notice uses the order's own `total_fee`, so its amount matches and the balance is
        // credited.
        assertTrue(WeChatPay.notice(order.get("out_trade_no").getAsString(), order.get("total_fee").getAsInt(),
                WeChatPay.API_KEY).contains("SUCCESS"));
    }
}
