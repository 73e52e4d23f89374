/*
 * Drives the app under Robolectric through the discover tab's user journeys. Each test registers
 * fresh accounts and sets up posts, likes, comments or friendships through backend calls made as
 * those accounts. It then signs a user in and taps through the screens with the Feeding helpers.
 * Finally it asserts what the lists show and what the backend holds afterwards, read back through
 * Feeding.held and Feeding.posts. A screen the app starts is only reached through Feeding.open,
 * which builds it from the app's start intent, so the tap that starts a screen always comes before
 * the open call.
 */
package com.valvatro.second.feed;

import static com.valvatro.second.feed.Feeding.held;
import static com.valvatro.second.feed.Feeding.json;
import static com.valvatro.second.feed.Feeding.row;
import static com.valvatro.second.feed.Feeding.rows;
import static com.valvatro.second.feed.Feeding.tap;
import static com.valvatro.second.feed.Feeding.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.activity.find.bbs.MyRealseActivity;
import com.valvatro.second.secondui.activity.my.ReportActivity;
import com.valvatro.second.secondui.frag.publish.PublishActivity;
import com.valvatro.second.secondui.util.preview.Mp4PlayActivity;
import com.valvatro.second.ui.activity.SelectFriendsActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.bean.response.RandomAdBean;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover tab: its banner and feeds, publishing, a post's likes and comments, my posts, shielding, reporting. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * Runs before every test so the app's tap guard treats the test's first tap as coming long
     * after any earlier one and does not drop it.
     */
    @Before
    public void newProcess() {
        Feeding.newProcess();
    }

    @Test
    public void discoverTab_showsTheBannerAndTheSquare() {
        // Ends as the id of the last of the three ads created. The loop below reads clicks for
        // every id from 1 up to it, so ids are taken to run from 1 upward.
        int ads = 0;
        for (int i = 1; i <= 3; i++) {
            // Each operator call creates one banner ad with area "4". The answer's result.id is
            // the new ad's id.
            ads = Feeding.parse(AppTests.operator("ad", json("area", "4", "adv_img", "http://cdn.example/ad" + i + ".jpg",
                    "adv_url", "http://shop.example/#/ad" + i).toString())).getAsJsonObject("result").get("id").getAsInt();
        }
        // Sized ads + 1 so that an ad's id indexes its own slot and slot 0 stays unused. With ids
        // 1 to 3 the array has length 4.
        int[] clicks = new int[ads + 1];
        for (int id = 1; id <= ads; id++) {
            // Click counts before any tap, so the final check can demand exactly one more click on
            // whichever ad the banner shows first.
            clicks[id] = adClicks(String.valueOf(id));
        }
        AppTests.Account author = AppTests.register("广场作者");
        // Posted before the user opens the discover tab, so the square's first load can include
        // it.
        Feeding.post(author, "今天天气不错");
        AppTests.Account a = AppTests.register("逛广场");
        MainActivity main = Feeding.discover(a);

        ViewPager banner = Feeding.find(main.findViewById(R.id.banner), ViewPager.class);
        // The banner is filled asynchronously and its adapter starts out null; the null check
        // keeps the wait from throwing while it polls.
        AppTests.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        RecyclerView square = Feeding.feedList(main, 0);
        // rows counts only the adapter's data, so an empty-view placeholder cannot satisfy this
        // wait.
        AppTests.waitFor(() -> rows(square) > 0);
        assertEquals("今天天气不错", text(row(square, 0), R.id.tv_content));
        assertEquals("广场作者", text(row(square, 0), R.id.tv_name));

        // Which ad sits first in the banner is not fixed by the test, so the ad is identified
        // afterwards from the intent's "bean" extra rather than assumed.
        tap(banner.getChildAt(0));
        Intent web = Feeding.started(ShoppingWebActivity.class);
        RandomAdBean.ResultBean ad = (RandomAdBean.ResultBean) web.getSerializableExtra("bean");
        assertEquals(ad.getAdv_url(), web.getStringExtra("weburl"));
        // The click is counted asynchronously, so the check polls. It needs exactly one more than
        // the count saved earlier, for example 0 before and 1 after.
        AppTests.waitFor(() -> adClicks(ad.getId()) == clicks[Integer.parseInt(ad.getId())] + 1);
    }

    /**
     * Reads an ad's click count from the operator endpoint. The id is the string form that goes
     * into the query.
     */
    private static int adClicks(String id) {
        return Feeding.parse(AppTests.operator("ad?id=" + id, null)).getAsJsonObject("result").get("clicks").getAsInt();
    }

    @Test
    public void friendCircle_showsThePostsOfMyFriends() {
        AppTests.Account a = AppTests.register("朋友圈");
        AppTests.Account friend = AppTests.register("好朋友");
        AppTests.Account stranger = AppTests.register("陌生人");
        // The invite and agreement are made as the two accounts before anyone posts, so the
        // friend's post falls inside the friendship.
        Feeding.befriend(a, friend);
        Feeding.post(friend, "朋友的动态");
        Feeding.post(stranger, "陌生人的动态");
        MainActivity main = Feeding.discover(a);

        RecyclerView circle = Feeding.feedList(main, 1);
        // Waits for exactly one row, so the stranger's post showing up as well would never satisfy
        // it.
        AppTests.waitFor(() -> rows(circle) == 1);
        assertEquals("朋友的动态", text(row(circle, 0), R.id.tv_content));
        // The stranger's post does exist on the backend, so its absence from the circle is due to
        // the friendship filter, not to a failed post.
        assertTrue(held(Feeding.posts(stranger).get(0).getAsJsonObject().get("_id").getAsString()) != null);
    }

    @Test
    public void publish_aTextPost_emptyTextIsRefused() {
        AppTests.Account a = AppTests.register("只写字");
        MainActivity main = Feeding.discover(a);
        // The release button opens a chooser dialog. Its write action leads to the text-only
        // publish screen.
        tap(main.findViewById(R.id.btn_release));
        tap(Feeding.dialog().findViewById(R.id.iv_write_action));
        PublishActivity publish = Feeding.open(PublishActivity.class);

        // With no text, release shows the refusal toast and nothing reaches the backend.
        tap(publish.findViewById(R.id.btn_release));
        assertEquals("说点什么吧", Feeding.toast());
        assertEquals(0, Feeding.posts(a).size());
        ((EditText) publish.findViewById(R.id.et_content)).setText("第一条动态");
        tap(publish.findViewById(R.id.btn_release));
        // A successful publish goes on to the my-posts screen.
        Feeding.started(MyRealseActivity.class);
        JsonObject post = Feeding.posts(a).get(0).getAsJsonObject();
        // Type 1 marks a text-only post; the picture test below expects 2.
        assertEquals(1, post.get("type").getAsInt());
        assertEquals("第一条动态", post.getAsJsonObject("content").get("text").getAsString());
    }

    @Test
    public void publish_aPostWithPictures() throws Exception {
        AppTests.Account a = AppTests.register("晒图");
        MainActivity main = Feeding.discover(a);
        // Two JPEGs are picked through the album flow, so the publish screen opens with them
        // attached.
        picked(main, Feeding.photo(main, "a.jpg"), Feeding.photo(main, "b.jpg"));
        PublishActivity publish = Feeding.open(PublishActivity.class);

        ((EditText) publish.findViewById(R.id.et_content)).setText("两张照片");
        tap(publish.findViewById(R.id.btn_release));
        Feeding.started(MyRealseActivity.class);
        JsonObject post = Feeding.posts(a).get(0).getAsJsonObject();
        assertEquals(2, post.get("type").getAsInt());
        // The stored post holds one image entry per picked photo.
        assertEquals(2, post.getAsJsonObject("content").getAsJsonArray("images").size());
    }

    @Test
    public void publish_aPostWithAVideo() throws Exception {
        AppTests.Account a = AppTests.register("拍视频");
        MainActivity main = Feeding.discover(a);
        File clip = new File(main.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Only a small file is written. The thumbnail the app extracts comes from the frame
            // registered next, not from these bytes.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // The shadow retriever returns this 64×36 bitmap as the frame at time 0 for that path.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        picked(main, clip.getPath());
        PublishActivity publish = Feeding.open(PublishActivity.class);

        ((EditText) publish.findViewById(R.id.et_content)).setText("一段视频");
        tap(publish.findViewById(R.id.btn_release));
        // Unlike the other publish tests, the my-posts screen is actually built here, because its
        // list is used below.
        MyRealseActivity mine = Feeding.open(MyRealseActivity.class);
        JsonObject content = Feeding.posts(a).get(0).getAsJsonObject().getAsJsonObject("content");
        // The backend keeps the uploaded video and its thumbnail under .mp4 and .jpg names.
        assertTrue(content.get("video").getAsString().endsWith(".mp4"));
        assertTrue(content.get("thumbnail").getAsString().endsWith(".jpg"));

        // the post's video plays from its detail, and 分享 → 发送给朋友 hands its address to the friend picker
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> rows(list) == 1);
        tap(row(list, 0));
        CommentsDetailActivity detail = Feeding.open(CommentsDetailActivity.class);
        // The first item of the detail's photo list is the video's thumbnail; tapping it starts
        // the player.
        tap(row(detail.findViewById(R.id.rl_photos), 0).findViewById(R.id.network_img));
        Mp4PlayActivity player = Feeding.open(Mp4PlayActivity.class);
        View share = player.findViewById(R.id.video_share);
        // The share button may not be visible at first, so the tap waits for it.
        AppTests.waitFor(() -> share.getVisibility() == View.VISIBLE);
        tap(share);
        Feeding.option("发送给朋友");
        String shared = Feeding.started(SelectFriendsActivity.class).getStringExtra("shareContent");
        // shareContent is a JSON string; its url must be exactly the video address the backend
        // stored.
        assertEquals(content.get("video").getAsString(), Feeding.parse(shared).get("url").getAsString());
    }

    /** 发布 → 相册: those files are on the phone, and the user picks them in the app's picker. */
    private static void picked(MainActivity main, String... paths) {
        // Storage permission is granted first so the album flow goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main.findViewById(R.id.btn_release));
        tap(Feeding.dialog().findViewById(R.id.iv_photo_action));
        AppTests.pickMedia(main, paths);
    }

    @Test
    public void aPost_likedAndUnliked_showsWhoLikedIt() {
        AppTests.Account author = AppTests.register("被点赞");
        AppTests.Account other = AppTests.register("先点赞");
        String feedId = Feeding.post(author, "点个赞吧");
        // The other account likes the post from its own device, so the likes list starts with one
        // row.
        Feeding.check(Feeding.call(other, "http://sns.example/Operate/like", json("feedId", feedId)));
        AppTests.Account a = AppTests.register("后点赞");
        CommentsDetailActivity detail = detail(Feeding.discover(a), "点个赞吧");
        TabLayout tabs = detail.findViewById(R.id.tabs);
        // Page 1 of the detail's pager is the likes list; page 0 is the comments list.
        RecyclerView likes = Feeding.pageList(detail.findViewById(R.id.vp_view), 1);
        AppTests.waitFor(() -> rows(likes) == 1);

        // The bottom praise button toggles this user's like; the first tap adds it.
        tap(detail.findViewById(R.id.layout_praise_bottom));
        AppTests.waitFor(() -> rows(likes) == 2);
        // The new like is listed first, ahead of the earlier one.
        assertEquals(a.nickname, text(row(likes, 0), R.id.tv_name));
        // The likes tab title carries the count after a space.
        assertEquals("赞 2", tabs.getTabAt(1).getText().toString());
        assertEquals(2, held(feedId).getAsJsonArray("likes").size());

        // A second tap removes the like, leaving only the other account's.
        tap(detail.findViewById(R.id.layout_praise_bottom));
        AppTests.waitFor(() -> rows(likes) == 1);
        assertEquals(other.nickname, text(row(likes, 0), R.id.tv_name));
        assertEquals(1, held(feedId).getAsJsonArray("likes").size());
    }

    @Test
    public void aPost_commentedAndRepliedTo_andMyCommentDeleted() {
        AppTests.Account author = AppTests.register("求评论");
        String feedId = Feeding.post(author, "说说你的看法");
        // The author's own comment comes first, so the comments list starts with one row.
        Feeding.check(Feeding.call(author, "http://sns.example/Operate/comment", json("feedId", feedId, "content", "沙发")));
        AppTests.Account a = AppTests.register("评论家");
        CommentsDetailActivity detail = detail(Feeding.discover(a), "说说你的看法");
        TabLayout tabs = detail.findViewById(R.id.tabs);
        RecyclerView comments = Feeding.pageList(detail.findViewById(R.id.vp_view), 0);
        AppTests.waitFor(() -> rows(comments) == 1);

        tap(detail.findViewById(R.id.layout_comments_bottom));
        send(detail, "写得好");
        AppTests.waitFor(() -> rows(comments) == 2);
        // Unlike the likes tab, the comments tab title has no space before the count.
        assertEquals("评论2", tabs.getTabAt(0).getText().toString());

        // The list shows the newest comment first, so after two comments row 1 is the author's.
        // Choosing reply on it targets the author.
        tap(row(comments, 1));
        Feeding.option("回复");
        EditText input = detail.findViewById(R.id.et_bottom);
        // Replying puts the target's name into the input's hint.
        assertEquals("回复" + author.nickname + ":", input.getHint().toString());
        send(detail, "谢谢");
        AppTests.waitFor(() -> rows(comments) == 3);
        // The reply shows at the top with the reply prefix and the target's name before its text.
        assertEquals("回复" + author.nickname + ":谢谢", text(row(comments, 0), R.id.tv_content));
        JsonArray held = held(feedId).getAsJsonArray("comments");
        // The backend keeps comments oldest first, so index 2 is the reply, addressed to the
        // author's id.
        assertEquals(author.id, held.get(2).getAsJsonObject().get("to_user_id").getAsString());

        // Row 2 is the author's comment. The user's long click on it is not handled, while row 1,
        // the user's own first comment, is.
        assertFalse(row(comments, 2).performLongClick());
        assertTrue(row(comments, 1).performLongClick());
        // Lets the delete dialog appear before it is looked up.
        AppTests.waitFor(() -> true);
        tap(Feeding.dialog().findViewById(R.id.tv_delete));
        AppTests.waitFor(() -> rows(comments) == 2);
        assertEquals("评论2", tabs.getTabAt(0).getText().toString());
        held = held(feedId).getAsJsonArray("comments");
        // After the deletion the backend keeps the author's comment and the reply, in that order.
        assertEquals(2, held.size());
        assertEquals("沙发", held.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("谢谢", held.get(1).getAsJsonObject().get("content").getAsString());
    }

    private static CommentsDetailActivity detail(MainActivity main, String postText) {
        RecyclerView square = Feeding.feedList(main, 0);
        // rowOf waits for the post and for the feed's requests to settle, so the position is taken
        // from the final data.
        tap(row(square, Feeding.rowOf(square, postText)).findViewById(R.id.cl_root));
        return Feeding.open(CommentsDetailActivity.class);
    }

    /** Types into the bottom input and presses the keyboard's send key. */
    private static void send(CommentsDetailActivity detail, String text) {
        EditText input = detail.findViewById(R.id.et_bottom);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The app clears the input once the comment is sent; the wait uses that as the sign that
        // it was accepted.
        AppTests.waitFor(() -> input.getText().length() == 0);
    }

    @Test
    public void myPosts_fromTheMeTab_andOneDeleted() {
        AppTests.Account a = AppTests.register("常发帖");
        Feeding.post(a, "旧的一条");
        String newer = Feeding.post(a, "新的一条");
        MainActivity main = AppTests.signIn(a).get();
        // The me tab is child 3 of the tab strip; discover is child 2.
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3));
        tap(main.findViewById(R.id.ll_fa_bu));
        MyRealseActivity mine = Feeding.open(MyRealseActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> rows(list) == 2);
        // My posts are listed newest first.
        assertEquals("新的一条", text(row(list, 0), R.id.tv_content));

        tap(row(list, 0).findViewById(R.id.iv_more));
        Feeding.tapInDialog("删除");
        AppTests.waitFor(() -> rows(list) == 1);
        assertEquals("旧的一条", text(row(list, 0), R.id.tv_content));
        // A deleted post is no longer returned by the backend, so held gives null.
        assertNull(held(newer));
    }

    @Test
    public void aFriendsPosts_fromTheirProfile() {
        AppTests.Account friend = AppTests.register("老同学");
        Feeding.post(friend, "老同学的近况");
        AppTests.Account a = AppTests.register("翻动态");
        MainActivity main = Feeding.discover(a);
        RecyclerView square = Feeding.feedList(main, 0);
        // Tapping the author's avatar in the square opens their profile.
        tap(row(square, Feeding.rowOf(square, "老同学的近况")).findViewById(R.id.iv_head));
        UserDetailActivity profile = Feeding.open(UserDetailActivity.class);

        tap(profile.findViewById(R.id.rl_dynamic));
        MyRealseActivity theirs = Feeding.open(MyRealseActivity.class);
        // The title is the owner's nickname followed by a fixed suffix.
        assertEquals("老同学的发布", text(theirs.getWindow().getDecorView(), R.id.base_tv_title));
        RecyclerView list = theirs.findViewById(R.id.recyclerview);
        AppTests.waitFor(() -> rows(list) == 1);
        assertEquals("老同学的近况", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void aPost_shieldedFromTheSquare() {
        AppTests.Account author = AppTests.register("刷屏的人");
        String feedId = Feeding.post(author, "不想再看到这条");
        AppTests.Account a = AppTests.register("清净");
        RecyclerView square = Feeding.feedList(Feeding.discover(a), 0);
        int at = Feeding.rowOf(square, "不想再看到这条");

        tap(row(square, at).findViewById(R.id.iv_more));
        // The more button opens a confirm dialog; its OK button shields the post.
        tap(Feeding.dialog().findViewById(io.rong.imkit.R.id.popup_dialog_button_ok));
        AppTests.waitFor(() -> "屏蔽成功".equals(Feeding.toast()));
        // -1 means the post is gone from the list's data, not just scrolled out of view.
        assertEquals(-1, Feeding.indexOf(square, "不想再看到这条"));
        // The backend records the shield as the user's id followed by "/1".
        assertEquals(a.id + "/1", held(feedId).getAsJsonArray("shields").get(0).getAsString());
    }

    @Test
    public void aPost_reported() {
        AppTests.Account author = AppTests.register("可疑的人");
        String feedId = Feeding.post(author, "低价出售名表");
        AppTests.Account a = AppTests.register("举报人");
        CommentsDetailActivity detail = detail(Feeding.discover(a), "低价出售名表");

        tap(detail.findViewById(R.id.base_tv_right));
        ReportActivity report = Feeding.open(ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.report_reason);
        AppTests.waitFor(() -> rows(reasons) > 0);
        // Picks the fourth reason; it is stored as the typeId checked below.
        tap(row(reasons, 3));
        tap(report.findViewById(R.id.report_submit));
        AppTests.waitFor(() -> "举报成功".equals(Feeding.toast()));
        JsonObject held = held(feedId).getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(a.id, held.get("reporter").getAsString());
        assertEquals("34", held.get("typeId").getAsString());
    }
}
