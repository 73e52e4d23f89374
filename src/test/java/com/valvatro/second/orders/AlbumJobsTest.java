/*
 * Drives the album screens end to end under Robolectric, each test starting from
 * Shopping.newProcess. The first test creates an album on the create screen and answers the picker
 * with a photo file. It then opens the viewer, likes and comments, and checks each count on screen
 * and in the backend feed, before handing the open viewer a new intent. The second test builds an
 * album of two photos through backend calls alone, opens the viewer on them and deletes the photo
 * shown. The two private helpers read the backend state that the assertions are compared against.
 */
package com.valvatro.second.orders;

import static com.valvatro.second.orders.Shopping.json;
import static com.valvatro.second.orders.Shopping.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.album.AlbumDetailsActivity;
import com.valvatro.second.secondui.activity.my.album.NewAlbumListActivity;
import com.valvatro.second.secondui.bean.album.AlbumListBaseBean;
import com.valvatro.second.secondui.activity.my.xiangce.CreateAlbumActivity;
import com.valvatro.second.secondui.frag.CommentDialogFragment;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The album (Me → 相册): create an album, add a photo, view it, like it and comment on it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

    @Before
    public void newProcess() {
        Shopping.newProcess();
    }

    @Test
    public void creatingAnAlbumAddingAPhotoThenLikingAndCommentingOnIt() throws Exception {
        AppTests.Account a = AppTests.register("摄影");
        // The MainActivity from signing in serves only as the context of the intent that opens the
        // album list.
        MainActivity main = AppTests.signIn(a).get();
        ActivityController<NewAlbumListActivity> screen = Robolectric.buildActivity(NewAlbumListActivity.class,
                new Intent(main, NewAlbumListActivity.class)).setup();
        NewAlbumListActivity albums = screen.get();

        // The header's right-hand view opens the create screen, and Shopping.open returns that
        // started activity.
        tap(albums.findViewById(R.id.base_tv_right));
        CreateAlbumActivity create = Shopping.open(CreateAlbumActivity.class);
        // Submitting with the name still empty must be refused with a toast before any album is
        // made.
        tap(create.findViewById(R.id.ids_login));
        assertEquals("请填写相册名称", Shopping.toast());
        ((EditText) create.findViewById(R.id.ids_user)).setText("西湖游");
        tap(create.findViewById(R.id.ids_login));
        AppTests.waitFor(create::isFinishing);
        // Passes the list screen through pause and resume, as when the user comes back after the
        // create screen finishes, before waiting for the new album.
        screen.pause().resume();

        RecyclerView names = albums.findViewById(R.id.rv_album_names);
        AppTests.waitFor(() -> Shopping.rows(names) == 1);
        assertEquals("西湖游", ((TextView) Shopping.row(names, 0).findViewById(R.id.tv_album_name)).getText().toString());
        tap(albums.findViewById(R.id.tv_upload));
        // The upload tap starts a picker for a result; the test keeps its intent, writes a small
        // file to the cache directory and answers with that file's Uri, as a picker would.
        Intent picker = shadowOf(albums).getNextStartedActivityForResult().intent;
        File photo = new File(albums.getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 9, 8, 7});
        }
        shadowOf(albums).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        RecyclerView grid = albums.findViewById(R.id.rv_album);
        AppTests.waitFor(() -> Shopping.rows(grid) == 2);
        // With the photo added, the grid holds two rows and the album's count label reads 1张.
        assertEquals("1张", ((TextView) Shopping.row(names, 0).findViewById(R.id.tv_album_count)).getText().toString());
        tap(Shopping.row(grid, 2).findViewById(R.id.img));
        AlbumDetailsActivity viewer = Shopping.open(AlbumDetailsActivity.class);
        TextView likes = viewer.findViewById(R.id.tv_praise_count);
        AppTests.waitFor(() -> "0".contentEquals(likes.getText()));
        // The feed id is read from the backend now so the final checks look up the same photo the
        // viewer shows.
        String feedId = feedOfFirstPhoto(a);

        tap(viewer.findViewById(R.id.tv_praise));
        // The count is checked straight after the tap with no wait, so the viewer must raise it at
        // once.
        assertEquals("1", likes.getText().toString());
        tap(viewer.findViewById(R.id.tv_comments));
        AppTests.waitFor(() -> true);
        // The comment dialog is reached through its fragment tag after the comment button is
        // tapped.
        CommentDialogFragment comment = (CommentDialogFragment) viewer.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment");
        ((EditText) comment.getView().findViewById(R.id.et_comment)).setText("湖光山色，真美");
        tap(comment.getView().findViewById(R.id.btn_send));

        TextView comments = viewer.findViewById(R.id.tv_comments_count);
        AppTests.waitFor(() -> "1".contentEquals(comments.getText()));
        // The backend feed must agree with the screen: one like and one comment.
        JsonObject feed = feed(a, feedId);
        assertEquals(1, feed.get("like").getAsInt());
        assertEquals(1, feed.get("comment").getAsInt());

        // the open viewer is handed a new list and shows the photo the new intent names
        java.util.ArrayList<Object> twice = new java.util.ArrayList<>(
                (java.util.List<?>) viewer.getIntent().getSerializableExtra(AlbumDetailsActivity.PHOTO_SHOW));
        // Appending a copy of the first photo makes position 1 exist even though the list began
        // with a single photo.
        twice.add(twice.get(0));
        // callActivityOnNewIntent delivers the intent to the running viewer rather than starting
        // another one.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(viewer,
                new Intent(viewer, AlbumDetailsActivity.class).putExtra(AlbumDetailsActivity.PHOTO_SHOW, twice)
                        .putExtra("position", 1));
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void deletingThePostShownMovesTheBarToThePhotoLeftInItsPlace() {
        AppTests.Account a = AppTests.register("删相片");
        MainActivity main = AppTests.signIn(a).get();
        // The album is created on the backend directly; the id from its answer is what insert_pic
        // and get_photo_pic take.
        String albumId = Shopping.backend(a, "http://sns.example/photo/create",
                json("photoName", "旧照", "jurisdiction", "1")).getAsJsonObject("result").get("id").getAsString();
        // Each picture goes in through its own insert with a one-entry id_arr, and each insert
        // must answer code 200.
        for (String pic : new String[]{"http://sns.example/gone/1.jpg", "http://sns.example/gone/2.jpg"}) {
            JsonObject insert = json("id", albumId);
            insert.add("id_arr", new com.google.gson.JsonArray());
            insert.getAsJsonArray("id_arr").add(pic);
            assertEquals(200, Shopping.backend(a, "http://sns.example/photo/insert_pic", insert).get("code").getAsInt());
        }
        java.util.ArrayList<AlbumListBaseBean> photos = new java.util.ArrayList<>();
        // The viewer's list is built by hand from get_photo_pic, keeping only feed_id and pic, in
        // the order the backend returns them.
        for (com.google.gson.JsonElement e : Shopping.backend(a, "http://sns.example/photo/get_photo_pic",
                json("page", "0", "pageSize", "10", "albumId", albumId)).getAsJsonArray("result")) {
            AlbumListBaseBean photo = new AlbumListBaseBean();
            photo.setFeed_id(e.getAsJsonObject().get("feed_id").getAsString());
            photo.setPic(e.getAsJsonObject().get("pic").getAsString());
            photos.add(photo);
        }
        String left = photos.get(1).getFeed_id();
        // Liking the second photo beforehand gives it 1 like against the first photo's 0, and that
        // difference shows which photo the viewer displays.
        Shopping.backend(a, "http://sns.example/Operate/like", json("feedId", left));

        AlbumDetailsActivity viewer = Robolectric.buildActivity(AlbumDetailsActivity.class,
                new Intent(main, AlbumDetailsActivity.class).putExtra(AlbumDetailsActivity.PHOTO_SHOW, photos)).setup().get();
        // The latest dialog right after setup is taken as the loading spinner.
        android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView likes = viewer.findViewById(R.id.tv_praise_count);
        AppTests.waitFor(() -> "0".contentEquals(likes.getText()));
        // the photo cannot be had: the loading spinner goes all the same
        AppTests.waitFor(() -> !spinner.isShowing());

        // The more button opens a popup window whose delete entry then asks for confirmation in a
        // dialog.
        tap(viewer.findViewById(R.id.iv_more));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ids_st10));
        Shopping.tapInDialog(viewer.getString(R.string.all_delete));
        // After the delete the like count goes from 0 to 1, so the second photo now fills the
        // deleted one's place.
        AppTests.waitFor(() -> "1".contentEquals(likes.getText()));
        // Tapping like on that photo undoes the backend like set earlier, taking its count from 1
        // to 0.
        tap(viewer.findViewById(R.id.tv_praise));
        AppTests.waitFor(() -> feed(a, left).get("like").getAsInt() == 0);
    }

    /**
     * Finds the account's first album through photo_list, passing its own id as otherUserId, then
     * returns the feed_id of that album's first photo.
     */
    private static String feedOfFirstPhoto(AppTests.Account a) {
        JsonObject albums = Shopping.backend(a, "http://sns.example/photo/photo_list",
                json("page", "0", "pageSize", "10", "otherUserId", a.id));
        String albumId = albums.getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject photos = Shopping.backend(a, "http://sns.example/photo/get_photo_pic",
                json("page", "0", "pageSize", "10", "albumId", albumId));
        return photos.getAsJsonArray("result").get(0).getAsJsonObject().get("feed_id").getAsString();
    }

    /**
     * Returns the feed's info object, whose like and comment fields are compared with the screens.
     */
    private static JsonObject feed(AppTests.Account a, String feedId) {
        return Shopping.backend(a, "http://sns.example/pull/get_feed_info", json("feedId", feedId)).getAsJsonObject("result");
    }
}
