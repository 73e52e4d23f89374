/*
 * Robolectric tests of how the chat screen responds to server-side group state: a group-wide mute,
 * a per-member mute, a group barred by the operator, a shop group, and a linked text message from
 * a friend. Each test registers fresh accounts through AppTests and sets the state up with backend
 * calls or IM sends before the member signs in. Each then opens the chat by searching from the
 * main screen. Because the screen reaches that state asynchronously, every check that depends on
 * it polls with AppTests.waitFor before asserting.
 */
package com.valvatro.second.chat;

import static com.valvatro.second.AppTests.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.view.ShopHeadView;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.GroupDetailActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules a chat follows: who may type in it, and how a shop group's chat looks. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    /**
     * Passed as the conversationType to ChatTests.send for group messages; the one-to-one message
     * below passes 1 instead.
     */
    private static final int GROUP = 3;

    @Test
    public void mutedGroupLocksTheInputAndAPersonalMuteShowsWhenItEnds() {
        AppTests.Account owner = AppTests.register("群主");
        AppTests.Account a = AppTests.register("成员");
        String groupId = ChatTests.makeGroup(owner, "安静群", a);
        // The ban body is built by groups(), which wraps the single id in a groupIds array.
        AppTests.check(ChatTests.call(owner, "group/group_ban_add", groups(groupId)));
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, "安静群");
        EditText input = chat.findViewById(R.id.rc_edit_text);
        // The hint is polled because it only changes once the chat has loaded the group's mute
        // state after opening.
        AppTests.waitFor(() -> "全员禁言中".contentEquals(input.getHint()));
        assertFalse(input.isEnabled());
        assertFalse(chat.findViewById(R.id.rc_plugin_toggle).isEnabled());

        // the owner lifts the group's mute but mutes this member for 90 minutes, and his app tells the group
        AppTests.check(ChatTests.call(owner, "group/group_ban_cancel", groups(groupId)));
        JsonObject silent = json("groupId", groupId);
        JsonArray ids = new JsonArray();
        ids.add(a.id);
        silent.add("memberIds", ids);
        silent.addProperty("term", 90);
        AppTests.check(ChatTests.call(owner, "group/add_group_silent", silent));
        // The owner's notice is sent after both backend changes, so the member's app sees the
        // personal mute when it reacts to it.
        ChatTests.send(owner, GROUP, groupId, "second:groupNotify", json("type", "10", "sendId", owner.id,
                "groupId", groupId));

        // Only the prefix is matched, so the assertion does not depend on the rest of the hint's
        // text.
        AppTests.waitFor(() -> input.getHint() != null && input.getHint().toString().startsWith("禁言中,约"));
        assertFalse(input.isEnabled());
    }

    @Test
    public void groupBarredAfterReportsClosesItsChat() {
        AppTests.Account owner = AppTests.register("违规群主");
        AppTests.Account a = AppTests.register("路过");
        String groupId = ChatTests.makeGroup(owner, "违规群", a);
        // The ban goes through the operator endpoint rather than as either account, with the raw
        // response parsed and checked.
        AppTests.check(AppTests.parse(AppTests.operator("chat/report_ban", json("groupId", groupId).toString())));
        MainActivity main = AppTests.signIn(a).get();

        ConversationActivity chat = ChatTests.openChat(main, "违规群");

        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ChatJobsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("由于该群组已被多人举报，系统已经封禁该群组"));
        // tap() searches the dialog's whole view tree for the confirm button's text.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void shopGroupChatShowsTheShopHeaderInsteadOfTheTitleBar() {
        AppTests.Account owner = AppTests.register("店主");
        AppTests.Account a = AppTests.register("顾客");
        JsonObject shop = json("ownerId", owner.id, "name", "好物小店");
        // The shop group is created through the operator endpoint, so its id comes from the
        // response's result object and not from ChatTests.makeGroup.
        String groupId = AppTests.check(AppTests.parse(AppTests.operator("group/shop", shop.toString())))
                .getAsJsonObject("result").get("id").getAsString();
        // The customer joins first so that searching the shop's name finds the group.
        AppTests.check(ChatTests.call(a, "group/join", json("groupId", groupId)));
        MainActivity main = AppTests.signIn(a).get();

        ConversationActivity chat = ChatTests.openChat(main, "好物小店");

        assertEquals(View.GONE, chat.findViewById(R.id.base_head_layout).getVisibility());
        FrameLayout head = chat.findViewById(R.id.con_head);
        // The shop header is expected as the first child of the con_head container, replacing the
        // hidden title bar.
        assertTrue(head.getChildAt(0) instanceof ShopHeadView);
        TextView name = head.findViewById(R.id.tv_group_name);
        AppTests.waitFor(() -> "好物小店".contentEquals(name.getText()));
        head.findViewById(R.id.btn_right_1).performClick();
        Intent detail = ChatTests.next(chat, GroupDetailActivity.class.getName());
        assertEquals(groupId, detail.getStringExtra("TargetId"));
        head.findViewById(R.id.btn_left_1).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aLinkInAMessageOpensInTheAppAndTheSendersPortraitOpensTheProfile() {
        AppTests.Account a = AppTests.register("点链接");
        AppTests.Account b = AppTests.register("发链接");
        ChatTests.makeFriends(a, b);
        // The message is sent before the sign-in, so the chat opens with exactly one row in its
        // list.
        ChatTests.send(b, 1, a.id, "RC:TxtMsg", json("content", "看看这个 http://shop.example/#/details?id=9"));
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = ChatTests.openChat(main, b.nickname);
        android.widget.ListView list = ChatTests.messageList(chat);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = ChatTests.row(list, 0);

        TextView text = (TextView) ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // The link was made clickable in the text, and the first clickable span is tapped
        // directly.
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        Intent web = ChatTests.next(chat, "com.valvatro.second.secondui.activity.shop.ShoppingWebActivity");
        assertEquals("http://shop.example/#/details?id=9", web.getStringExtra("weburl"));

        // The portrait click is tried only after the sender's info is cached, because the profile
        // intent carries that UserInfo as its friend extra.
        AppTests.waitFor(() -> {
            io.rong.imlib.model.UserInfo sender = io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo(b.id);
            return sender != null && b.nickname.equals(sender.getName());
        });
        // A new row is built here, since row() asks the adapter for a fresh view and the earlier
        // one predates the cached sender info.
        ChatTests.row(list, 0).findViewById(R.id.rc_left_portrait).performClick();
        Intent profile = ChatTests.next(chat, "com.valvatro.second.ui.activity.UserDetailActivity");
        assertEquals(b.id, ((io.rong.imlib.model.UserInfo) profile.getParcelableExtra("friend")).getUserId());
    }

    /**
     * Builds the body {"groupIds": [groupId]} used by both the group ban and its cancel.
     */
    private static JsonObject groups(String groupId) {
        JsonObject body = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(groupId);
        body.add("groupIds", ids);
        return body;
    }

    /**
     * Walks the tree depth-first. A match ends descent only in that branch, so every TextView
     * whose text equals the given text is clicked.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
