/*
 * Robolectric tests that drive the app's group screens. Each test first sets up accounts, groups
 * and memberships on the backend through AppTests and Backstage. It then signs one account into
 * the app, taps through the screens, and checks the result on screen, on the backend, and in the
 * IM traffic that ImPeek reads. The app's own startActivity calls only queue intents, so start,
 * chatOpened and edit take the next matching intent from that queue and build the screen
 * themselves. Each test therefore has to fetch a screen before starting the next one. shown and
 * rowOf find views by their visible text.
 */
package com.valvatro.second.groups;

import static com.valvatro.second.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.message.GroupInvitationMessage;
import com.valvatro.second.secondui.activity.group.BannedSettingActivity;
import com.valvatro.second.secondui.activity.group.GroupBannedListActivity;
import com.valvatro.second.secondui.activity.group.GroupFindActivity;
import com.valvatro.second.secondui.activity.group.GroupInvitationActivity;
import com.valvatro.second.secondui.activity.group.InviteDetailsActivity;
import com.valvatro.second.secondui.activity.group.PersonalApplyDetailsActivity;
import com.valvatro.second.secondui.activity.group.SearchGroupActivity;
import com.valvatro.second.secondui.activity.group.SecondGroupListActivity;
import com.valvatro.second.secondui.activity.group.SetGroupMessageActivity;
import com.valvatro.second.secondui.activity.group.SetGroupNoticeActivity;
import com.valvatro.second.secondui.activity.my.Groupmanager;
import com.valvatro.second.secondui.activity.my.mo.MyGroupActivity;
import com.valvatro.second.secondui.frag.GroupApplyDialogFragment;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.GroupDetailActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.MembersOnlineStatusActivity;
import com.valvatro.second.ui.activity.TotalGroupMemberActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.ui.activity.UserDetailMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The group jobs, each from the launcher (or the screen the app opens it from) on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Robolectric makes a new application (and restarts the clock) for each test, but SealAppContext
     * keeps the first application it was made with (and with it SecondUserInfoManger reads the first
     * test's user and store), and MyUtils the time of a tap in an earlier test.
     */
    @Before
    public void freshAppState() {
        // The static instance is cleared before init, so init starts from no instance and binds to
        // this test's application rather than the first one.
        ReflectionHelpers.setStaticField(SealAppContext.class, "mRongCloudInstance", null);
        SealAppContext.init(RuntimeEnvironment.getApplication());
        // lastClickTime is set to -1,000,000,000 ms, over eleven days before zero. Since the clock
        // restarts with each test, the first tap here is never measured against a tap from an
        // earlier test.
        ReflectionHelpers.setField(MyUtils.getInstance(), "lastClickTime", -1000000000L);
    }

    /**
     * The owner has three groups: a shop group of type 1 that the viewer joins, an ordinary group
     * that the viewer is put in at creation, and a recommended shop group of type 2. Only the
     * first should appear in the viewer's own row.
     */
    @Test
    public void groupTabListsMyShopGroupsAndRecommendations() {
        AppTests.Account owner = AppTests.register("店主甲");
        AppTests.Account me = AppTests.register("逛群的人");
        String shop = Backstage.unique("我的店群");
        String normal = Backstage.unique("闲聊群");
        String recommended = Backstage.unique("推荐店群");
        String shopId = Backstage.shopGroup(owner, shop, 1, false, false);
        new Backstage.Device(owner).createGroup(normal, me);
        Backstage.shopGroup(owner, recommended, 2, false, true);
        new Backstage.Device(me).join(shopId);

        MainActivity main = AppTests.signIn(me).get();
        // mViewPager is static on MainActivity, and page 1 holds the group rows used below.
        MainActivity.mViewPager.setCurrentItem(1);
        RecyclerView mine = main.findViewById(R.id.rl_my_group);
        // The ordinary group's absence is only checked once the shop group and the "发现更多" tile
        // have both appeared, so an empty, still loading row cannot pass the assertNull.
        waitFor(() -> shown(mine, shop) != null && shown(mine, "发现更多") != null);
        assertNull("only shop groups are in the row", shown(mine, normal));
        RecyclerView recommends = main.findViewById(R.id.rl_group_recommend);
        waitFor(() -> shown(recommends, recommended) != null);
    }

    /**
     * The shop group is created in category 4 with no approval. The viewer reaches it through the
     * find screen's category tabs and enters with a single tap.
     */
    @Test
    public void findGroupsByCategoryAndJoinOne() {
        AppTests.Account owner = AppTests.register("数码店主");
        AppTests.Account me = AppTests.register("找群的人");
        String name = Backstage.unique("数码发烧群");
        String groupId = Backstage.shopGroup(owner, name, 4, false, false);

        MainActivity main = AppTests.signIn(me).get();
        MainActivity.mViewPager.setCurrentItem(1);
        RecyclerView mine = main.findViewById(R.id.rl_my_group);
        waitFor(() -> shown(mine, "发现更多") != null);
        rowOf(shown(mine, "发现更多")).performClick();
        GroupFindActivity find = start(GroupFindActivity.class);
        android.support.design.widget.TabLayout tabs = find.findViewById(R.id.tabs);
        // The tabs are only scanned once all seven that the test expects are present.
        waitFor(() -> tabs.getTabCount() == 7);
        // Every tab whose text equals "数码" is selected. If none matches, nothing is selected, and
        // the wait for the group name below fails.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("数码".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        View root = find.getWindow().getDecorView();
        waitFor(() -> shown(root, name) != null);
        // rowOf climbs from the name label to its list row, so the enter button found is the one
        // on this group's row and not on another row.
        View row = rowOf(shown(root, name));
        ((TextView) row.findViewById(R.id.btn_enter)).performClick();

        // The membership is confirmed on the backend first. After that, chatOpened looks for the
        // conversation intent the join produced.
        waitFor(() -> Backstage.member(groupId, me.id) != null);
        assertEquals(groupId, chatOpened().getData().getQueryParameter("targetId"));
    }

    /**
     * The search text is set three times: the full word, which matches the group "word小馆"; a word
     * that matches nothing; and an empty string.
     */
    @Test
    public void searchGroupsByNameAndAnEmptyKeywordDoesNothing() {
        AppTests.Account owner = AppTests.register("搜索店主");
        AppTests.Account me = AppTests.register("搜群的人");
        String word = Backstage.unique("茶叶");
        Backstage.shopGroup(owner, word + "小馆", 1, false, false);

        MainActivity main = AppTests.signIn(me).get();
        MainActivity.mViewPager.setCurrentItem(1);
        main.findViewById(R.id.rl_search_group).performClick();
        SearchGroupActivity search = start(SearchGroupActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.rv_search);
        input.setText(word);
        waitFor(() -> shown(results, word + "小馆") != null);

        input.setText(word + "无此店");
        // The not-found message quotes the keyword, so the text awaited includes the exact
        // unmatched word.
        waitFor(() -> shown(results, "没有找到\"" + word + "无此店\"相关的店铺群") != null);
        input.setText("");
        waitFor(() -> true);
        // shown matches substrings, so the shorter text still finds the earlier message. Because
        // that message is still on screen after the field was emptied, the empty keyword started
        // no new search.
        assertNotNull("an empty keyword searches nothing", shown(results, "没有找到\"" + word + "无此店\""));
    }

    /**
     * Two requests must end up in the owner's audit list: a member's invite of a friend, and a
     * stranger's own application. The owner then approves each from its own detail screen.
     */
    @Test
    public void joinAGroupThatNeedsApprovalAndTheOwnerApprovesItAndAnInviteBatch() {
        AppTests.Account owner = AppTests.register("审核店主");
        AppTests.Account member = AppTests.register("老成员");
        AppTests.Account friend = AppTests.register("被邀请的人");
        AppTests.Account applicant = AppTests.register("申请的人");
        String name = Backstage.unique("审核群");
        // The group is created with isOpen 0, so the member's join on the next line goes straight
        // through.
        String groupId = Backstage.shopGroup(owner, name, 3, false, false);
        new Backstage.Device(member).join(groupId);
        Backstage.Device ownerDevice = new Backstage.Device(owner);
        JsonObject open = new JsonObject();
        open.addProperty("groupId", groupId);
        open.addProperty("isOpen", "1");
        // isOpen is switched to "1" only after that join, the same value Backstage.shopGroup sends
        // when approval is needed. The invite and the application that follow are then expected to
        // wait for approval.
        Backstage.ok(ownerDevice.post("group/set_is_open", open));
        // The member's invite of the friend becomes the first pending audit. The applicant's
        // request becomes the second, which gives the count of 2 awaited below.
        new Backstage.Device(member).invite(groupId, friend);

        // The applicant asks from the invitation card of the group.
        AppTests.signIn(applicant);
        // The invitation card is built directly with a GroupInvitationMessage carrying the group's
        // id and name, as if the applicant had opened it from a chat.
        GroupInvitationActivity card = Robolectric.buildActivity(GroupInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInvitationActivity.class)
                        .putExtra("bean", new GroupInvitationMessage(groupId, name, "", "老成员", "2"))).setup().get();
        // The join button is only tapped once the card has loaded the group into its private
        // groupBean field, which is read by reflection.
        waitFor(() -> ReflectionHelpers.getField(card, "groupBean") != null);
        card.findViewById(R.id.btn_join).performClick();
        waitFor(() -> card.getSupportFragmentManager().findFragmentByTag("GroupApplyDialogFragment") != null);
        GroupApplyDialogFragment apply = (GroupApplyDialogFragment) card.getSupportFragmentManager()
                .findFragmentByTag("GroupApplyDialogFragment");
        apply.getView().findViewById(R.id.btn_group_apply_ok).performClick();
        // The applicant is not yet a member while the audit is pending. The backend has two
        // audits, and the owner's IM notices must contain a line beginning "14:".
        waitFor(() -> Backstage.group(groupId).getAsJsonArray("audits").size() == 2);
        assertNull(Backstage.member(groupId, applicant.id));
        assertTrue("the owner is told", ImPeek.groupNotices(owner, groupId).contains("14:"));

        // The owner confirms both from the group's management screen.
        signOut();
        AppTests.signIn(owner);
        GroupDetailActivity detail = openDetail(groupId);
        // group_zhuangrang is the entry to the management screen used below. The test clicks it
        // only once it is visible.
        waitFor(() -> detail.findViewById(R.id.group_zhuangrang).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.group_zhuangrang).performClick();
        Groupmanager manager = start(Groupmanager.class);
        RecyclerView audits = manager.findViewById(R.id.recyclerview);
        // The applicant's audit is listed under the applicant's name. The invite batch is listed
        // under the inviting member's name, "老成员".
        waitFor(() -> shown(audits, "申请的人") != null && shown(audits, "老成员") != null);

        rowOf(shown(audits, "申请的人")).performClick();
        PersonalApplyDetailsActivity single = start(PersonalApplyDetailsActivity.class);
        waitFor(() -> single.findViewById(R.id.btn_affirm).getVisibility() == View.VISIBLE);
        single.findViewById(R.id.btn_affirm).performClick();
        // Approving the single application makes the applicant a member, and the backend shows it
        // before the invite batch is handled.
        waitFor(() -> Backstage.member(groupId, applicant.id) != null);

        rowOf(shown(audits, "老成员")).performClick();
        InviteDetailsActivity batch = start(InviteDetailsActivity.class);
        waitFor(() -> batch.findViewById(R.id.btn_affirm).getVisibility() == View.VISIBLE);
        batch.findViewById(R.id.btn_affirm).performClick();
        // Approving the batch adds the invited friend.
        waitFor(() -> Backstage.member(groupId, friend.id) != null);
    }

    /**
     * Three edits go through the same path. Tapping a row starts an editor for a result, edit
     * fills it in and hands the result back, and the backend and the screen are then checked.
     */
    @Test
    public void groupSettingsRenameMyNicknameAndTheNotice() {
        AppTests.Account owner = AppTests.register("群主乙");
        AppTests.Account other = AppTests.register("群友乙");
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("旧名字"), other);
        AppTests.signIn(owner);
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> detail.findViewById(R.id.group_zhuangrang).getVisibility() == View.VISIBLE);

        String newName = Backstage.unique("新名字");
        detail.findViewById(R.id.ll_group_name).performClick();
        edit(detail, SetGroupMessageActivity.class, newName);
        waitFor(() -> newName.equals(Backstage.group(groupId).get("name").getAsString()));
        // The new name reaches the settings screen only through the result that edit delivers with
        // receiveResult.
        waitFor(() -> newName.contentEquals(((TextView) detail.findViewById(R.id.group_name)).getText()));

        detail.findViewById(R.id.group_displayname).performClick();
        edit(detail, SetGroupMessageActivity.class, "大当家");
        waitFor(() -> "大当家".equals(Backstage.member(groupId, owner.id).get("displayName").getAsString()));

        detail.findViewById(R.id.group_announcement).performClick();
        edit(detail, SetGroupNoticeActivity.class, "周五晚上八点开会");
        waitFor(() -> "周五晚上八点开会".equals(Backstage.group(groupId).get("bulletin").getAsString()));

        // The other member's app hears of the new name through the IM.
        waitFor(() -> ImPeek.groupNotices(other, groupId).contains("2:" + newName));
    }

    /**
     * Fourteen members plus the owner make 15, the count expected in both the full member grid and
     * the online-status list.
     */
    @Test
    public void seeAllMembersAndWhoIsOnline() {
        AppTests.Account owner = AppTests.register("大群主");
        List<AppTests.Account> people = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            people.add(AppTests.register("成员" + i));
        }
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("大群"),
                people.toArray(new AppTests.Account[0]));
        AppTests.signIn(owner);
        // commit writes the debug flag synchronously, so it is stored before the settings screen
        // is built on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isDebug", true).commit();
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> detail.findViewById(R.id.group_member_size_item).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.group_member_size_item).performClick();
        TotalGroupMemberActivity all = start(TotalGroupMemberActivity.class);
        AdapterView<?> grid = all.findViewById(R.id.gv_total_member);
        waitFor(() -> grid.getAdapter().getCount() == 15);

        detail.findViewById(R.id.group_member_online_status).performClick();
        MembersOnlineStatusActivity online = start(MembersOnlineStatusActivity.class);
        View list = online.findViewById(R.id.lv_member_status);
        waitFor(() -> ((AdapterView<?>) list).getAdapter().getCount() == 15
                && shown(list, "Android 在线") != null && shown(list, "离线") != null);
        // shown returns the first "Android 在线" label it finds. The row holding that label must
        // name the owner, the only account signed into the app here.
        assertEquals("大群主", ((TextView) ((ViewGroup) shown(list, "Android 在线").getParent())
                .findViewById(R.id.tv_member_name)).getText().toString());
    }

    /**
     * Fifty-one members plus the owner make 52 people. The test expects a prompt instead of the
     * member picker.
     */
    @Test
    public void invitingIntoAGroupOfMoreThanFiftyAsksFirst() {
        AppTests.Account owner = AppTests.register("五十群主");
        List<AppTests.Account> people = new ArrayList<>();
        for (int i = 0; i < 51; i++) {
            people.add(AppTests.register("群员" + i));
        }
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("满员群"),
                people.toArray(new AppTests.Account[0]));
        AppTests.signIn(owner);
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> detail.findViewById(R.id.group_member_size_item).getVisibility() == View.VISIBLE);

        AdapterView<?> grid = detail.findViewById(R.id.gridview);
        // With n tiles in the member grid, the test taps the avatar of tile n − 2, which it takes
        // to be the add tile. The grid's adapter is asked for that view directly.
        int add = grid.getAdapter().getCount() - 2;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.iv_avatar).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        // A showing dialog, and no activity started from the settings screen, mean that the tap
        // asked first instead of opening the picker.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theOwnersProfileInAShopGroupShowsHisShop() {
        AppTests.Account owner = AppTests.register("茶铺老板");
        AppTests.Account me = AppTests.register("喝茶的人");
        String name = Backstage.unique("茶叶小铺");
        String groupId = Backstage.shopGroup(owner, name, 1, false, false);
        new Backstage.Device(me).join(groupId);
        AppTests.signIn(me);
        GroupDetailActivity detail = openDetail(groupId);
        View grid = detail.findViewById(R.id.gridview);
        waitFor(() -> shown(grid, "茶铺老板") != null);
        ((View) shown(grid, "茶铺老板").getParent()).findViewById(R.id.iv_avatar).performClick();
        UserDetailActivity profile = start(UserDetailActivity.class);
        waitFor(() -> name.contentEquals(((TextView) profile.findViewById(R.id.tv_shop_name)).getText()));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ac_ll_shop_name).getVisibility());
    }

    /**
     * The steps are: mute everyone, mute one member from his profile, lift his mute, and lift the
     * mute on everyone. The muted member's IM notices are checked at the end.
     */
    @Test
    public void muteEveryoneAndOneMemberAndLiftIt() {
        AppTests.Account owner = AppTests.register("管事的");
        AppTests.Account noisy = AppTests.register("话痨");
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("安静群"), noisy);
        AppTests.signIn(owner);
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> detail.findViewById(R.id.group_zhuangrang).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.group_zhuangrang).performClick();
        Groupmanager manager = start(Groupmanager.class);
        manager.findViewById(R.id.ll_banned).performClick();
        GroupBannedListActivity banned = start(GroupBannedListActivity.class);
        CompoundButton all = banned.findViewById(R.id.sw_group_ban);
        // Clicking the switch before the screen has set its listener would only flip the box and
        // never reach the backend.
        waitFor(() -> listening(all));
        all.performClick();
        waitFor(() -> Backstage.group(groupId).get("banAll").getAsBoolean());
        // While everyone is muted, the member's send returns 22406. After both mutes are lifted it
        // returns 200.
        assertEquals("a muted member cannot post", 22406, ImPeek.sendText(noisy, groupId, "有人吗"));

        // One member: his profile, then "more", then the mute term.
        View grid = detail.findViewById(R.id.gridview);
        waitFor(() -> shown(grid, "话痨") != null);
        ((View) shown(grid, "话痨").getParent()).findViewById(R.id.iv_avatar).performClick();
        UserDetailActivity profile = start(UserDetailActivity.class);
        // The profile's and the mute screen's header buttons are invoked directly with a null
        // view. Both methods are called with null here and the screens still act.
        profile.onHeadRightButtonClick(null);
        UserDetailMoreActivity more = start(UserDetailMoreActivity.class);
        more.findViewById(R.id.rl_group_banned).performClick();
        BannedSettingActivity term = start(BannedSettingActivity.class);
        term.onHeadRightTxtOnClick(null);
        // muteUntil is compared in seconds. The current time is in milliseconds, so it is divided
        // by 1000 first.
        waitFor(() -> Backstage.member(groupId, noisy.id).get("muteUntil").getAsLong() > System.currentTimeMillis() / 1000);
        waitFor(term::isFinishing);

        // A fresh banned-list screen is built with the group id in its intent, so it loads the
        // list that now holds the muted member.
        GroupBannedListActivity again = Robolectric.buildActivity(GroupBannedListActivity.class,
                new Intent(manager, GroupBannedListActivity.class).putExtra("groupId", groupId)).setup().get();
        RecyclerView mutedList = again.findViewById(R.id.rl_banned_list);
        waitFor(() -> shown(mutedList, "话痨") != null);
        rowOf(shown(mutedList, "话痨")).findViewById(R.id.btn_release).performClick();
        waitFor(() -> Backstage.member(groupId, noisy.id).get("muteUntil").getAsLong() == 0);
        CompoundButton allAgain = again.findViewById(R.id.sw_group_ban);
        // The switch must still show the mute on everyone, and be listening, before the click
        // turns it off.
        waitFor(() -> allAgain.isChecked() && listening(allAgain));
        allAgain.performClick();
        waitFor(() -> !Backstage.group(groupId).get("banAll").getAsBoolean());
        // The member's app hears of each change through the IM.
        waitFor(() -> ImPeek.groupNotices(noisy, groupId).replaceAll(":[^\\n]*", "").equals("4\n9\n15\n8\n10\n"));
        assertEquals(200, ImPeek.sendText(noisy, groupId, "终于能说话了"));
    }

    @Test
    public void quitAGroup() {
        AppTests.Account owner = AppTests.register("留下的");
        AppTests.Account me = AppTests.register("要走的");
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("告别群"), me);
        AppTests.signIn(me);
        GroupDetailActivity detail = openDetail(groupId);
        // A non-empty group name means the screen has loaded the group before quit is tapped.
        waitFor(() -> detail.findViewById(R.id.group_quit).getVisibility() == View.VISIBLE
                && ((TextView) detail.findViewById(R.id.group_name)).getText().length() > 0);
        detail.findViewById(R.id.group_quit).performClick();
        confirm();
        waitFor(() -> Backstage.member(groupId, me.id) == null);
        waitFor(detail::isFinishing);
        // Beyond the backend, the app's local group store must also have dropped the group.
        assertNull(SecondUserInfoManger.getInstance().getGroupEntityByID(groupId));
    }

    @Test
    public void dismissAGroupAsItsOwner() {
        AppTests.Account owner = AppTests.register("散伙的");
        AppTests.Account other = AppTests.register("被散的");
        String groupId = new Backstage.Device(owner).createGroup(Backstage.unique("散伙群"), other);
        AppTests.signIn(owner);
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> detail.findViewById(R.id.group_dismiss).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.group_dismiss).performClick();
        confirm();
        // Backstage.group returns null once the backend answers with a code other than 200 for the
        // dismissed group.
        waitFor(() -> Backstage.group(groupId) == null);
        waitFor(detail::isFinishing);
    }

    @Test
    public void saveAGroupAndSeeItUnderMyGroups() {
        AppTests.Account owner = AppTests.register("建群的");
        AppTests.Account me = AppTests.register("收藏群的");
        String name = Backstage.unique("好群");
        String groupId = new Backstage.Device(owner).createGroup(name, me);
        MainActivity main = AppTests.signIn(me).get();
        GroupDetailActivity detail = openDetail(groupId);
        CompoundButton save = detail.findViewById(R.id.save_my_group);
        waitFor(() -> detail.findViewById(R.id.ll_save_my_group).getVisibility() == View.VISIBLE && listening(save));
        save.performClick();
        // savedBy is checked through its JSON text, so any entry containing the viewer's id
        // passes.
        waitFor(() -> Backstage.group(groupId).getAsJsonArray("savedBy").toString().contains(me.id));

        MainActivity.mViewPager.setCurrentItem(1);
        main.findViewById(R.id.btn_my_group_manger).performClick();
        MyGroupActivity groups = start(MyGroupActivity.class);
        ((android.support.v4.view.ViewPager) groups.findViewById(R.id.vp_view)).setCurrentItem(1);
        waitFor(() -> {
            for (Fragment f : groups.getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("MySaveGroupFragment") && f.getView() != null
                        && shown(f.getView(), name) != null) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void shareAProductIntoAGroup() {
        AppTests.Account owner = AppTests.register("看货的");
        AppTests.Account me = AppTests.register("分享的");
        String name = Backstage.unique("购物群");
        String groupId = new Backstage.Device(owner).createGroup(name, me);
        AppTests.signIn(me);
        // The intent carries the product as a JSON string in shareContent, the way the app's share
        // path receives it.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), SecondGroupListActivity.class)
                .putExtra("shareGood", true).putExtra("shareType", "1")
                .putExtra("shareContent", "{\"id\":\"88\",\"name\":\"青花瓷杯\",\"description\":\"手工\","
                        + "\"image\":\"\",\"price\":\"39.9\"}");
        SecondGroupListActivity list = Robolectric.buildActivity(SecondGroupListActivity.class, share).setup().get();
        RecyclerView groups = list.findViewById(R.id.list);
        waitFor(() -> shown(groups, name) != null);
        rowOf(shown(groups, name)).performClick();

        assertEquals(groupId, chatOpened().getData().getQueryParameter("targetId"));
        // The owner must receive a message of type "second:shareGood" whose content names the
        // product.
        waitFor(() -> ImPeek.messages(owner, groupId, "second:shareGood").contains("青花瓷杯"));
    }

    @Test
    public void openAGroupFromItsInvitationCard() {
        AppTests.Account owner = AppTests.register("发邀请的");
        AppTests.Account me = AppTests.register("收邀请的");
        String name = Backstage.unique("邀请群");
        String groupId = Backstage.shopGroup(owner, name, 5, false, false);
        AppTests.signIn(me);
        GroupInvitationActivity card = Robolectric.buildActivity(GroupInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInvitationActivity.class)
                        .putExtra("bean", new GroupInvitationMessage(groupId, name, "", "发邀请的", "1"))).setup().get();
        // The card's text is built from the inviter name carried in the message.
        assertEquals("发邀请的邀请你加入群聊", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());
        waitFor(() -> ReflectionHelpers.getField(card, "groupBean") != null);
        card.findViewById(R.id.btn_join).performClick();
        waitFor(() -> Backstage.member(groupId, me.id) != null);
        assertEquals(groupId, chatOpened().getData().getQueryParameter("targetId"));
    }

    @Test
    public void aFullGroupTakesNoOneMore() {
        AppTests.Account owner = AppTests.register("满员店主");
        AppTests.Account me = AppTests.register("来晚的");
        String name = Backstage.unique("满员群");
        // With maxMembers 1, the test expects the group to be full before anyone joins, so the
        // join must fail with the full-group toast.
        String groupId = Backstage.shopGroup(owner, name, 6, false, false, 1);
        AppTests.signIn(me);
        GroupInvitationActivity card = Robolectric.buildActivity(GroupInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupInvitationActivity.class)
                        .putExtra("bean", new GroupInvitationMessage(groupId, name, "", "满员店主", "1"))).setup().get();
        waitFor(() -> ReflectionHelpers.getField(card, "groupBean") != null);
        card.findViewById(R.id.btn_join).performClick();
        waitFor(() -> "该群已满员".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Backstage.member(groupId, me.id));
    }

    @Test
    public void onlyTheOwnerRenamesTheGroup() {
        AppTests.Account owner = AppTests.register("定名的");
        AppTests.Account me = AppTests.register("想改名的");
        String name = Backstage.unique("原名群");
        String groupId = new Backstage.Device(owner).createGroup(name, me);
        AppTests.signIn(me);
        GroupDetailActivity detail = openDetail(groupId);
        waitFor(() -> name.contentEquals(((TextView) detail.findViewById(R.id.group_name)).getText()));
        detail.findViewById(R.id.ll_group_name).performClick();
        assertEquals("只有群主才能修改群名称", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // Every intent queued on the application is drained. None may be for the rename editor,
        // which shows that the app refused in the dialog alone.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null
                    && SetGroupMessageActivity.class.getName().equals(i.getComponent().getClassName()));
        }

        JsonObject rename = new JsonObject();
        rename.addProperty("groupId", groupId);
        rename.addProperty("name", "我改的名");
        // The backend refuses the same rename with code 403 when it is sent from the non-owner's
        // own session, and the name is unchanged.
        assertEquals(403, new Backstage.Device(me).post("group/rename", rename).get("code").getAsInt());
        assertEquals(name, Backstage.group(groupId).get("name").getAsString());
    }

    // ---- helpers ----

    /** Signs out as the settings' exit does (the "EXIT" broadcast). */
    static void signOut() {
        // signOut waits until the IM reports any state other than connected, so a later signIn
        // does not start while the old session is still connected.
        BroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast("EXIT");
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /** The group's settings, opened as the chat's "more" opens them. */
    static GroupDetailActivity openDetail(String groupId) {
        // The screen is only built once the app's local group store knows the group.
        waitFor(() -> SecondUserInfoManger.getInstance().getGroupEntityByID(groupId) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("TargetId", groupId)
                .putExtra("conversationType", Conversation.ConversationType.GROUP);
        // setup runs the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
    }

    /** Types into the editing screen the settings opened, taps 完成 and hands its result back. */
    static void edit(GroupDetailActivity detail, Class<? extends BaseActivity> editor, String text) {
        // The intent the settings screen started for a result is taken off the queue and checked
        // against the expected editor class.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        BaseActivity screen = Robolectric.buildActivity(editor, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit)).setText(text);
        // The header's right-hand text is tapped directly. The editor must finish, or it has not
        // accepted the text.
        screen.onHeadRightTxtOnClick(null);
        assertTrue(screen.isFinishing());
        // receiveResult passes the editor's result code and intent back to the settings screen's
        // onActivityResult, which is matched to the request by the same intent.
        shadowOf(detail).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The next screen the app started, of the given class, started and shown. */
    static <T extends Activity> T start(Class<T> cls) {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Intents for other classes are taken off the queue and dropped, so a test must fetch
            // any screen it still needs before calling start again.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // The screen is built from the app's own intent, so it gets the extras the app put in.
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** The group chat the app opened (the IM's conversation intent). */
    static Intent chatOpened() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Any queued intent whose data path begins with "/conversation/group" counts.
                // Callers read the group's id from its targetId query parameter.
                if (next.getData() != null && next.getData().getPath() != null
                        && next.getData().getPath().startsWith("/conversation/group")) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Taps the confirm button of the dialog on top (the IM's prompt dialog, or an alert's positive button). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // The IM's prompt dialog has its own ok button. If the dialog has none, the positive
        // button of the support or the platform AlertDialog is used.
        View ok = d.findViewById(R.id.popup_dialog_button_ok);
        if (ok != null) {
            ok.performClick();
        } else if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Whether the screen has put its listener on the switch yet (it does once it knows the state). */
    static boolean listening(CompoundButton button) {
        // This reads CompoundButton's private mOnCheckedChangeListener field by reflection.
        return ReflectionHelpers.getField(button, "mOnCheckedChangeListener") != null;
    }

    /** The view under root that shows the text (a TextView whose text contains it), or null. */
    static TextView shown(View root, String text) {
        // The search is depth-first and returns the first match in child order. A label matches
        // when its text contains the given text as a substring and isShown is true, meaning the
        // view and all its ancestors are visible.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = shown(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list row (the child of the RecyclerView or list) that holds a view. */
    static View rowOf(View v) {
        View row = v;
        // The climb stops at the child of the first RecyclerView or AdapterView above v. With no
        // such ancestor, it stops at the top view, whose parent is not a View.
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)
                && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

}
