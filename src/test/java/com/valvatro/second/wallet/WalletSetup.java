package com.valvatro.second.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valvatro.second.AppTests;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;

import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;
import java.util.function.Consumer;

import rx.Subscriber;

/**
 * What a test needs in place before its job (a pay password, a bound card), done through the app's own calls
 * (HttpMethods) by the signed-in user, and fresh card and ID numbers.
 */
final class WalletSetup {

    private static final SecureRandom RANDOM = new SecureRandom();

    private WalletSetup() {
    }

    /** Runs one of HttpMethods' calls and waits for its answer. */
    static <T> T call(Consumer<Subscriber<T>> request) {
        return AppTests.await(request);
    }

    /** Sets the pay password the way the app does (SMS code to the login phone, then the password). */
    static void payPassword(AppTests.Account a, String password) {
        HttpMethods http = HttpMethods.getInstance();
        assertEquals(200, WalletSetup.<BaseResponse>call(s -> http.sendsms(a.phone, 1, "86", s)).getCode());
        String code = AppTests.lastSmsCode(a.phone);
        assertEquals(200, WalletSetup.<BaseResponse>call(s -> http.checksms(a.phone, 1, code, s)).getCode());
        assertEquals(200, WalletSetup.<BaseBankBean>call(s -> http.setPayPassword(password, s)).getCode());
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isSetPayPwd", true).commit();
    }

    /** Binds a new card of the holder (SMS code to the card's phone); returns the card number. */
    static String bindCard(AppTests.Account a, String holder) {
        HttpMethods http = HttpMethods.getInstance();
        String number = newCardNumber();
        String phone = newPhone();
        CheckBankCardBean.DataBean card = WalletSetup.<CheckBankCardBean>call(s -> http.checkBankCard(number, s)).getData();
        assertEquals(200, WalletSetup.<BaseResponse>call(s -> http.sendsms(phone, 4, "86", s)).getCode());
        String code = AppTests.lastSmsCode(phone);
        String id = newIdNumber();
        BaseBankBean added = call(s -> http.addBankCard(holder, number, phone, code, card.getBank_name(),
                card.getBank_code(), card.getCard_type(), id, s));
        assertEquals(added.getMessage(), 200, added.getCode());
        return number;
    }

    /** A debit card number of 中国工商银行 (BIN 622202) with its Luhn check digit. */
    static String newCardNumber() {
        StringBuilder b = new StringBuilder("622202");
        while (b.length() < 18) {
            b.append(RANDOM.nextInt(10));
        }
        int sum = 0;
        for (int i = b.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = b.charAt(i) - '0';
            if (k % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return b.append((10 - sum % 10) % 10).toString();
    }

    /** A new 18-character resident ID number with a valid birth date and check digit. */
    static String newIdNumber() {
        String body = "110105" + (1960 + RANDOM.nextInt(40)) + String.format("%02d%02d", 1 + RANDOM.nextInt(12),
                1 + RANDOM.nextInt(28)) + String.format("%03d", RANDOM.nextInt(1000));
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    static String newPhone() {
        return "138" + String.format("%08d", RANDOM.nextInt(100000000));
    }
}
