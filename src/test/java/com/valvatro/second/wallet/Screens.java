package com.valvatro.second.wallet;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.MyWalletActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;

/** What the wallet tests do on screen: follow the app from screen to screen, type, tap, read dialogs. */
final class Screens {

    private Screens() {
    }

    /** Closes the screens a test opened (so that none of them hears the next test's broadcasts). */
    static void closeAll() {
        AppTests.closeAll();
    }

    /** Signs in from the launcher; returns the main screen. */
    static MainActivity signIn(AppTests.Account a) {
        AppTests.forgetLastTap(Long.MIN_VALUE / 2);
        return AppTests.keep(AppTests.signIn(a));
    }

    /** Signs in from the launcher and opens the wallet from the Me tab, as a user does. */
    static MyWalletActivity openWallet(AppTests.Account a) {
        MainActivity main = signIn(a);
        MainActivity.mViewPager.setCurrentItem(3, false);
        tap(main.findViewById(R.id.ll_wallet));
        MyWalletActivity wallet = next(MyWalletActivity.class);
        AppTests.waitFor(() -> ((TextView) wallet.findViewById(R.id.tv_my_change)).getText().length() > 0);
        return wallet;
    }

    /** The screen the app started next of that class, created and resumed from the app's own intent. */
    static <T extends Activity> T next(Class<T> cls) {
        return AppTests.keep(AppTests.open(cls));
    }

    /** The screen started anew from the same intent, as the user opens it again. */
    static <T extends Activity> T reopen(T screen, Class<T> cls) {
        screen.finish();
        return AppTests.keep(Robolectric.buildActivity(cls, screen.getIntent()).setup());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A user's tap: a moment after the last one (screens drop taps that follow too fast, MyUtils.isFastClick). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        v.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly that text. */
    static TextView withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    /** Waits for the shown dialog holding that text and returns its root view. */
    static View dialogWith(String text) {
        return AppTests.dialogWith(text);
    }

    /** Taps the button of the shown dialog that reads text. */
    static void tapInDialog(String text) {
        TextView button = withText(dialogWith(text), text);
        assertNotNull(button);
        tap(button);
    }

    static void waitForToast(String text) {
        AppTests.waitForToast(text);
    }

    /** Turns a wheel of the shown picker to value (as the user's fling does) and confirms. */
    static void pick(int wheelIndex, int value) {
        View root = dialogWith("确定");
        NumberPicker wheel = wheel(root, new int[]{wheelIndex});
        assertNotNull(wheel);
        try {
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static NumberPicker wheel(View v, int[] index) {
        if (v instanceof NumberPicker) {
            return index[0]-- == 0 ? (NumberPicker) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker w = wheel(((ViewGroup) v).getChildAt(i), index);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The account's wallet as the backend holds it (the stand-in's operator view). */
    static JsonObject backendWallet(AppTests.Account a) {
        return AppTests.wallet(a);
    }

    /** The backend rewards the account: kind coin, score, m_score or myc. */
    static void award(AppTests.Account a, String kind, String amount, String type, long at) {
        JsonObject body = new JsonObject();
        body.addProperty("user_id", a.id);
        body.addProperty("kind", kind);
        body.addProperty("amount", amount);
        body.addProperty("type", type);
        body.addProperty("at", at);
        String answer = AppTests.operator("wallet/award", body.toString());
        if (!answer.contains("\"code\":200")) {
            throw new AssertionError("award refused: " + answer);
        }
    }
}
