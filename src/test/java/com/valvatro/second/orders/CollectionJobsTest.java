/*
 * Exercises the collection and followed-shop screens under Robolectric, against backend data each
 * test puts in place first. Items are collected through the operator call in collect, with a
 * numeric type and one of the JSON content strings below. The tests then open the screen, wait for
 * rows, tap them, and check both what is shown and what held reads back. The chat test makes two
 * accounts friends and sends a collected text into their chat through the collection screen opened
 * for a result. It then polls the IM cloud until the message arrives. The remaining helpers find
 * rows and grid cells and open screens as the app does.
 */
package com.valvatro.second.orders;

import static com.valvatro.second.orders.Shopping.json;
import static com.valvatro.second.orders.Shopping.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyAttentionActivity;
import com.valvatro.second.secondui.activity.my.mo.MyCollectionActivity;
import com.valvatro.second.secondui.activity.my.mo.collection.CollectImageDetailActivity;
import com.valvatro.second.secondui.activity.my.mo.collection.ImgAndVideoActivity;
import com.valvatro.second.secondui.bean.collect.ImgAndVideoBean;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.SealSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/** The jobs of "收藏" (browse, delete, pictures and videos, send one into a chat) and of "关注" (followed shops). */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    @Before
    public void newProcess() {
        Shopping.newProcess();
    }

    /**
     * Content payloads for collect, one per kind: a text, a picture with a send time, a video with
     * a thumbnail and a duration in seconds, and a product; collect parses each into JSON before
     * sending.
     */
    private static final String TEXT = "{\"textContest\":\"周五下午三点开会\"}";
    private static final String PICTURE = "{\"img_url\":\"http://cdn.example/pic/1.jpg\",\"send_time\":\"1700000000000\"}";
    private static final String VIDEO = "{\"media_url\":\"http://cdn.example/v/1.mp4\",\"thumb_uri\":"
            + "\"http://cdn.example/v/1.jpg\",\"duration\":\"75\",\"received_time\":\"1700000000000\"}";
    private static final String PRODUCT = "{\"img\":\"http://cdn.example/p/1.jpg\",\"des\":\"手冲咖啡壶\","
            + "\"price\":\"128.00\",\"url\":\"\",\"product_id\":\"50001\"}";

    @Test
    public void browsingAndDeletingCollections() {
        AppTests.Account a = AppTests.register("收藏夹");
        // Items are collected in the order text, picture, product, and the list shows them newest
        // first: the product at row 0, the picture at row 1, the text at row 2.
        collect(a, 1, TEXT, "同事");
        String picture = collect(a, 2, PICTURE, "老同学");
        collect(a, 5, PRODUCT, "");
        MyCollectionActivity collection = collection(a);

        ListView list = collection.findViewById(R.id.lv);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("手冲咖啡壶", ((TextView) row(list, 0).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals("周五下午三点开会", ((TextView) row(list, 2).findViewById(R.id.tv_chat)).getText().toString());
        // The row view is kept because row asks the adapter for a view with nothing to recycle, so
        // both taps and the visibility check must use this one view.
        View pictureRow = row(list, 1);
        // The first tap on the delete area only shows the confirm label; the second tap deletes.
        tap(pictureRow.findViewById(R.id.ll_del));
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.tv_confirm_del).getVisibility());
        tap(pictureRow.findViewById(R.id.ll_del));

        AppTests.waitFor(() -> list.getAdapter().getCount() == 2);
        // The backend must still hold the two other items and none with the picture's id.
        assertEquals(2, held(a).size());
        for (JsonElement e : held(a)) {
            assertEquals(false, picture.equals(e.getAsJsonObject().get("id").getAsString()));
        }
    }

    @Test
    public void picturesAndVideosOpenAndUncollect() {
        AppTests.Account a = AppTests.register("图片控");
        String picture = collect(a, 2, PICTURE, "老同学");
        collect(a, 4, VIDEO, "老同学");
        MyCollectionActivity collection = collection(a);
        ListView list = collection.findViewById(R.id.lv);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 2);
        // The video's duration of 75 seconds shows as 01:15, one minute and 15 seconds.
        assertEquals("01:15", ((TextView) row(list, 0).findViewById(R.id.tv_duration)).getText().toString());

        RecyclerView tabs = collection.findViewById(R.id.rv_tab);
        // The first tab entry opens the pictures-and-videos screen for a result.
        tap(Shopping.row(tabs, 0));
        ImgAndVideoActivity media = Shopping.openForResult(collection, ImgAndVideoActivity.class);
        GridView grid = media.findViewById(R.id.gv_image);
        // The grid can also hold month headers and fillers, so media counts only collected
        // entries; the wait also covers the adapter not yet being set.
        AppTests.waitFor(() -> grid.getAdapter() != null && media(grid) == 2);
        // Cells are found by thumbnail rather than by position, since headers shift the positions;
        // the picture is matched by its img_url.
        int video = cellOf(grid, "http://cdn.example/v/1.jpg");
        assertEquals("01:15", ((TextView) grid.getAdapter().getView(video, null, grid)
                .findViewById(R.id.tv_duration)).getText().toString());
        int at = cellOf(grid, "http://cdn.example/pic/1.jpg");
        // performItemClick with a view built by the adapter stands in for a tap on that cell.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);

        CollectImageDetailActivity detail = Shopping.open(CollectImageDetailActivity.class);
        // The right button opens a dialog whose delete entry uncollects the picture and closes the
        // detail.
        tap(detail.findViewById(R.id.btn_right));
        tap(Shopping.latestDialogView(R.id.tv_delete));
        AppTests.waitFor(detail::isFinishing);
        // Only the video is left: one held item, of type 4 as it was collected.
        assertEquals(1, held(a).size());
        assertEquals(4, held(a).get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void aPictureWithAnEmptySendTimeIsStillFilledIn() {
        AppTests.Account a = AppTests.register("旧图片");
        collect(a, 2, "{\"img_url\":\"http://cdn.example/pic/2.jpg\",\"send_time\":\"\"}", "老同学");
        ListView list = collection(a).findViewById(R.id.lv);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_time)).getText().toString().startsWith("老同学"));
    }

    @Test
    public void sendingACollectedTextIntoAChat() {
        AppTests.Account a = AppTests.register("转发者");
        AppTests.Account b = AppTests.register("收信人");
        // b invites a and a agrees, so the two are friends and the search in openChat can find b
        // by nickname.
        Shopping.result(Shopping.backend(b, AppTests.BACKEND + "friendship/invite",
                json("friendId", a.id, "message", "我是收信人")).toString());
        Shopping.result(Shopping.backend(a, AppTests.BACKEND + "friendship/agree", json("friendId", b.id)).toString());
        collect(a, 1, TEXT, "同事");
        MainActivity main = AppTests.signIn(a).get();
        ConversationActivity chat = openChat(main, b.nickname);

        RongExtension extension = chat.findViewById(R.id.rc_extension);
        // The toggle shows the plugin board, and each plugin's index in getPluginModules is used
        // as its position in the board's grid. If several plugins carry the title 收藏, the last one
        // wins.
        tap(chat.findViewById(R.id.rc_plugin_toggle));
        List<IPluginModule> plugins = extension.getPluginModules();
        GridView board = extension.findViewById(R.id.rc_ext_plugin_grid);
        int at = -1;
        for (int i = 0; i < plugins.size(); i++) {
            if ("收藏".equals(plugins.get(i).obtainTitle(chat))) {
                at = i;
            }
        }
        board.performItemClick(board.getAdapter().getView(at, null, board), at, at);
        // The plugin starts the collection screen for a result with from set to im; Robolectric
        // does not start it itself, so the test builds it from that same intent.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("im", pick.getStringExtra("from"));
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class, pick).setup().get();
        ListView list = collection.findViewById(R.id.lv);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        // Tapping the text row's chat area finishes the collection screen with a result, which is
        // handed back to the chat as the plugin's answer.
        tap(row(list, 0).findViewById(R.id.cl_chat));
        AppTests.waitFor(collection::isFinishing);
        shadowOf(chat).receiveResult(pick, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());

        // Success is judged on b's side: the IM cloud must deliver a text message holding the
        // collected text.
        AppTests.waitFor(() -> received(b, "周五下午三点开会"));
    }

    @Test
    public void followedShopsAreListed() {
        AppTests.Account a = AppTests.register("关注者");
        // The first entry of the array from shopWithProduct is used as the shop id.
        follow(a, Shopping.shopWithProduct("老街茶馆", "普洱", "88.00")[0]);
        follow(a, Shopping.shopWithProduct("北欧家居", "台灯", "199.00")[0]);
        MainActivity main = AppTests.signIn(a).get();
        MyAttentionActivity shops = Robolectric.buildActivity(MyAttentionActivity.class,
                new Intent(main, MyAttentionActivity.class)).setup().get();

        RecyclerView list = shops.findViewById(R.id.rl);
        AppTests.waitFor(() -> Shopping.rows(list) == 2);
        // The shop followed last is listed first.
        assertEquals("北欧家居", ((TextView) Shopping.row(list, 0).findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("老街茶馆", ((TextView) Shopping.row(list, 1).findViewById(R.id.tv_shop_name)).getText().toString());
    }

    // ---- steps ----

    /** The account collects an item (what the chat or the H5 mall does); returns its id. */
    private static String collect(AppTests.Account a, int type, String content, String from) {
        // The body carries the account's id, the name the item came from, the numeric type and the
        // parsed content; the new item's id is read from the operator call's result.
        JsonObject body = json("user_id", a.id, "to_nickname", from);
        body.addProperty("type", type);
        body.add("content", Shopping.parse(content));
        return Shopping.result(AppTests.operator("collect", body.toString())).get("id").getAsString();
    }

    private static void follow(AppTests.Account a, String shopId) {
        // Follows the shop through the operator call with the account's and the shop's ids; the
        // answer passes through Shopping.result and is otherwise unused.
        Shopping.result(AppTests.operator("mall/follow", json("user_id", a.id, "shop_id", shopId).toString()));
    }

    /** The account's collection as the backend holds it, newest first. */
    private static JsonArray held(AppTests.Account a) {
        // Sends an empty JSON body as the account and returns the result array.
        return Shopping.backend(a, AppTests.BACKEND + "collect/my_collect_list", new JsonObject()).getAsJsonArray("result");
    }

    /** Signs in and opens "收藏" as the Me tab does. */
    private static MyCollectionActivity collection(AppTests.Account a) {
        // Signing in first gives the MainActivity that serves as the intent's context.
        MainActivity main = AppTests.signIn(a).get();
        return Robolectric.buildActivity(MyCollectionActivity.class, new Intent(main, MyCollectionActivity.class))
                .setup().get();
    }

    /** The cells of the grid that show a collected picture or video (not its month headers or fillers). */
    private static int media(GridView grid) {
        // Each entry whose item is an ImgAndVideoBean adds 1; any other item adds 0.
        int count = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            count += grid.getAdapter().getItem(i) instanceof ImgAndVideoBean ? 1 : 0;
        }
        return count;
    }

    /** The grid position of the collected item with that thumbnail. */
    private static int cellOf(GridView grid, String thumb) {
        // Returns the first position whose ImgAndVideoBean has that thumbnail, and fails the test
        // with an AssertionError when no cell matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof ImgAndVideoBean && thumb.equals(((ImgAndVideoBean) item).getThumUri())) {
                return i;
            }
        }
        throw new AssertionError("no cell shows " + thumb);
    }

    private static View row(ListView list, int position) {
        // Builds a view of that position with no view to recycle and fails at once if the adapter
        // returns none.
        View v = list.getAdapter().getView(position, null, list);
        assertNotNull(v);
        return v;
    }

    /** From the main screen: search the friend's name and tap the hit; returns the chat that opens. */
    private static ConversationActivity openChat(MainActivity main, String name) {
        // The main search button opens the search screen, and setting the name in its field starts
        // the search.
        tap(main.findViewById(R.id.main_search));
        SealSearchActivity search = Shopping.open(SealSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        RecyclerView results = search.findViewById(R.id.search_result);
        // The wait asks for more than one result because the friend is taken from position 1, not
        // position 0.
        AppTests.waitFor(() -> results.getAdapter().getItemCount() > 1);
        tap(Shopping.row(results, 1));
        return Shopping.open(ConversationActivity.class);
    }

    /** Whether the IM cloud delivered to the account a text message holding that text. */
    private static boolean received(AppTests.Account a, String text) {
        // Fetches the account's IM token from the backend, then polls the IM cloud with after=0 so
        // every message so far is scanned.
        String token = Shopping.result(Shopping.backend(a, AppTests.BACKEND + "user/get_token", new JsonObject())
                .toString()).get("token").getAsString();
        JsonObject answer = Shopping.parse(Shopping.get("http://imcloud.example/poll?after=0&token=" + token));
        for (JsonElement e : answer.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            // A match needs both the text-message object name and a content string holding the
            // text; the content is searched as its raw string.
            if ("RC:TxtMsg".equals(m.get("objectName").getAsString()) && m.get("content").getAsString().contains(text)) {
                return true;
            }
        }
        return false;
    }
}
