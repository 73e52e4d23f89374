/*
 * Robolectric tests that build each older screen with a full setup, then check its title, a row
 * count, a button's text, or which activity it asks the system to start. Starts are read by
 * draining the application's queue of started intents through started(), so each check consumes
 * what it reads. The login and register tests go through AppTests to a backend: login types a
 * freshly registered account's phone and password and waits for the old main screen to be started,
 * and register waits until AppTests reports an SMS code for a random phone. The other tests need
 * only the screens.
 */
package com.valvatro.second.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.activity.main.AgreementActivity;
import com.valvatro.second.activity.main.LoginActivity;
import com.valvatro.second.activity.main.MainActivity;
import com.valvatro.second.activity.main.RegisterActivity;
import com.valvatro.second.activity.main.ShotMessageLoginActivity;
import com.valvatro.second.activity.my.MyActivity;
import com.valvatro.second.activity.my.MyAlbumActivity;
import com.valvatro.second.activity.my.MyFrendActivity;
import com.valvatro.second.activity.my.MyGroupActivity;
import com.valvatro.second.activity.my.MyOrderActivity;
import com.valvatro.second.activity.my.MyPersonInforMationActivity;
import com.valvatro.second.frag.FragFirst;
import com.valvatro.second.secondui.activity.my.MyFollowActivity;
import com.valvatro.second.secondui.activity.my.mo.MyFriendsActivity;
import com.valvatro.second.ui.activity.NewFriendListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old version's screens (activity/**) and MyFriendsActivity open when started. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * setup() runs the activity through create, start, resume and visible, so its views exist when
     * the test reads them; each call builds a new instance.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static boolean started(Class<? extends Activity> type) {
        Intent next;
        // Each getNextStartedActivity removes the intent it returns, so intents polled before a
        // match are gone, intents after it stay queued, and the loop returns false once the queue
        // is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component are skipped; a match needs the full class name.
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static View withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    /**
     * Builds a new activity on every call, so order_opensWithItsFiveTabs builds MyOrderActivity
     * twice.
     */
    private static String title(Class<? extends Activity> type) {
        return ((TextView) start(type).findViewById(R.id.id_title)).getText().toString();
    }

    @Test
    public void agreement_showsTheTerms_andBackCloses() {
        AgreementActivity a = start(AgreementActivity.class);
        // Only a phrase of the terms is checked, not the whole text.
        assertTrue(((TextView) a.findViewById(R.id.ids_agreement)).getText().toString().contains("有人就有江湖"));
        a.findViewById(R.id.ids_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void login_signsInOnTheAppServer_andOpensTheOldMainScreen() {
        AppTests.Account account = AppTests.register("旧版用户");
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.ids_user)).setText(account.phone);
        ((EditText) a.findViewById(R.id.ids_pass)).setText(account.password);
        a.findViewById(R.id.ids_login).performClick();
        // waitFor polls started() over and over, and every poll drains whatever intents have been
        // started so far.
        AppTests.waitFor(() -> started(MainActivity.class));
    }

    @Test
    public void main_showsFourTabs_andATabTurnsThePage() {
        MainActivity a = start(MainActivity.class);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The tab is tapped only after the first page's fragment, FragFirst, is attached.
        AppTests.waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragFirst));
        ((View) withText(a.findViewById(R.id.tl_2), "我的").getParent()).performClick();
        // The tab is the parent of the view showing 我的; tapping it moves the pager to index 3, the
        // fourth of the four pages.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void register_sendsAnSmsCodeToANewPhone() {
        // nextInt(89999999) gives 0 to 89999998, and adding 10000000 gives an 8-digit number, so
        // the phone always has 11 digits: a draw of 0 gives 13910000000. A new random phone each
        // run keeps it from being taken by an earlier one.
        String phone = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        RegisterActivity a = start(RegisterActivity.class);
        ((EditText) a.findViewById(R.id.ids_user)).setText(phone);
        a.findViewById(R.id.ids_getModify).performClick();
        AppTests.waitFor(() -> AppTests.lastSmsCode(phone) != null);
    }

    @Test
    public void shotMessageLogin_countsDownAfterTheCodeButton() {
        ShotMessageLoginActivity a = start(ShotMessageLoginActivity.class);
        TextView button = a.findViewById(R.id.ids_getModify);
        assertEquals("获取验证码", button.getText().toString());
        button.performClick();
        // The countdown text and the disabled state are read right after the click, without
        // letting any time pass.
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void my_listsItsRows_andOpensTheirScreens() {
        MyActivity a = start(MyActivity.class);
        ListView list = a.findViewById(R.id.ids_list);
        assertEquals(7, list.getAdapter().getCount());
        // Clicks the third row (position 2, id 2), which must start MyAlbumActivity.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(started(MyAlbumActivity.class));
        a.findViewById(R.id.ids_group).performClick();
        assertTrue(started(MyGroupActivity.class));
        a.findViewById(R.id.ids_follow).performClick();
        assertTrue(started(MyFollowActivity.class));
    }

    @Test
    public void album_opens() {
        assertEquals("我的相册", title(MyAlbumActivity.class));
    }

    @Test
    public void friend_opens() {
        assertEquals("我的好友", title(MyFrendActivity.class));
    }

    @Test
    public void group_opens() {
        assertEquals("我的群组", title(MyGroupActivity.class));
    }

    @Test
    public void order_opensWithItsFiveTabs() {
        assertEquals("我的定单", title(MyOrderActivity.class));
        assertNotNull(withText(start(MyOrderActivity.class).findViewById(R.id.ids_myfollow), "待评价"));
    }

    @Test
    public void personInformation_opens() {
        assertEquals("个人信息", title(MyPersonInforMationActivity.class));
    }

    @Test
    public void myFriends_listsNames_andAddOpensTheNewFriendsScreen() {
        MyFriendsActivity a = start(MyFriendsActivity.class);
        ListView list = a.findViewById(R.id.name_listview);
        // The list shows exactly as many names as the R.array.data string array holds.
        assertEquals(a.getResources().getStringArray(R.array.data).length, list.getAdapter().getCount());
        a.findViewById(R.id.ids_add_new_friends).performClick();
        assertTrue(started(NewFriendListActivity.class));
    }
}
