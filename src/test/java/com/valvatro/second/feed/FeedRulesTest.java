/*
 * Checks the rules the feed journeys rest on. Whitespace-only post text is refused even with a
 * picture attached. An empty comment is not sent. The friend circle loads ten posts a page and
 * brings the next one when the list is scrolled to its end. Both tests set up data through the
 * Feeding backend helpers and read the backend back to confirm that nothing was stored.
 */
package com.valvatro.second.feed;

import static com.valvatro.second.feed.Feeding.rows;
import static com.valvatro.second.feed.Feeding.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.frag.publish.PublishActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the feed jobs rest on: what may be posted, and how the feeds page. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Before
    public void newProcess() {
        Feeding.newProcess();
    }

    @Test
    public void blankText_isRefused_evenWithPictures_andBlankCommentsAreNotSent() throws Exception {
        AppTests.Account author = AppTests.register("留白");
        String feedId = Feeding.post(author, "留个言");
        AppTests.Account a = AppTests.register("不说话");
        MainActivity main = Feeding.discover(a);
        // Builds the publish screen directly with one picked image in its "data" extra, skipping
        // the album picker.
        PublishActivity publish = org.robolectric.Robolectric.buildActivity(PublishActivity.class,
                new Intent(main, PublishActivity.class).putParcelableArrayListExtra("data", new ArrayList<>(Arrays.asList(
                        com.valvatro.second.secondui.bean.SelectableFileBean.image(Feeding.photo(main, "c.jpg"))))))
                .setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("  \n ");
        tap(publish.findViewById(R.id.btn_release));
        assertEquals("说点什么吧", Feeding.toast());
        // The button stays enabled after the refusal, so the user can try again.
        assertTrue(publish.findViewById(R.id.btn_release).isEnabled());
        assertEquals(0, Feeding.posts(a).size());

        RecyclerView square = Feeding.feedList(main, 0);
        tap(Feeding.row(square, Feeding.rowOf(square, "留个言")).findViewById(R.id.cl_root));
        CommentsDetailActivity detail = Feeding.open(CommentsDetailActivity.class);
        tap(detail.findViewById(R.id.layout_comments_bottom));
        EditText input = detail.findViewById(R.id.et_bottom);
        // Sends with nothing typed.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTests.waitFor(() -> true);
        assertEquals("请输入评论内容", Feeding.toast());
        // The backend's comment list stays empty.
        assertEquals(0, Feeding.held(feedId).getAsJsonArray("comments").size());
    }

    @Test
    public void theFriendCircle_comesTenPostsAPage() {
        AppTests.Account friend = AppTests.register("话痨");
        // Eleven posts, one more than a page, so a second page is needed.
        for (int i = 1; i <= 11; i++) {
            Feeding.post(friend, "第" + i + "条");
        }
        AppTests.Account a = AppTests.register("慢慢看");
        Feeding.befriend(a, friend);
        // the app reloads the friend circle when the IM tells it of the new friend
        boolean[] told = {false};
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, android.content.Intent intent) {
                        told[0] = true;
                    }
                }, new android.content.IntentFilter(SealAppContext.UPDATE_FRIEND));
        RecyclerView circle = Feeding.feedList(Feeding.discover(a), 1);
        // Waits for both the new-friend broadcast and a full first page of ten rows.
        AppTests.waitFor(() -> told[0] && rows(circle) == 10);
        // The first page may load twice, so the check waits until the requests have settled.
        Feeding.settled();
        assertEquals("第11条", Feeding.text(Feeding.row(circle, 0), R.id.tv_content));

        // Scrolling to the end of the first page and laying out the position after the tenth row
        // brings the next page; the eleventh post, the oldest, then shows last.
        circle.scrollToPosition(10);
        Feeding.row(circle, 10);
        AppTests.waitFor(() -> rows(circle) == 11);
        assertEquals("第1条", Feeding.text(Feeding.row(circle, 10), R.id.tv_content));
    }
}
