/*
 * Follows sign-in from the launcher three ways: a wrong and then a right password, an SMS code for
 * a phone that has never registered, and a reset of a forgotten password. Each test starts the
 * LoginActivity with the launcher intent and fills the form. When the app asks for the next
 * screen, the test waits for the intent and builds that screen with Robolectric, because
 * Robolectric doesn't launch started activities itself. The new-user path runs through the profile
 * screen and then the interest-group screen before the main screen. Results are checked in the
 * "config" preferences, SpUtils, the IM connection and the backend's user and group records.
 */
package com.valvatro.second.start;

import static com.valvatro.second.start.Steps.click;
import static com.valvatro.second.start.Steps.open;
import static com.valvatro.second.start.Steps.started;
import static com.valvatro.second.start.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.main.FindPassActivity;
import com.valvatro.second.secondui.activity.main.FindPassTwoActivity;
import com.valvatro.second.secondui.activity.main.SettingInfoActivity;
import com.valvatro.second.secondui.activity.main.selectgroup.SelectGroupAcitivity;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Signing in from the launcher: with a password, with an SMS code as a new user, after a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Reads the app's "config" preferences, where the session fields are kept.
     */
    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static LoginActivity launcher() {
        // setup takes the activity through create, start and resume, so the form is ready to fill.
        return Robolectric.buildActivity(LoginActivity.class, AppTests.launcherIntent()).setup().get();
    }

    @Test
    public void passwordSignIn_refusesAWrongPassword_thenKeepsTheSessionAndOpensMain() {
        AppTests.Account a = AppTests.register("林小满");
        LoginActivity login = launcher();
        type(login, R.id.ids_user, a.phone);
        type(login, R.id.ids_pass, a.password + "x");
        click(login, R.id.ids_login);
        AppTests.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused sign-in stores no user id.
        assertEquals("", config().getString("userid", ""));

        type(login, R.id.ids_pass, a.password);
        click(login, R.id.ids_login);
        // The main screen is built from the intent the app started it with, so it sees the same
        // extras.
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        AppTests.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals(a.id, RongIM.getInstance().getCurrentUserId());
        SharedPreferences c = config();
        assertEquals(a.id, c.getString("userid", ""));
        assertEquals(a.nickname, c.getString("loginnickname", ""));
        assertEquals(a.phone, c.getString("loginphone", ""));
        // The default here is true, so this passes only if exit was stored as false.
        assertFalse(c.getBoolean("exit", true));
        assertFalse(c.getString("loginToken", "").isEmpty());
        // The cached session id must start with IM=, and SpUtils must report the user as signed
        // in.
        assertTrue(SpUtils.getCache(RuntimeEnvironment.getApplication(), SpUtils.SESSIONID).startsWith("IM="));
        assertTrue(SpUtils.isLogin(RuntimeEnvironment.getApplication()));

        // the next start skips the form
        LoginActivity again = launcher();
        // Waits for the main-screen start before checking that the second launcher finished
        // itself.
        started(MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void smsSignIn_newPhone_goesThroughProfileAndInterestGroupsToMain() throws Exception {
        AppTests.Account owner = AppTests.register("美食店主");
        // The suffix runs from 1000 to 9999. It keeps the interest and group names unique, so they
        // don't collide with those from earlier runs on the same backend.
        String suffix = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        String interest = "美食" + suffix;
        java.util.List<String> offeredIds = new java.util.ArrayList<>();
        // Two shop groups, each linked to the same interest, so the category lists both.
        for (String name : new String[]{"川菜爱好者" + suffix, "甜品小站" + suffix}) {
            String id = Steps.operatorResult("group/shop", "{\"ownerId\":\"" + owner.id + "\",\"name\":\"" + name
                    + "\",\"shopType\":1}").get("id").getAsString();
            Steps.operatorResult("interest_group", "{\"interest\":\"" + interest + "\",\"groupId\":\"" + id + "\"}");
            offeredIds.add(id);
        }
        // 137 plus eight digits gives a fresh 11-digit phone, as in AccountRulesTest.
        String phone = "137" + (10000000 + new java.util.Random().nextInt(89999999));

        LoginActivity login = launcher();
        // Switches the form to code sign-in before the phone is typed.
        click(login, R.id.ids_code);
        type(login, R.id.ids_user, phone);
        click(login, R.id.ids_send_code);
        AppTests.waitFor(() -> AppTests.lastSmsCode(phone) != null);
        type(login, R.id.ids_sms_code, AppTests.lastSmsCode(phone));
        click(login, R.id.ids_login);

        // profile: nickname and an avatar from the gallery, uploaded to the file store
        SettingInfoActivity profile = open(SettingInfoActivity.class).get();
        type(profile, R.id.ids_user, "新来的阿秒");
        // Permissions are granted before the avatar is tapped, so no permission prompt gets in the
        // way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(profile, R.id.iv_head);
        Steps.tap(Steps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择"));
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery's answer is a file: URI to the PNG made by picture.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        View next = profile.findViewById(R.id.ib_next);
        // The next button becomes selected once the profile is ready to submit. Only then is it
        // tapped.
        AppTests.waitFor(next::isSelected);
        Steps.tap(next);

        // interest groups: open the category, join both of its groups
        SelectGroupAcitivity groups = open(SelectGroupAcitivity.class).get();
        RecyclerView interests = groups.findViewById(R.id.rl_group);
        AppTests.waitFor(() -> interests.getAdapter().getItemCount() > 0);
        int row = 0;
        // Scans the rows until one shows the interest made above.
        while (Steps.withText(Steps.row(interests, row), interest) == null) {
            row++;
        }
        Steps.tap(Steps.row(interests, row));
        RecyclerView offered = groups.findViewById(R.id.rl_group_detail_list);
        for (int i = 0; i < 2; i++) {
            Steps.tap(Steps.row(offered, i).findViewById(R.id.btn_join));
            // joined is a fresh local for each pass, so the lambda can capture it.
            int joined = i + 1;
            // After the first join (joined = 1) next must still be unselected. After the second
            // join (joined = 2) it must be selected. Each time, the joined row must read 已加入.
            AppTests.waitFor(() -> groups.findViewById(R.id.ib_next).isSelected() == (joined > 1)
                    && ((android.widget.TextView) Steps.row(offered, joined - 1).findViewById(R.id.btn_join))
                    .getText().toString().equals("已加入"));
        }
        click(groups, R.id.ib_next);
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();

        String id = config().getString("userid", "");
        JsonObject user = Steps.backendUser(id);
        assertEquals(phone, user.get("phone").getAsString());
        assertEquals("新来的阿秒", user.get("nickname").getAsString());
        // An http portrait shows that the avatar was uploaded, not kept as a local file.
        assertTrue(user.get("portraitUri").getAsString().startsWith("http://"));
        assertEquals("新来的阿秒", config().getString("loginnickname", ""));
        for (String g : offeredIds) {
            // The new user is a member of both offered groups.
            assertTrue(AppTests.operator("group?id=" + g, null).contains(id));
        }
    }

    @Test
    public void forgotPassword_setsANewOne_whichThenSignsIn() {
        AppTests.Account a = AppTests.register("忘性大");
        LoginActivity login = launcher();
        click(login, R.id.ids_forget);
        FindPassActivity find = open(FindPassActivity.class).get();
        type(find, R.id.ids_user, a.phone);
        click(find, R.id.ids_getModify);
        AppTests.waitFor(() -> AppTests.lastSmsCode(a.phone) != null);
        type(find, R.id.ids_modify, AppTests.lastSmsCode(a.phone));
        click(find, R.id.ids_next);
        FindPassTwoActivity reset = open(FindPassTwoActivity.class).get();
        // Confirming with empty fields shows the password-rule toast and does not move on.
        click(reset, R.id.ids_ok);
        assertEquals("密码必须是8-16位大小写字母数字划线", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.ids_pass3, "NewPass_2024");
        type(reset, R.id.ids_pass4, "NewPass_2024");
        click(reset, R.id.ids_ok);

        LoginActivity back = open(LoginActivity.class).get();
        type(back, R.id.ids_user, a.phone);
        type(back, R.id.ids_pass, a.password);
        click(back, R.id.ids_login);
        // The old password is now refused.
        AppTests.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(back, R.id.ids_pass, "NewPass_2024");
        click(back, R.id.ids_login);
        // The new one opens the main screen and stores the account's id.
        assertNotNull(started(MainActivity.class));
        assertEquals(a.id, config().getString("userid", ""));
    }

    /** A small PNG in the app's files, as a gallery would hand one over. */
    private static File picture() throws Exception {
        // 64 × 64 pixels with an alpha channel, filled with one color.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00A6FF);
        // The file goes into the app's files directory. It is overwritten if a file of that name
        // already exists.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality value of 100 has no effect on it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
