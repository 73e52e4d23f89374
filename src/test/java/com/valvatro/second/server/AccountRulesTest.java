/*
 * Calls SealAction directly, built on the Robolectric application, and checks the code on each
 * result: 200 means the call succeeded, any other code is a refusal.
 */
package com.valvatro.second.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.valvatro.second.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the account calls, through SealAction against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own SealAction.
     */
    private final SealAction action = new SealAction(RuntimeEnvironment.getApplication());

    @Test
    public void signInChecksThePassword() throws Exception {
        AppTests.Account a = AppTests.register("规则甲");
        // The same account with one extra character on the password must not sign in, while the
        // right password must.
        assertNotEquals(200, action.login(a.phone, a.password + "x", a.region).getCode());
        assertEquals(200, action.login(a.phone, a.password, a.region).getCode());
    }

    @Test
    public void aWrongCodeIsRefused_andAPhoneRegistersOnce() throws Exception {
        // 10000000 + nextInt(89999999) lies between 10000000 and 99999998, always eight digits.
        // With 136 in front, that makes an 11-digit phone that is unlikely to be registered
        // already.
        String phone = "136" + (10000000 + new java.util.Random().nextInt(89999999));
        assertEquals(200, action.sendCode("86", phone).getCode());
        String code = AppTests.lastSmsCode(phone);
        // Picks whichever of two codes differs from the real one, so the wrong code is never the
        // right code by chance.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNotEquals(200, action.verifyCode("86", phone, wrong).getCode());
        assertNotEquals(200, action.register(phone, "Pw_123456", "86", wrong).getCode());

        assertEquals(200, action.register(phone, "Pw_123456", "86", code).getCode());
        // A false result means the phone is no longer available to register.
        assertFalse(action.checkPhoneAvailable(phone, "86").isResult());
        // A second registration of the same phone is refused, even with the valid code and a new
        // password.
        assertNotEquals(200, action.register(phone, "Pw_654321", "86", code).getCode());
    }
}
