/*
 * Robolectric tests that drive each friends flow through the app's real screens for freshly
 * registered accounts. Each test sets up the other side with `FriendSteps` backend calls made as
 * those accounts, signs in, and taps through the activities the app starts. It then checks both
 * the screens and the relationship stored on the backend. `myFriends` and `moreAbout` share the
 * navigation to the contact list and to a friend's "more" menu, and `qrPicture` writes a QR image
 * for the scanner test. Because every account is new, a query such as `friendship/all` holds only
 * the relationships the test itself made.
 */
package com.valvatro.second.friends;

import static com.valvatro.second.AppTests.waitFor;
import static com.valvatro.second.friends.FriendSteps.click;
import static com.valvatro.second.friends.FriendSteps.open;
import static com.valvatro.second.friends.FriendSteps.openForResult;
import static com.valvatro.second.friends.FriendSteps.relation;
import static com.valvatro.second.friends.FriendSteps.result;
import static com.valvatro.second.friends.FriendSteps.rowWith;
import static com.valvatro.second.friends.FriendSteps.screen;
import static com.valvatro.second.friends.FriendSteps.status;
import static com.valvatro.second.friends.FriendSteps.tapRow;
import static com.valvatro.second.friends.FriendSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.group.SetFriendRemarkActivity;
import com.valvatro.second.secondui.activity.my.ReportActivity;
import com.valvatro.second.secondui.activity.my.mo.MyFriendActivity;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.ui.activity.AddFriendValidationActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.NearbyPersonActivity;
import com.valvatro.second.ui.activity.NearbyShopActivity;
import com.valvatro.second.ui.activity.NewFriendListActivity;
import com.valvatro.second.ui.activity.RealSearchFriendActivity;
import com.valvatro.second.ui.activity.SearchFriendActivity;
import com.valvatro.second.ui.activity.SelectFriendsActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.ui.activity.UserDetailMoreActivity;
import com.valvatro.second.ui.widget.MorePopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/** The friends jobs, each from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Test
    public void seeMyFriends() {
        // Three accounts: `friend` completes a friendship with `me`, while `asking` only sends an
        // invite, so the list should hold one contact and count one request.
        AppTests.Account me = AppTests.register("看好友的人");
        AppTests.Account friend = AppTests.register("好友乙");
        AppTests.Account asking = AppTests.register("来加我的丙");
        FriendSteps.befriend(friend, me);
        FriendSteps.invite(asking, me);

        MyFriendActivity friends = myFriends(me);
        ListView list = friends.findViewById(R.id.contacts_list);
        // The list fills from the backend after the screen opens, so `waitFor` polls, and
        // `rowWith` lays the list out again on every poll.
        waitFor(() -> rowWith(list, friend.nickname) != null);
        assertNull("a request is not a friend", rowWith(list, asking.nickname));
        // The unread badge on the "新的朋友" row counts pending requests: one invite from `asking`
        // gives "1".
        TextView dot = rowWith(list, "新的朋友").findViewById(R.id.tv_unread);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("1", dot.getText().toString());
    }

    @Test
    public void findAUserByPhoneAndSendARequest() {
        AppTests.Account me = AppTests.register("找人的甲");
        AppTests.Account other = AppTests.register("被找的乙");
        MainActivity main = AppTests.signIn(me).get();

        // Clicking the add-friends entry of a popup built on `main` makes the app start
        // `SearchFriendActivity`, which `open` then creates.
        new MorePopWindow(main).getContentView().findViewById(R.id.re_addfriends).performClick();
        SearchFriendActivity search = open(SearchFriendActivity.class);
        click(search.findViewById(R.id.search_edit));
        RealSearchFriendActivity real = open(RealSearchFriendActivity.class);
        ((EditText) real.findViewById(R.id.real_search_edit)).setText(other.phone);
        click(real.findViewById(R.id.real_search_result));
        UserDetailActivity profile = open(UserDetailActivity.class);
        // The profile receives the found user as a parcelable "friend" extra, whose id must be the
        // searched account's.
        assertEquals(other.id, ((Friend) profile.getIntent().getParcelableExtra("friend")).getUserId());
        View add = profile.findViewById(R.id.ac_bt_add_friend);
        // The add button becomes usable only once the profile knows the relation, so the click
        // waits for it to be both visible and enabled.
        waitFor(() -> add.getVisibility() == View.VISIBLE && add.isEnabled());

        click(add);
        // The validation screen is built from the intent the profile started for result, so
        // `result` can later hand its answer back to the profile.
        AddFriendValidationActivity validation = openForResult(profile, AddFriendValidationActivity.class).get();
        ((EditText) validation.findViewById(R.id.validation_message)).setText("我是你同学甲");
        click(validation.findViewById(R.id.base_tv_right));
        result(profile, validation);
        // After the request is sent, the receiving side is expected to reach 11 and the sending
        // side 10; the receiving side is polled because it changes on the backend after the click.
        waitFor(() -> status(other, me) == 11);
        assertEquals(10, status(me, other));
        waitFor(() -> "添加好友成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOtherAccountSeesTheRequestAndAcceptsIt() {
        AppTests.Account asker = AppTests.register("发请求的甲");
        AppTests.Account me = AppTests.register("收请求的乙");
        MyFriendActivity friends = myFriends(me);
        ListView list = friends.findViewById(R.id.contacts_list);
        // The row must exist before its badge is read; with no request yet the badge is GONE.
        waitFor(() -> rowWith(list, "新的朋友") != null);
        TextView dot = rowWith(list, "新的朋友").findViewById(R.id.tv_unread);
        assertEquals(View.GONE, dot.getVisibility());

        // The request reaches this account through the IM as a contact notification: the dot lights up.
        FriendSteps.invite(asker, me);
        waitFor(() -> dot.getVisibility() == View.VISIBLE && "1".contentEquals(dot.getText()));

        click(rowWith(list, "新的朋友").findViewById(R.id.re_newfriends));
        NewFriendListActivity requests = open(NewFriendListActivity.class);
        ListView rows = requests.findViewById(R.id.shiplistview);
        waitFor(() -> rowWith(rows, asker.nickname) != null);
        // Tapping the state button of a request row accepts it, after which both sides are
        // expected at 20.
        click(rowWith(rows, asker.nickname).findViewById(R.id.ship_state));
        waitFor(() -> status(me, asker) == 20);
        assertEquals(20, status(asker, me));
        // Once accepted, the asker shows as a contact in the list still open behind, and the badge
        // clears because no request is pending.
        waitFor(() -> rowWith(list, asker.nickname) != null && dot.getVisibility() == View.GONE);

        // Checked from the asker's own device; reading entry 0 works because the asker's only
        // relationship is the one made in this test.
        JsonArray theirs = FriendSteps.call(asker, "friendship/all", null).getAsJsonArray("result");
        assertEquals(me.id, theirs.get(0).getAsJsonObject().get("friendId").getAsString());
        assertEquals(20, theirs.get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void setARemark() {
        AppTests.Account me = AppTests.register("起备注的甲");
        AppTests.Account friend = AppTests.register("原名乙");
        FriendSteps.befriend(me, friend);
        // `moreAbout` signs in, opens the friend's profile from the contact list and returns its
        // "more" menu.
        UserDetailMoreActivity more = moreAbout(me, friend);

        click(more.findViewById(R.id.ac_ll_note_name));
        SetFriendRemarkActivity remark = openForResult(more, SetFriendRemarkActivity.class).get();
        ((EditText) remark.findViewById(R.id.update_name)).setText("老同学");
        click(remark.findViewById(R.id.base_tv_right));
        // The remark screen finishes only after the save, so `displayName` on the backend can be
        // read as soon as it is finishing.
        waitFor(remark::isFinishing);
        assertEquals("老同学", relation(me, friend).get("displayName").getAsString());
        // The profile's display name changes only once the remark screen's result is handed back
        // to it.
        result(more, remark);
        assertEquals("老同学", ((TextView) more.findViewById(R.id.display_name)).getText().toString());

        // The remark screen opens on the new remark, and a delete after it still tells the profile.
        click(more.findViewById(R.id.ac_ll_note_name));
        SetFriendRemarkActivity again = openForResult(more, SetFriendRemarkActivity.class).get();
        assertEquals("老同学", ((EditText) again.findViewById(R.id.update_name)).getText().toString());
        // The delete button belongs to the "more" screen, so it is clicked there even with the
        // second remark screen still open.
        click(more.findViewById(R.id.btn_delete));
        waitFor(more::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }

    @Test
    public void deleteAFriend() {
        AppTests.Account me = AppTests.register("删好友的甲");
        AppTests.Account friend = AppTests.register("被删的乙");
        FriendSteps.befriend(friend, me);
        UserDetailMoreActivity more = moreAbout(me, friend);

        click(more.findViewById(R.id.btn_delete));
        waitFor(more::isFinishing);
        // Deleting sets the owner's side to 30, and the owner's own `friendship/all` list, whose
        // single entry is this friend, shows the same status.
        assertEquals(30, status(me, friend));
        JsonArray mine = FriendSteps.call(me, "friendship/all", null).getAsJsonArray("result");
        assertEquals(30, mine.get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void deletingAFriendTheServerNoLongerHoldsIsAFailure() {
        AppTests.Account me = AppTests.register("又删好友的甲");
        AppTests.Account friend = AppTests.register("已删的乙");
        FriendSteps.befriend(friend, me);
        UserDetailMoreActivity more = moreAbout(me, friend);
        // deleted meanwhile from another device of mine
        FriendSteps.check(FriendSteps.call(me, "friendship/delete", FriendSteps.json("friendId", friend.id)));

        // The relation was already deleted on the backend, so this delete must fail: the app shows
        // the failure toast and the screen stays open.
        click(more.findViewById(R.id.btn_delete));
        AppTests.waitForToast("删除好友失败");
        assertFalse(more.isFinishing());
    }

    @Test
    public void blackListAndTakeOffTheBlackList() {
        AppTests.Account me = AppTests.register("拉黑的甲");
        AppTests.Account other = AppTests.register("被拉黑的乙");
        FriendSteps.befriend(other, me);
        UserDetailMoreActivity more = moreAbout(me, other);

        // The switch mirrors the stored relation and starts unchecked because nothing is
        // blacklisted yet.
        CompoundButton black = more.findViewById(R.id.switch_black_list);
        assertTrue(!black.isChecked());
        click(black);
        // The switch click reaches the backend asynchronously, so the flag is polled; a
        // blacklisted friendship is then expected at 31.
        waitFor(() -> relation(me, other).get("blacklisted").getAsBoolean());
        assertEquals(31, status(me, other));

        // Settings → Privacy → 黑名单 lists the user and takes it off.
        Activity privacy = Robolectric.buildActivity(
                com.valvatro.second.secondui.activity.my.setting.PrivacyAcivity.class).setup().get();
        // The fourth privacy entry opens the black list, which is hosted in a
        // `ToolbarContentActivity`.
        click(privacy.findViewById(R.id.ids_st4));
        Activity blackList = open(com.valvatro.second.secondui.base.ToolbarContentActivity.class);
        ListView rows = blackList.findViewById(R.id.blacklist_list);
        waitFor(() -> rowWith(rows, other.nickname) != null);
        // Removing the user clears the flag, drops the row and returns the status to 20, so the
        // friendship outlives the black list.
        click(rowWith(rows, other.nickname).findViewById(R.id.black_remove));
        waitFor(() -> !relation(me, other).get("blacklisted").getAsBoolean());
        waitFor(() -> rowWith(rows, other.nickname) == null);
        assertEquals(20, status(me, other));
    }

    @Test
    public void reportAUser() {
        AppTests.Account me = AppTests.register("举报的甲");
        AppTests.Account other = AppTests.register("被举报的乙");
        FriendSteps.befriend(other, me);
        UserDetailMoreActivity more = moreAbout(me, other);

        click(more.findViewById(R.id.report_layout));
        ReportActivity report = open(ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.report_reason);
        // The report reasons arrive after the screen opens, so the test waits for an adapter with
        // at least one item.
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() > 0);
        // A RecyclerView creates its item views only during layout, so it is measured to exactly
        // 1080 pixels wide and at most 1920 high, then laid out, before any reason can be found.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, reasons.getMeasuredHeight());
        View spam = withText(reasons, "发布垃圾广告、售卖假货等");
        // `withText` returns the innermost view showing the text; climbing parents until the
        // direct child of the RecyclerView reaches the whole item, which is what gets clicked.
        while (spam.getParent() != reasons) {
            spam = (View) spam.getParent();
        }
        click(spam);
        ((EditText) report.findViewById(R.id.report_desc)).setText("总发广告");
        click(report.findViewById(R.id.report_submit));
        waitFor(report::isFinishing);

        // An operator query lists the reports filed against `other`: exactly one, from `me`, with
        // the picked reason expected as typeId "4" and the typed description as content.
        JsonArray reports = FriendSteps.parse(AppTests.operator("reports?target=" + other.id, null))
                .getAsJsonArray("result");
        assertEquals(1, reports.size());
        JsonObject r = reports.get(0).getAsJsonObject();
        assertEquals(me.id, r.get("reporter").getAsString());
        assertEquals("4", r.get("typeId").getAsString());
        assertEquals("总发广告", r.get("content").getAsString());
    }

    @Test
    public void openAProfileFromAChatAvatarAndStartAChat() {
        AppTests.Account me = AppTests.register("点头像的甲");
        AppTests.Account friend = AppTests.register("头像乙");
        FriendSteps.befriend(me, friend);
        MainActivity main = AppTests.signIn(me).get();

        // What the IM kit calls when an avatar in a private chat is tapped.
        SealAppContext.getInstance().onUserPortraitClick(main, Conversation.ConversationType.PRIVATE,
                new UserInfo(friend.id, friend.nickname, Uri.parse("")), null);
        // The portrait click starts the profile. For a friend, the chat button shows and the add
        // button stays hidden.
        UserDetailActivity profile = open(UserDetailActivity.class);
        View chat = profile.findViewById(R.id.send_msg);
        waitFor(() -> chat.getVisibility() == View.VISIBLE);
        assertEquals(friend.nickname, ((TextView) profile.findViewById(R.id.contact_top)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.ac_bt_add_friend).getVisibility());

        // `startChat` is called directly with the button. The app's next started intent is
        // expected to be an ACTION_VIEW whose URI carries the friend's id as `targetId` and whose
        // path ends in "/private".
        profile.startChat(chat);
        Intent conversation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, conversation.getAction());
        assertEquals(friend.id, conversation.getData().getQueryParameter("targetId"));
        assertTrue(conversation.getData().getPath().endsWith("/private"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAUsersQrCode() throws Exception {
        AppTests.Account me = AppTests.register("扫码的甲");
        AppTests.Account other = AppTests.register("亮码的乙");
        // The text of the other user's personal QR code, as MyQrCodeActivity writes it.
        File picture = qrPicture("http://im.app.example/userId::" + other.id);
        MainActivity main = AppTests.signIn(me).get();
        // Camera permission is granted beforehand so that the scan screen finds it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        new MorePopWindow(main).getContentView().findViewById(R.id.re_addfriends).performClick();
        SearchFriendActivity search = open(SearchFriendActivity.class);
        click(search.findViewById(R.id.scan_layout));
        CaptureActivity scanner = openForResult(search, CaptureActivity.class).get();
        // The album button asks for an image with ACTION_GET_CONTENT; the test answers with the QR
        // file's URI, and the scanner decodes it and finishes with the text in a "barCode" extra.
        click(scanner.findViewById(R.id.capture_album));
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(scanner::isFinishing);
        assertEquals("http://im.app.example/userId::" + other.id,
                shadowOf(scanner).getResultIntent().getStringExtra("barCode"));

        // Handing the scan result back to the search screen makes the app start the profile of the
        // user whose id the decoded text carries.
        result(search, scanner);
        Intent profile = FriendSteps.started(UserDetailActivity.class);
        assertEquals(other.id, ((Friend) profile.getParcelableExtra("friend")).getUserId());
    }

    @Test
    public void startAGroupChatByPickingFriends() {
        AppTests.Account me = AppTests.register("建群的甲");
        AppTests.Account b = AppTests.register("群友乙");
        AppTests.Account c = AppTests.register("群友丙");
        AppTests.Account d = AppTests.register("没选的丁");
        // The pairs are befriended in both directions of asking; `d` is a friend who is never
        // picked, which the member count below checks.
        FriendSteps.befriend(me, b);
        FriendSteps.befriend(c, me);
        FriendSteps.befriend(me, d);
        MainActivity main = AppTests.signIn(me).get();

        new MorePopWindow(main).getContentView().findViewById(R.id.re_chatroom).performClick();
        SelectFriendsActivity pick = open(SelectFriendsActivity.class);
        ListView list = pick.findViewById(R.id.select_list);
        waitFor(() -> rowWith(list, b.nickname) != null);
        tapRow(list, b.nickname);
        tapRow(list, c.nickname);
        click(pick.findViewById(R.id.base_tv_right));

        // A one-element array carries the intent out of the lambda. Each poll takes the next
        // started activity, skipping any that are not ACTION_VIEW, until the chat's intent
        // appears.
        Intent[] chat = new Intent[1];
        waitFor(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(chat[0].getAction()));
        assertTrue(chat[0].getData().getPath().endsWith("/group"));
        String groupId = chat[0].getData().getQueryParameter("targetId");
        JsonArray members = FriendSteps.parse(AppTests.operator("group?id=" + groupId, null))
                .getAsJsonObject("result").getAsJsonArray("members");
        // Three members means `me` plus the two picked friends, and no one else.
        assertEquals(3, members.size());
        // Searching the serialized member list finds the ids without depending on the shape of
        // each member object.
        String all = members.toString();
        assertTrue(all.contains(me.id) && all.contains(b.id) && all.contains(c.id));
    }

    @Test
    public void seePeopleAndShopsNearby() {
        AppTests.Account me = AppTests.register("附近的甲");
        AppTests.Account near = AppTests.register("附近的乙");
        AppTests.Account far = AppTests.register("远方的丙");
        // `near` reports a latitude 0.0006 degrees from where `me` will stand (31.2310 vs
        // 31.2304), while `far` is about 8.7 degrees away (39.9042).
        FriendSteps.check(FriendSteps.call(near, "user/getUserNearby",
                FriendSteps.json("accuracy", "20", "latitude", "31.2304", "longitude", "121.4737")));
        FriendSteps.check(FriendSteps.call(far, "user/getUserNearby",
                FriendSteps.json("accuracy", "20", "latitude", "39.9042", "longitude", "116.4074")));
        // A suffix from `System.nanoTime() % 10000` makes a shop left on the backend by an earlier
        // run unlikely to carry the same name.
        String shop = "街角小店" + System.nanoTime() % 10000;
        // The shop lies 0.004 degrees of latitude from `me`, close enough to be listed.
        FriendSteps.check(FriendSteps.parse(AppTests.operator("add_shop", FriendSteps.json("name", shop,
                "province", "上海", "city", "上海", "district", "黄浦", "address", "南京东路1号",
                "latitude", "31.2350", "longitude", "121.4800").toString())));
        AppTests.signIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2310);
        here.setLongitude(121.4740);
        here.setAccuracy(15);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager returns this fix as the last known GPS location, which gives
        // the nearby screens a position to work from.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NearbyPersonActivity people = Robolectric.buildActivity(NearbyPersonActivity.class).setup().get();
        ListView list = people.findViewById(R.id.nearby_list);
        waitFor(() -> rowWith(list, near.nickname) != null);
        assertNull("Beijing is not nearby", rowWith(list, far.nickname));

        NearbyShopActivity shops = Robolectric.buildActivity(NearbyShopActivity.class).setup().get();
        ListView shopList = shops.findViewById(R.id.nearby_list);
        waitFor(() -> rowWith(shopList, shop) != null);
        // The shop's row shows province, city, district and address joined with no separator.
        assertNotNull(withText(rowWith(shopList, shop), "上海上海黄浦南京东路1号"));
    }

    // ---- steps shared by the jobs ----

    /** Signs in and opens Me → 好友. */
    private static MyFriendActivity myFriends(AppTests.Account a) {
        // The tap lands on the fourth child of the first child of the tab bar, which is the Me
        // tab.
        MainActivity main = AppTests.signIn(a).get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3).performClick();
        // The Me page's views are added only after the tab switch, so the friends entry is awaited
        // before it is clicked.
        waitFor(() -> main.findViewById(R.id.rl_friends) != null);
        // The Me tab drops a tap within 800 ms of the last one (MyUtils.isFastClick); the last one here is
        // a former test's, on a clock that each test starts anew.
        ReflectionHelpers.setField(MyUtils.getInstance(), "lastClickTime", 0L);
        // With the last click time set to 0, idling the main looper for one second moves the clock
        // to at least 1000 ms, past the 800 ms window, so the tap below is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(main.findViewById(R.id.rl_friends));
        return open(MyFriendActivity.class);
    }

    /** Signs in, opens the friend's profile from Me → 好友, then its "more" menu. */
    private static UserDetailMoreActivity moreAbout(AppTests.Account me, AppTests.Account friend) {
        MyFriendActivity friends = myFriends(me);
        ListView list = friends.findViewById(R.id.contacts_list);
        waitFor(() -> rowWith(list, friend.nickname) != null);
        tapRow(list, friend.nickname);
        UserDetailActivity profile = open(UserDetailActivity.class);
        // The chat button shows only once the profile knows the friend relation, so the "more"
        // menu opens on a loaded profile.
        waitFor(() -> profile.findViewById(R.id.send_msg).getVisibility() == View.VISIBLE);
        click(profile.findViewById(R.id.btn_right));
        // The "more" menu is started for result, which lets tests hand it results or read the
        // result code it finishes with.
        return openForResult(profile, UserDetailMoreActivity.class).get();
    }

    /** A PNG of a QR code of the text. */
    private static File qrPicture(String text) throws Exception {
        // The text is encoded into a 400 by 400 module matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Set modules are drawn black and unset modules white.
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        ImageIO.write(image, "png", f);
        return f;
    }
}
