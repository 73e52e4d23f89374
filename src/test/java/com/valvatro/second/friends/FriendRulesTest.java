/*
 * Robolectric tests of the edge rules the friends flows depend on, each on fresh accounts. A
 * search for a phone number with no account shows a toast and starts nothing, while a malformed
 * number is refused with its own toast. An ignored request changes only the ignoring side's status
 * and the request row. A user on another's black list is refused both by the backend's invite call
 * and by the IM when sending a message.
 */
package com.valvatro.second.friends;

import static com.valvatro.second.AppTests.waitFor;
import static com.valvatro.second.friends.FriendSteps.click;
import static com.valvatro.second.friends.FriendSteps.open;
import static com.valvatro.second.friends.FriendSteps.rowWith;
import static com.valvatro.second.friends.FriendSteps.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.response.FriendInvitationResponse;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.NewFriendListActivity;
import com.valvatro.second.ui.activity.RealSearchFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The rules the friends jobs rest on: unknown phones, ignored requests, the black list. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

    @Test
    public void anUnregisteredPhoneFindsNoOne() {
        AppTests.Account me = AppTests.register("搜空号的甲");
        AppTests.signIn(me);
        RealSearchFriendActivity search = Robolectric.buildActivity(RealSearchFriendActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.real_search_edit)).setText("13700000000");
        click(search.findViewById(R.id.real_search_result));
        waitFor(() -> "用户不存在或未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.real_search_edit)).setText("12345");
        click(search.findViewById(R.id.real_search_result));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIgnoredRequestStaysIgnored() {
        AppTests.Account asker = AppTests.register("被忽略的甲");
        AppTests.Account me = AppTests.register("忽略请求的乙");
        FriendSteps.invite(asker, me);
        AppTests.signIn(me);
        NewFriendListActivity requests = Robolectric.buildActivity(NewFriendListActivity.class).setup().get();
        ListView rows = requests.findViewById(R.id.shiplistview);
        waitFor(() -> rowWith(rows, asker.nickname) != null);

        // Ignoring moves the ignoring side to 21 while the asker stays at 10, as right after the
        // invite; the row then shows the ignored label and hides its ignore button.
        click(rowWith(rows, asker.nickname).findViewById(R.id.ship_ignore));
        waitFor(() -> status(me, asker) == 21);
        assertEquals(10, status(asker, me));
        waitFor(() -> "忽略".contentEquals(((TextView) rowWith(rows, asker.nickname).findViewById(R.id.ship_state)).getText()));
        assertEquals(View.GONE, rowWith(rows, asker.nickname).findViewById(R.id.ship_ignore).getVisibility());
    }

    @Test
    public void aBlackListedUserCanNeitherAskNorWrite() throws Exception {
        AppTests.Account me = AppTests.register("被拉黑的甲");
        AppTests.Account other = AppTests.register("拉黑人的乙");
        // `other` blacklists `me` without any friendship existing between them.
        FriendSteps.check(FriendSteps.call(other, "user/add_to_blacklist", FriendSteps.json("friendId", me.id)));
        MainActivity main = AppTests.signIn(me).get();

        // The invitation is sent through `SealAction` directly, bypassing the screens; the backend
        // answers 403, and `other`'s side is expected at 32.
        FriendInvitationResponse asked = new SealAction(main).sendFriendInvitation(other.id, "加我");
        assertEquals(403, asked.getCode());
        assertEquals(32, status(other, me));

        // The send callback reports on another thread, so the error code is kept in an
        // AtomicReference for the test to poll.
        AtomicReference<RongIMClient.ErrorCode> error = new AtomicReference<>();
        RongIM.getInstance().sendMessage(Message.obtain(other.id, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("在吗")), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                error.set(errorCode);
            }
        });
        waitFor(() -> error.get() != null);
        assertEquals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST, error.get());
    }
}
