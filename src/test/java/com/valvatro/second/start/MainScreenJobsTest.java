package com.valvatro.second.start;

import static com.valvatro.second.start.Steps.click;
import static com.valvatro.second.start.Steps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.SettingActivity;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;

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
        Steps.operatorResult("group/shop", "{\"ownerId\":\"" + a.id + "\",\"name\":\"看看小铺\",\"shopType\":2}");
        Steps.sendText(friend, a.id, "晚上一起吃饭？");
        MainActivity main = AppTests.signIn(a).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);

        // 秒音: the conversation with the friend's message
        ListView chats = (ListView) main.findViewById(io.rong.imkit.R.id.rc_list);
        AppTests.waitFor(() -> chats.getAdapter().getCount() == 1);
        assertNotNull(Steps.withText(chats.getAdapter().getView(0, null, chats), "晚上一起吃饭？"));

        // 群组: my shop group
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("群组", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        RecyclerView myGroups = (RecyclerView) main.findViewById(R.id.rl_my_group);
        AppTests.waitFor(() -> myGroups.getAdapter().getItemCount() == 2);
        assertNotNull(Steps.withText(Steps.row(myGroups, 0), "看看小铺"));

        // 发现
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.find_tab).isShown());
        assertTrue(main.findViewById(R.id.neary_person).isShown());

        // 我的: my name and counts
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        AppTests.waitFor(() -> a.nickname.contentEquals(((TextView) main.findViewById(R.id.mine_name)).getText())
                && "1".contentEquals(((TextView) main.findViewById(R.id.tv_group_num)).getText()));
    }

    @Test
    public void kickedOffline_returnsToSignIn_sayingWhy() {
        AppTests.Account a = AppTests.register("换了手机");
        AppTests.signIn(a);
        Steps.connectElsewhere(a);
        LoginActivity login = open(LoginActivity.class).get();
        TextView notice = (TextView) login.findViewById(R.id.tv_login_notice);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString().contains("其他设备"));
        assertEquals("", config().getString("loginToken", ""));
        assertTrue(config().getBoolean("exit", false));
    }

    @Test
    public void bannedBySystem_returnsToSignIn_sayingWhy_andSignInIsRefused() {
        AppTests.Account a = AppTests.register("违规用户");
        AppTests.signIn(a);
        Steps.operatorResult("ban_user", "{\"userId\":\"" + a.id + "\"}");
        LoginActivity login = open(LoginActivity.class).get();
        TextView notice = (TextView) login.findViewById(R.id.tv_login_notice);
        assertTrue(notice.isShown());
        assertTrue(notice.getText().toString().contains("封禁"));
        assertEquals(null, RongIM.getInstance().getCurrentUserId());

        Steps.type(login, R.id.ids_user, a.phone);
        Steps.type(login, R.id.ids_pass, a.password);
        click(login, R.id.ids_login);
        AppTests.waitFor(() -> "账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutFromSettings_returnsToSignIn() {
        AppTests.Account a = AppTests.register("先走一步");
        MainActivity main = AppTests.signIn(a).get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3).performClick();
        click(main, R.id.ll_system);
        SettingActivity settings = open(SettingActivity.class).get();
        click(settings, R.id.ids_st10);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ids_st10).performClick();
        LoginActivity login = open(LoginActivity.class).get();
        assertEquals(View.GONE, login.findViewById(R.id.tv_login_notice).getVisibility());
        assertEquals("", config().getString("loginToken", ""));
        assertEquals(null, RongIM.getInstance().getCurrentUserId());
    }

    private static android.content.SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
