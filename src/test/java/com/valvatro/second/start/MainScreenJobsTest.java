/*
 * Checks the main screen after sign-in and the ways it sends the user back to the sign-in screen.
 * Accounts and data are set up on the backend first, through AppTests and Steps, including
 * operator calls for shop groups and bans and IM cloud calls for messages and second devices. The
 * app is then driven through taps on tabs, popups and dialogs. The sign-in screen is opened with
 * Steps.open once the app has asked for it. The tests then read its notice and the "config"
 * preferences to see whether the session was cleared. The scanned helper replays the add-menu
 * route to the scanner and feeds a code back as the scanner's result.
 */
package com.valvatro.second.start;

import static com.valvatro.second.start.Steps.click;
import static com.valvatro.second.start.Steps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.my.SettingActivity;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.ui.widget.MorePopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

/** The main screen after sign-in: its four tabs, and the ways back to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Test
    public void mainScreen_opensEachTab_withItsFirstData() {
        AppTests.Account a = AppTests.register("四处看看");
        AppTests.Account friend = AppTests.register("老朋友");
        // The shop group is owned by a, so it shows under a's own groups and in a's group count on
        // the last tab.
        Steps.operatorResult("group/shop", "{\"ownerId\":\"" + a.id + "\",\"name\":\"看看小铺\",\"shopType\":2}");
        // The friend sends from its own IM session, fetched with a separate login, so the message
        // arrives as it would from another phone.
        Steps.sendText(friend, a.id, "晚上一起吃饭？");
        MainActivity main = AppTests.signIn(a).get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        // The first child of main_tabs holds the tab views. Tab n matches pager item n, from 0 to
        // 3.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);

        // 秒音: the conversation with the friend's message
        ListView chats = main.findViewById(io.rong.imkit.R.id.rc_list);
        // One conversation, with the friend's message in it.
        AppTests.waitFor(() -> chats.getAdapter().getCount() == 1);
        assertNotNull(Steps.withText(chats.getAdapter().getView(0, null, chats), "晚上一起吃饭？"));

        // 群组: my shop group
        Steps.tap(tabs.getChildAt(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("群组", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        RecyclerView myGroups = main.findViewById(R.id.rl_my_group);
        // Two entries are expected, with the shop's name on row 0.
        AppTests.waitFor(() -> myGroups.getAdapter().getItemCount() == 2);
        assertNotNull(Steps.withText(Steps.row(myGroups, 0), "看看小铺"));

        // 发现
        Steps.tap(tabs.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.find_tab).isShown());
        assertTrue(main.findViewById(R.id.neary_person).isShown());

        // 我的: my name and counts
        Steps.tap(tabs.getChildAt(3));
        assertEquals(3, pager.getCurrentItem());
        // getText returns a CharSequence, so contentEquals compares its text. The count of 1 comes
        // from the single shop made above.
        AppTests.waitFor(() -> a.nickname.contentEquals(((TextView) main.findViewById(R.id.mine_name)).getText())
                && "1".contentEquals(((TextView) main.findViewById(R.id.tv_group_num)).getText()));
    }

    @Test
    public void scannedCodes_openAProfile_enterAGroup_orAreRefused() {
        AppTests.Account a = AppTests.register("扫一扫");
        AppTests.Account owner = AppTests.register("群主大人");
        // The id of the new shop group is what the group code below carries.
        String groupId = Steps.operatorResult("group/shop", "{\"ownerId\":\"" + owner.id
                + "\",\"name\":\"扫码进群\",\"shopType\":3}").get("id").getAsString();
        MainActivity main = AppTests.signIn(a).get();

        // A user code opens that user's profile, with the scanned id in the Friend extra.
        scanned(main, "http://im.app.example/userId::" + owner.id);
        Intent profile = Steps.started(UserDetailActivity.class);
        assertEquals(owner.id, ((Friend) profile.getParcelableExtra("friend")).getUserId());

        scanned(main, "http://im.app.example/groupId::" + groupId);
        // A group code opens the group conversation through a rong: URI. The predicate skips
        // intents that have no data.
        Intent chat = Steps.started(i -> i.getData() != null && "rong".equals(i.getData().getScheme()));
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals(groupId, chat.getData().getQueryParameter("targetId"));
        // Scanning also joins a to the group, according to the backend's record.
        assertTrue(AppTests.operator("group?id=" + groupId, null).contains(a.id));
        assertFalse(main.isFinishing());

        // A code from any other host is refused with a toast, and no screen opens.
        scanned(main, "http://elsewhere.example/user::" + owner.id);
        assertEquals("二维码无法识别，请使用正确的二维码", ShadowToast.getTextOfLatestToast());
    }

    /** "+", 扫一扫 (asking for the camera the first time), and the scanner hands back a code. */
    private static void scanned(MainActivity main, String code) {
        // The scanner entry lives in the popup that the + button opens. getLatestPopupWindow
        // returns that popup.
        Steps.click(main, R.id.main_add);
        Steps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.re_scanner));
        // The camera is asked for only while it is not granted, so on later scans this block is
        // skipped.
        if (main.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The grant is handed to the activity as the system's answer to its request, with the
            // request code the popup uses.
            main.onRequestPermissionsResult(MorePopWindow.REQUEST_CREAME_PERMISSION,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The code comes back under "barCode" as the result of the CaptureActivity start.
        shadowOf(main).receiveResult(Steps.started(CaptureActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("barCode", code));
        AppTests.waitFor(() -> true);
    }

    @Test
    public void kickedOffline_returnsToSignIn_sayingWhy() {
        AppTests.Account a = AppTests.register("换了手机");
        AppTests.signIn(a);
        // The same account connects from a second device, which should force this app's session to
        // end.
        Steps.connectElsewhere(a);
        LoginActivity login = open(LoginActivity.class).get();
        TextView notice = login.findViewById(R.id.tv_login_notice);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString().contains("其他设备"));
        // An empty token with an empty default means the token was cleared, and exit is set to
        // true.
        assertEquals("", config().getString("loginToken", ""));
        assertTrue(config().getBoolean("exit", false));
    }

    @Test
    public void bannedBySystem_returnsToSignIn_sayingWhy_andSignInIsRefused() {
        AppTests.Account a = AppTests.register("违规用户");
        AppTests.signIn(a);
        // The backend bans the account while it is signed in, and the app must return to the
        // sign-in screen.
        Steps.operatorResult("ban_user", "{\"userId\":\"" + a.id + "\"}");
        LoginActivity login = open(LoginActivity.class).get();
        TextView notice = login.findViewById(R.id.tv_login_notice);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString().contains("封禁"));
        // The IM session is also dropped: no current user.
        assertEquals(null, RongIM.getInstance().getCurrentUserId());

        Steps.type(login, R.id.ids_user, a.phone);
        Steps.type(login, R.id.ids_pass, a.password);
        click(login, R.id.ids_login);
        // Signing in again with the right password is refused with the banned-account toast.
        AppTests.waitFor(() -> "账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutFromSettings_returnsToSignIn() {
        AppTests.Account a = AppTests.register("先走一步");
        MainActivity main = AppTests.signIn(a).get();
        // Tab 3 is the 我的 tab, which holds the entry to the settings.
        Steps.tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3));
        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class).get();
        // The same id, ids_st10, is tapped twice: first on the settings screen, then inside the
        // popup it opens, which confirms the logout.
        click(settings, R.id.ids_st10);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Steps.tap(popup.findViewById(R.id.ids_st10));
        LoginActivity login = open(LoginActivity.class).get();
        // A voluntary logout shows no notice, unlike the kicked and banned cases.
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_notice).getVisibility());
        assertEquals("", config().getString("loginToken", ""));
        assertEquals(null, RongIM.getInstance().getCurrentUserId());
    }

    /**
     * This is the same "config" preferences file that SignInJobsTest reads.
     */
    private static android.content.SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
