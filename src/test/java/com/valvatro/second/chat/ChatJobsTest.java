package com.valvatro.second.chat;

import static com.valvatro.second.AppTests.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.activity.my.mo.MyCollectionActivity;
import com.valvatro.second.secondui.activity.searchchat.ImgRecordsActivity;
import com.valvatro.second.secondui.bean.ImgRecordBean;
import com.valvatro.second.secondui.activity.searchchat.LinkRecordsActivity;
import com.valvatro.second.secondui.activity.second.SettingIMBackgroundActivity;
import com.valvatro.second.secondui.messagecenter.BillFragment;
import com.valvatro.second.secondui.messagecenter.MessageCenterActivity;
import com.valvatro.second.secondui.messagecenter.NewFriendFragment;
import com.valvatro.second.secondui.util.preview.Mp4PlayActivity;
import com.valvatro.second.secondui.util.preview.PhotoPagerActivity;
import com.valvatro.second.secondui.util.preview.SightPagerActivity;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.PrivateChatDetailActivity;
import com.valvatro.second.ui.activity.SealSearchChattingDetailActivity;
import com.valvatro.second.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** The chat jobs, each from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private static final int PRIVATE = 1;
    private static final int GROUP = 3;

    @Test
    public void privateChatSendsTextPictureAndVideo() throws Exception {
        AppTests.Account a = AppTests.register("安安");
        AppTests.Account b = AppTests.register("博博");
        // The friendship is made on the backend before A signs in, so the session starts with B
        // already a friend and openChat can find B by nickname.
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好，博博");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "RC:TxtMsg", "你好，博博") != null);

        // The JPEG is written into the chat's cache folder so that its Uri can be handed back as a
        // gallery pick would hand it back.
        File picture = picture(chat, "sent.jpg");
        plugin(chat, "图片");
        // The picture plugin starts a screen for a result; the test does not build that screen and
        // instead answers the pending request with the file's Uri.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "RC:ImgMsg", null) != null);
        String imageUrl = ChatTests.content(ChatTests.receivedMessage(b, "RC:ImgMsg", null)).get("imageUri").getAsString();
        assertTrue(imageUrl, imageUrl.startsWith("http://cdn.example/" + a.id + "/img/"));
        // Downloading the URL must give back the JPEG byte for byte, which shows the app uploaded
        // the original file unchanged.
        assertArrayEquals(bytes(picture), ChatTests.download(imageUrl));

        // record plants these bytes as the camera's recording, and the assertions that follow
        // compare the downloaded video with them.
        byte[] video = record(chat, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "second:sight", null) != null);
        String videoUrl = ChatTests.content(ChatTests.receivedMessage(b, "second:sight", null)).get("sightUrl").getAsString();
        assertTrue(videoUrl, videoUrl.startsWith("http://cdn.example/" + a.id + "/video/"));
        assertArrayEquals(video, ChatTests.download(videoUrl));

        ListView list = ChatTests.messageList(chat);
        // The rows appear in send order, text then picture then video; the wait also needs the
        // last row to be SENT because the video upload finishes last.
        AppTests.waitFor(() -> list.getAdapter().getCount() == 3
                && ((UIMessage) list.getAdapter().getItem(2)).getSentStatus() == Message.SentStatus.SENT);
        assertTrue(((UIMessage) list.getAdapter().getItem(0)).getContent() instanceof TextMessage);
        assertTrue(((UIMessage) list.getAdapter().getItem(1)).getContent() instanceof ImageMessage);
        assertTrue(((UIMessage) list.getAdapter().getItem(2)).getContent() instanceof SecondSightMessage);
    }

    @Test
    public void messageFromAnotherAccountAlertsAndCountsAsUnread() {
        AppTests.Account a = AppTests.register("提醒");
        AppTests.Account b = AppTests.register("来信");
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        // the friend request waiting for A arrives first
        AppTests.waitFor(() -> !RongIMClient.getInstance().getConversationListNow(Conversation.ConversationType.SYSTEM).isEmpty());
        // The count is taken after the friend-request conversation has arrived, so only B's
        // message can raise it, and the check at the end expects exactly one more.
        int unread = RongIMClient.getInstance().getTotalUnreadCountNow();
        Context app = RuntimeEnvironment.getApplication();
        // The sound, vibration and new-message switches are turned on in the app's preferences, so
        // that the notification path is taken with all three.
        SPUtils.put(app, "sound", true);
        SPUtils.put(app, "vibration", true);
        SPUtils.put(app, "new_message", true);
        // The ActivityManager shadow now reports this package's process as background, as when the
        // user has left the app.
        inBackground(app);

        ChatTests.send(b, PRIVATE, a.id, "RC:TxtMsg", json("content", "在吗？"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTests.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("在吗？", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        // The vibrator must have been started with exactly this pattern.
        assertArrayEquals(new long[]{500, 100, 500, 100},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // The SDK's total unread count grows by exactly one for the one message.
        assertEquals(unread + 1, RongIMClient.getInstance().getTotalUnreadCountNow());
        ListView conversations = main.findViewById(R.id.rc_list);
        // The conversation list row for B must show an unread badge of "1", matching the count.
        int row = ChatTests.rowShowing(conversations, b.nickname);
        assertEquals("1", ((TextView) ChatTests.row(conversations, row).findViewById(R.id.rc_unread_message)).getText().toString());
    }

    @Test
    public void customMessagesShowTheirBubblesAndOpenWhatTheyOpen() {
        AppTests.Account a = AppTests.register("看客");
        AppTests.Account b = AppTests.register("分享者");
        ChatTests.makeFriends(a, b);
        // makeGroup returns the group's id, which the group notice is sent to and which the
        // details screen must later carry as its extra.
        String groupId = ChatTests.makeGroup(a, "读书会", b);
        ChatTests.send(b, PRIVATE, a.id, "second:shareGood", json("goodTitle", "青瓷茶杯", "goodSubTitle", "手工",
                "goodPicUrl", "http://cdn.example/cup.jpg", "goodPrice", "39.00", "goodId", "88", "type", "0"));
        ChatTests.send(b, PRIVATE, a.id, "second:sharePoster", json("content",
                json("themeTitle", "春季新品", "viceTitle", "全场八折", "url", "http://h5.example/#/poster/1").toString()));
        ChatTests.send(b, PRIVATE, a.id, "second:groupInvite", json("groupId", "g-1", "groupName", "茶友会",
                "groupImg", "", "invatePeople", b.nickname, "groupNum", "3"));
        JsonObject sight = json("sightUrl", "http://cdn.example/clip.mp4", "thumbnail", "", "name", "clip.mp4");
        sight.addProperty("duration", 5);
        ChatTests.send(b, PRIVATE, a.id, "second:sight", sight);
        ChatTests.send(b, PRIVATE, a.id, "second:test", json("content", "测试消息"));
        ChatTests.send(b, GROUP, groupId, "second:groupNotify", json("type", "13", "sendId", b.id,
                "sendName", b.nickname, "operatorName", "2", "creatorId", a.id, "groupId", groupId, "count", "2"));
        MainActivity main = AppTests.signIn(a).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        ListView list = ChatTests.messageList(chat);
        // The private chat holds exactly the five private messages; the group notice lands in the
        // group conversation, which is checked separately.
        AppTests.waitFor(() -> list.getAdapter().getCount() == 5);
        // Each entry is the text its row must show and the activity class its bubble opens, in
        // send order; the video's duration 5 is shown as 00:05, and the test message opens
        // nothing, hence null.
        String[][] shown = {{"青瓷茶杯", "com.valvatro.second.secondui.activity.shop.ShoppingWebActivity"},
                {"春季新品", "com.valvatro.second.utils.web.ShareToolbarActivity"},
                {"茶友会", "com.valvatro.second.secondui.activity.group.GroupInvitationActivity"},
                {"00:05", Mp4PlayActivity.class.getName()},
                {"测试消息", null}};
        for (int i = 0; i < shown.length; i++) {
            View row = ChatTests.row(list, i);
            // texts(row) doubles as the failure message, so a mismatch prints everything the row
            // showed.
            assertTrue(texts(row), texts(row).contains(shown[i][0]));
            // a card sizes itself, not the bubble that holds it
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.rc_content).getLayoutParams().width);
            ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own tap started, and it gives null when the tap started nothing.
            Intent opened = shadowOf(chat).getNextStartedActivity();
            assertEquals(shown[i][1], opened == null ? null : ChatTests.resolve(opened));
        }

        ConversationActivity group = ChatTests.openChat(main, "读书会");
        ListView notices = ChatTests.messageList(group);
        AppTests.waitFor(() -> notices.getAdapter().getCount() >= 1);
        // The wait only needs at least one row, so the notice is taken as the last row of the
        // group chat.
        View notice = ChatTests.row(notices, notices.getAdapter().getCount() - 1);
        // The text quotes B's nickname and gives the invite count of 2 from the notice.
        assertTrue(texts(notice), texts(notice).contains("\"" + b.nickname + "\"想邀请2位朋友加入群聊"));
        ((ViewGroup) notice.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        Intent details = shadowOf(group).getNextStartedActivity();
        // Tapping the notice opens the invite details screen for the group that makeGroup created,
        // not the group named in the earlier invite card.
        assertEquals("com.valvatro.second.secondui.activity.group.InviteDetailsActivity", ChatTests.resolve(details));
        assertEquals(groupId, details.getStringExtra("groupId"));
    }

    @Test
    public void collectedPictureAndContactCardAreSentFromPlus() throws Exception {
        AppTests.Account a = AppTests.register("收藏家");
        AppTests.Account b = AppTests.register("好友乙");
        AppTests.Account c = AppTests.register("名片丙");
        ChatTests.makeFriends(a, b);
        ChatTests.makeFriends(a, c);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        // the picture to collect, as someone sent it earlier
        File picture = picture(chat, "collect.jpg");
        plugin(chat, "图片");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "RC:ImgMsg", null) != null);
        String url = ChatTests.content(ChatTests.receivedMessage(b, "RC:ImgMsg", null)).get("imageUri").getAsString();
        AppTests.check(ChatTests.call(a, "collect/img", collected(b, url)));

        plugin(chat, "收藏");
        Intent pickCollection = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The plus board opens the collection screen with from set to im, the mode in which
        // picking an item returns it to the chat.
        assertEquals("im", pickCollection.getStringExtra("from"));
        // The collection screen is built from the intent the chat started, so it sees the same
        // extras as on a device.
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, pickCollection).setup().get();
        ListView items = collection.findViewById(R.id.lv);
        // Exactly one collected item is expected, the picture just registered.
        AppTests.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        ChatTests.layout(items);
        items.getAdapter().getView(0, null, items).findViewById(R.id.cl_image).performClick();
        // The collection's own result code and intent are passed back to the chat, as the system
        // would pass them when that screen finishes.
        shadowOf(chat).receiveResult(pickCollection, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        // Two image messages must reach B: the original upload and the copy sent from the
        // collection.
        AppTests.waitFor(() -> ChatTests.count(b, "RC:ImgMsg") == 2);

        plugin(chat, "个人名片");
        // The contact-card plugin shows a dialog of friends; choosing C must deliver a card
        // message to B that the lookup matches by C's id.
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickOption(c.nickname);
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "RC:CardMsg", c.id) != null);
    }

    @Test
    public void deletingAMessageRemovesItFromTheChat() {
        AppTests.Account a = AppTests.register("删除者");
        AppTests.Account b = AppTests.register("对方");
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        // Both texts are sent through the UI in order, so the second row is the one to delete.
        for (String text : new String[]{"第一句", "说错了"}) {
            ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
            chat.findViewById(R.id.rc_send_toggle).performClick();
        }
        ListView list = ChatTests.messageList(chat);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 2);

        ((ViewGroup) ChatTests.row(list, 1).findViewById(R.id.rc_content)).getChildAt(0).performLongClick();
        pickOption("删除");

        // The row leaves the list, and the SDK's local store also holds just one message in the
        // conversation with B, so the deletion is not only visual.
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("第一句", ((TextMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent()).getContent());
        assertEquals(1, RongIMClient.getInstance().getConversationMessages(Conversation.ConversationType.PRIVATE, b.id).size());
    }

    @Test
    public void messageCentreShowsBillNoticesAndFriendRequests() {
        AppTests.Account a = AppTests.register("钱包主");
        AppTests.Account b = AppTests.register("求加好友");
        MainActivity main = AppTests.signIn(a).get();
        JsonObject bill = json("userId", a.id, "money", "12.50", "channel", "招商银行");
        bill.addProperty("type", 2);
        AppTests.check(AppTests.parse(AppTests.operator("chat/bill_notice", bill.toString())));
        // B's friend request goes through B's own session, so it arrives as a request from B.
        AppTests.check(ChatTests.call(b, "friendship/invite", json("friendId", a.id, "message", "加个好友")));

        ListView conversations = main.findViewById(R.id.rc_list);
        int assistant = ChatTests.rowShowing(conversations, "消息助手");
        // Tapping the assistant row starts the message centre, which is built from the intent the
        // main screen started.
        conversations.performItemClick(ChatTests.row(conversations, assistant), assistant, assistant);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                ChatTests.next(main, MessageCenterActivity.class.getName())).setup().get();

        // Both tabs' fragments must already be attached, since fragmentView throws when no
        // fragment of that class is found.
        RecyclerView bills = fragmentView(centre, BillFragment.class).findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> bills.getAdapter().getItemCount() == 1);
        ChatTests.layout(bills);
        View billRow = bills.findViewHolderForAdapterPosition(0).itemView;
        // The bill row shows the withdrawal-arrived title and the amount with a ¥ sign in front of
        // the 12.50 sent.
        assertTrue(texts(billRow).contains("零钱提现到账"));
        assertTrue(texts(billRow).contains("¥12.50"));

        RecyclerView requests = fragmentView(centre, NewFriendFragment.class).findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> requests.getAdapter().getItemCount() == 1);
        ChatTests.layout(requests);
        // The request row shows the nickname of B, who asked to be friends.
        assertTrue(texts(requests.findViewHolderForAdapterPosition(0).itemView).contains(b.nickname));
    }

    @Test
    public void reportedAccountIsToldInTheChatAndTheChatCloses() {
        AppTests.Account a = AppTests.register("被举报");
        AppTests.Account b = AppTests.register("举报人");
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);

        // The ban is applied through the operator endpoint while A's chat with B is open, and the
        // open chat must react to it.
        AppTests.check(AppTests.parse(AppTests.operator("chat/report_ban", json("userId", a.id).toString())));

        // The wait passes only once a showing dialog contains the ban notice text; an earlier
        // dialog without it does not count.
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("由于您的账号被多人举报，系统禁用该账号聊天功能一周"));
        android.app.Dialog told = ShadowDialog.getLatestDialog();
        // Confirming the dialog must also finish the chat screen.
        click(told.getWindow().getDecorView(), "确定");
        assertTrue(chat.isFinishing());

        // opening a chat again asks the backend, which still bars the account
        ChatTests.openChat(main, b.nickname);
        // The first dialog is kept in told so the wait needs a new dialog rather than seeing the
        // old one again.
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != told && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("由于您的账号被多人举报"));
    }

    @Test
    public void searchFindsFriendsGroupsAndTheChatsPicturesAndLinks() throws Exception {
        AppTests.Account a = AppTests.register("搜索者");
        AppTests.Account b = AppTests.register("茶友甲");
        ChatTests.makeFriends(a, b);
        ChatTests.makeGroup(a, "茶友聚会", b);
        ChatTests.send(b, PRIVATE, a.id, "second:shareGood", json("goodTitle", "紫砂壶", "goodSubTitle", "",
                "goodPicUrl", "http://cdn.example/pot.jpg", "goodPrice", "99.00", "goodId", "7", "type", "0"));
        ChatTests.send(b, PRIVATE, a.id, "RC:TxtMsg", json("content", "茶叶到了"));
        MainActivity main = AppTests.signIn(a).get();

        ConversationActivity group = ChatTests.openChat(main, "茶友聚会");
        // The group chat's title bar shows the group name.
        assertEquals("茶友聚会", ((TextView) group.findViewById(R.id.base_tv_title)).getText().toString());
        ConversationActivity chat = ChatTests.openChat(main, "茶友甲");
        File picture = picture(chat, "tea.jpg");
        plugin(chat, "图片");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppTests.waitFor(() -> ChatTests.receivedMessage(b, "RC:ImgMsg", null) != null);

        // The search screen is reached through the chat details, as chatHistory does.
        SealSearchChattingDetailActivity history = chatHistory(chat);
        ((EditText) history.findViewById(R.id.et_search_chatting)).setText("茶叶");
        RecyclerView found = history.findViewById(R.id.rv_search_chatting);
        AppTests.waitFor(() -> found.getAdapter().getItemCount() == 1);

        ImgRecordsActivity images = picturesAndVideos(history);
        GridView grid = images.findViewById(R.id.gv_image);
        // Counts the grid's non-null items; exactly one must be present, the picture A just sent.
        AppTests.waitFor(() -> {
            int pictures = 0;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                pictures += grid.getAdapter().getItem(i) != null ? 1 : 0;
            }
            return pictures == 1;
        });

        // The links tab lists the shared good B sent, with its title and B's nickname.
        history.findViewById(R.id.tv_search_chatting_links).performClick();
        LinkRecordsActivity links = Robolectric.buildActivity(LinkRecordsActivity.class,
                ChatTests.next(history, LinkRecordsActivity.class.getName())).setup().get();
        RecyclerView linkList = links.findViewById(R.id.rv_link);
        AppTests.waitFor(() -> linkList.getAdapter().getItemCount() == 1);
        ChatTests.layout(linkList);
        View link = linkList.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(link).contains("紫砂壶"));
        assertTrue(texts(link).contains(b.nickname));
    }

    @Test
    public void chatBackgroundIsSetFromTheChatSettings() throws Exception {
        AppTests.Account a = AppTests.register("换背景");
        AppTests.Account b = AppTests.register("看背景");
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        View messages = chat.findViewById(R.id.rc_layout_msg_list);
        // The message list starts with no background, so the BitmapDrawable checked later can only
        // come from the new setting.
        assertEquals(null, messages.getBackground());

        // The right-hand title button opens the private chat's details screen, from which the
        // background setting is reached.
        chat.findViewById(R.id.btn_right).performClick();
        PrivateChatDetailActivity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class,
                ChatTests.next(chat, PrivateChatDetailActivity.class.getName())).setup().get();
        detail.findViewById(R.id.ll_chat_detail_background).performClick();
        SettingIMBackgroundActivity settings = Robolectric.buildActivity(SettingIMBackgroundActivity.class,
                ChatTests.next(detail, SettingIMBackgroundActivity.class.getName())).setup().get();
        File picture = picture(settings, "wallpaper.jpg");
        // The album button starts a picker for a result, which is answered with the wallpaper
        // file.
        settings.findViewById(R.id.tv_im_bg_album).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The already open chat picks up the new background without being reopened.
        AppTests.waitFor(() -> messages.getBackground() instanceof BitmapDrawable);
        // The app keeps a copy in im_bg/ under A's id in its data folder; only the first file's
        // length is compared with the picture's.
        assertEquals(bytes(picture).length, new File(chat.getApplicationInfo().dataDir, "im_bg/" + a.id).listFiles()[0].length());
    }

    @Test
    public void pictureAndVideoOfAChatOpenInTheirViewers() throws Exception {
        AppTests.Account a = AppTests.register("观看者");
        AppTests.Account b = AppTests.register("发送者");
        ChatTests.makeFriends(a, b);
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        File picture = picture(chat, "view.jpg");
        plugin(chat, "图片");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        byte[] video = record(chat, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ListView list = ChatTests.messageList(chat);
        // Both rows must be present and the video row SENT before the bubbles are tapped.
        AppTests.waitFor(() -> list.getAdapter().getCount() == 2
                && ((UIMessage) list.getAdapter().getItem(1)).getSentStatus() == Message.SentStatus.SENT);

        ((ViewGroup) ChatTests.row(list, 0).findViewById(R.id.rc_content)).getChildAt(0).performClick();
        Intent view = ChatTests.next(chat, PhotoPagerActivity.class.getName());
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class, view).setup().get();
        assertTrue(!pager.isFinishing());

        ((ViewGroup) ChatTests.row(list, 1).findViewById(R.id.rc_content)).getChildAt(0).performClick();
        Intent play = ChatTests.next(chat, Mp4PlayActivity.class.getName());
        // the video this device recorded plays from its own file
        Uri played = play.getParcelableExtra("uripath");
        assertArrayEquals(video, bytes(new File(played.getPath())));
        Mp4PlayActivity player = Robolectric.buildActivity(Mp4PlayActivity.class, play).setup().get();
        assertTrue(!player.isFinishing());

        // the chat's 图片与视频 open the video in their pager, whose 收藏视频 keeps it with its thumbnail
        SealSearchChattingDetailActivity history = chatHistory(chat);
        ImgRecordsActivity records = picturesAndVideos(history);
        GridView grid = records.findViewById(R.id.gv_image);
        // A one-element array lets the lambda store the index; the loop keeps the last video cell
        // it finds and stays at -1 until one appears.
        int[] cell = {-1};
        AppTests.waitFor(() -> {
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof ImgRecordBean && ((ImgRecordBean) item).getType() == ImgRecordBean.TYPE_VIDEO) {
                    cell[0] = i;
                }
            }
            return cell[0] >= 0;
        });
        // The cell's view is built through the adapter and passed to performItemClick, as a real
        // tap on that cell would report it.
        grid.performItemClick(grid.getAdapter().getView(cell[0], null, grid), cell[0], cell[0]);
        SightPagerActivity sights = Robolectric.buildActivity(SightPagerActivity.class,
                ChatTests.next(records, SightPagerActivity.class.getName())).setup().get();
        sights.findViewById(R.id.iv_share).performClick();
        // The share button offers options, and picking the collect-video entry must end with the
        // success toast.
        pickOption("收藏视频");
        AppTests.waitForToast("视频收藏成功");
        // The first collection entry's content is itself a JSON string, so it is parsed again to
        // read its fields.
        JsonObject kept = AppTests.parse(AppTests.check(ChatTests.call(a, "collect/my_collect_list", json()))
                .getAsJsonArray("result").get(0).getAsJsonObject().get("content").getAsString());
        String videoUrl = kept.get("media_url").getAsString();
        assertTrue(videoUrl, videoUrl.startsWith("http://cdn.example/" + a.id + "/video/"));
        // The thumbnail URI is the video URL with a frame-grab suffix appended.
        assertEquals(videoUrl + "?vframe/png/offset/1", kept.get("thumb_uri").getAsString());
    }

    // ---- helpers ----

    /** Chat details → 查找聊天记录. */
    private static SealSearchChattingDetailActivity chatHistory(ConversationActivity chat) {
        // The right-hand title button opens the details screen, and its search entry opens the
        // history search; each screen is built from the intent the one before it started.
        chat.findViewById(R.id.btn_right).performClick();
        PrivateChatDetailActivity detail = Robolectric.buildActivity(PrivateChatDetailActivity.class,
                ChatTests.next(chat, PrivateChatDetailActivity.class.getName())).setup().get();
        detail.findViewById(R.id.ll_chat_detail_search).performClick();
        return Robolectric.buildActivity(SealSearchChattingDetailActivity.class,
                ChatTests.next(detail, SealSearchChattingDetailActivity.class.getName())).setup().get();
    }

    /** 查找聊天记录 → 图片与视频. */
    private static ImgRecordsActivity picturesAndVideos(SealSearchChattingDetailActivity history) {
        history.findViewById(R.id.tv_search_chatting_images).performClick();
        return Robolectric.buildActivity(ImgRecordsActivity.class,
                ChatTests.next(history, ImgRecordsActivity.class.getName())).setup().get();
    }

    /** A small JPEG in the app's cache, as a picker or camera would hand over. */
    private static File picture(Activity activity, String name) throws IOException {
        // A tiny 16 by 12 picture of one colour keeps the upload and the byte comparisons small.
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A7BD5);
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static byte[] bytes(File f) throws IOException {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /** Opens the chat's "+" board and taps the plugin with that title. */
    private static void plugin(ConversationActivity chat, String title) {
        // Grid position i is taken to be plugin i of getPluginModules; the toggle is clicked first
        // so that the board and its grid exist.
        RongExtension extension = chat.findViewById(R.id.rc_extension);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        List<IPluginModule> plugins = extension.getPluginModules();
        GridView grid = extension.findViewById(R.id.rc_ext_plugin_grid);
        for (int i = 0; i < plugins.size(); i++) {
            if (title.equals(plugins.get(i).obtainTitle(chat))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // Reached only when no plugin's title equals the one asked for.
        throw new AssertionError("no plugin " + title);
    }

    /** "拍摄": the camera screen records (the device's recording is the given bytes) and hands it back. */
    private static byte[] record(ConversationActivity chat, byte[] recording) throws IOException {
        // Camera, audio and storage permissions are granted first, so the camera screen can start
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        plugin(chat, "拍摄");
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        // The bytes go into the camera folder under RECORDING_NAME in the camera screen's files
        // folder, as the file it hands back.
        try (OutputStream out = new FileOutputStream(new File(camera.getFilesDir(), "camera/" + CameraActivity.RECORDING_NAME))) {
            out.write(recording);
        }
        // The shutter is the second child of the first view in the content frame, so this lookup
        // depends on that layout order.
        View shutter = ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // A long press starts recording, and the up event at (10, 10) ends it; afterwards the
        // camera screen must have finished with a result.
        shutter.performLongClick();
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(camera.isFinishing());
        // The camera's result code and intent go back to the chat as the answer to the request the
        // plugin made.
        shadowOf(chat).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return recording;
    }

    /** The view of the fragment of that class the screen shows. */
    private static View fragmentView(android.support.v4.app.FragmentActivity activity, Class<?> type) {
        // Returns the view of the first attached fragment that is an instance of the class.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the option with that text in the options dialog showing now. */
    private static void pickOption(String text) {
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The options are read from the first ListView found in the dialog's window, compared by
        // each item's String.valueOf.
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(options.getAdapter().getItem(i)))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Taps the view under root that shows that text. */
    private static void click(View root, String text) {
        // Every TextView whose text matches is tapped; the walk goes on through the remaining
        // siblings after a match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type, with the root checked before
        // its children, or null when none matches.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Our process as the system sees it once the user has left the app. */
    private static void inBackground(Context app) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow then reports a process list made only of this package's process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /**
     * The body names B as the recipient and nests the picture URL with the current time as the
     * send time.
     */
    private static JsonObject collected(AppTests.Account from, String url) {
        JsonObject body = json("to_user_id", from.id, "to_nickname", from.nickname);
        body.add("content", json("img_url", url, "send_time", String.valueOf(System.currentTimeMillis())));
        return body;
    }

    /** Every text shown under the view, joined. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Only the TextView's own visibility is checked, not its parents'; every text is followed
        // by a newline, so contains checks stay within one view's text.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
