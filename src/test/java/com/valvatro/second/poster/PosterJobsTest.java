/*
 * Drives the ad union through the app's screens under Robolectric. Each test sets up accounts,
 * posters, money and slots through the Ads helpers, signs in through AppTests and taps from
 * MainActivity into the union or the my-ads screens. It then checks both what the screen shows and
 * the account's record as the backend holds it, through Ads.held and Ads.balance. The static step
 * methods at the end are shared with PosterRulesTest: unionScreen and form reach the creation
 * forms, union waits for a list that shows a title, and claim adds a wait for the result screen to
 * claimRefused. Each screen is picked up with open after the tap that starts it, so the steps
 * follow the order in which the app opens screens.
 */
package com.valvatro.second.poster;

import static com.valvatro.second.poster.Ads.hosted;
import static com.valvatro.second.poster.Ads.open;
import static com.valvatro.second.poster.Ads.row;
import static com.valvatro.second.poster.Ads.rowWith;
import static com.valvatro.second.poster.Ads.tap;
import static com.valvatro.second.poster.Ads.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.SecondGroupListActivity;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.frag.ad.mine.MyCreatePosterFragment;
import com.valvatro.second.secondui.frag.ad.mine.MyPosterSpaceInfoFragment;
import com.valvatro.second.secondui.frag.ad.mine.MyPosterSpacePagerFragment;
import com.valvatro.second.secondui.frag.ad.union.ActionSelectionFragment;
import com.valvatro.second.secondui.frag.ad.union.BuyPosterPositionFragment;
import com.valvatro.second.secondui.frag.ad.union.CreateLinkPosterFragment;
import com.valvatro.second.secondui.frag.ad.union.CreatePicturePosterFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterInfoFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterListFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterStatusFragment;
import com.valvatro.second.secondui.util.MyPosterCenterDialogFragment;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;
import com.valvatro.second.utils.web.ShareToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the ad union, each from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PosterJobsTest {

    /**
     * A separate advertiser account runs the poster, so the viewer sees someone else's ad. The row
     * is found by its title, and the asserted texts are what the union shows for a fresh poster
     * with 0 of 200 clicks used at a bid of 0.50.
     */
    @Test
    public void adUnionFromDiscoverListsTheRunningPosters() {
        // System.nanoTime() % 1000 appends a number from 0 to 999, so the title usually differs
        // from posters left by other tests, and rowWith can pick out this test's row.
        String title = "数码好物限时抢购" + System.nanoTime() % 1000;
        Ads.runningPoster(AppTests.register("广告主"), title, "0.50");
        MainActivity main = AppTests.signIn(AppTests.register("看广告")).get();

        RecyclerView list = union(main, title);
        View row = row(list, rowWith(list, title));
        assertEquals("点击次数 0/200 ", text(row, R.id.tv_number));
        assertEquals("数码", text(row, R.id.tv_type));
        assertEquals("5秒豆/次", text(row, R.id.tv_accept));
        assertEquals("25秒豆/次", text(row, R.id.tv_point));
    }

    /**
     * The slot is bought through Ads.personalSlot before sign-in, so the claim has a free personal
     * slot. The backend's first claim must then name this poster with type 1, the same type the
     * tests send for the personal slot through adsense/obtain.
     */
    @Test
    public void claimingAPosterPutsItIntoMyProfileSlot() {
        String title = "母婴用品新店开业" + System.nanoTime() % 1000;
        String poster = Ads.runningPoster(AppTests.register("广告主"), title, "0.30");
        AppTests.Account a = AppTests.register("领广告");
        Ads.personalSlot(a);
        MainActivity main = AppTests.signIn(a).get();

        PosterStatusFragment done = claim(union(main, title), title);
        assertEquals("领取成功", text(done.getView(), R.id.label));
        JsonObject claim = Ads.held(a).getAsJsonArray("claims").get(0).getAsJsonObject();
        assertEquals(poster, claim.get("posterId").getAsString());
        assertEquals(1, claim.get("type").getAsInt());
    }

    @Test
    public void posterWebPageIsSharedIntoAGroup() {
        String title = "家居好物全场五折" + System.nanoTime() % 1000;
        Ads.runningPoster(AppTests.register("广告主"), title, "0.20");
        AppTests.Account a = AppTests.register("分享者");
        AppTests.Account member = AppTests.register("群成员");
        // The returned group id is what sharedPoster compares with each message's targetId.
        String group = Ads.group(a, "分享群", member);
        Ads.personalSlot(a);
        MainActivity main = AppTests.signIn(a).get();

        PosterStatusFragment done = claim(union(main, title), title);
        // The result screen's submit button leads to the user's profile, whose banner carries the
        // claimed poster.
        tap(done.getView().findViewById(R.id.submit));
        UserDetailActivity profile = open(UserDetailActivity.class);
        ViewGroup banner = profile.findViewById(R.id.ids_logo_banner);
        // The banner's images load after the profile opens, so the test polls until firstImage
        // finds a clickable image.
        AppTests.waitFor(() -> firstImage(banner) != null);
        tap(firstImage(banner));
        ShareToolbarActivity page = open(ShareToolbarActivity.class);
        assertEquals(title, ((TextView) page.findViewById(R.id.base_tv_title)).getText().toString());
        tap(page.findViewById(R.id.btn_right));
        // The latest dialog is the share sheet that the toolbar's right button just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.ll_second_group));
        SecondGroupListActivity groups = open(SecondGroupListActivity.class);
        RecyclerView list = groups.findViewById(R.id.list);
        // The group list fills from the server. Waiting for both an adapter and a row named after
        // the group keeps rowWith from running on an empty list.
        AppTests.waitFor(() -> list.getAdapter() != null && rowWith(list, "分享群") >= 0);
        tap(row(list, rowWith(list, "分享群")));

        // The third element of the member's session is used as the IM token. waitFor repeats the
        // poll until a share message in the group contains the title.
        String[] s = Ads.session(member);
        AppTests.waitFor(() -> sharedPoster(s[2], group).contains(title));
    }

    /**
     * A bid of 0.30 over 200 clicks costs 60, so a balance of 100 ends at 40.00. Status 1 goes
     * with the label the result screen shows for a poster under review.
     */
    @Test
    public void creatingALinkPosterIsPaidFromTheBalance() {
        AppTests.Account a = AppTests.register("链接广告");
        Ads.moneyAndPayPassword(a, "100", "135790");
        MainActivity main = AppTests.signIn(a).get();

        // R.id.tv_link_adv is the choice in the selection screen that opens the link form.
        CreateLinkPosterFragment form = form(unionScreen(main), R.id.tv_link_adv, CreateLinkPosterFragment.class);
        Ads.fill(form, "新款手机限时特惠活动", "0.30", "200");
        ((EditText) form.getView().findViewById(R.id.et_poster_link)).setText("http://web.example/phone");
        tap(form.getView().findViewById(R.id.btn_poster_submit));
        Ads.payFromBalance(form, "135790");

        PosterStatusFragment done = hosted(open(ToolbarContentActivity.class), PosterStatusFragment.class);
        assertEquals("审核中", text(done.getView(), R.id.label));
        JsonObject held = Ads.held(a).getAsJsonArray("posters").get(0).getAsJsonObject();
        assertEquals(1, held.get("status").getAsInt());
        assertEquals("http://web.example/phone", held.get("url").getAsString());
        assertTrue(held.get("themeImg").getAsString().startsWith("http"));
        assertEquals("40.00", Ads.balance(a));
    }

    /**
     * A bid of 0.50 over 300 clicks costs 150, so 200 ends at 50.00. The two files picked from the
     * album become the two entries of senseImg, each stored as an http URL.
     */
    @Test
    public void creatingAPicturePosterIsPaidFromTheBalance() {
        AppTests.Account a = AppTests.register("图文广告");
        Ads.moneyAndPayPassword(a, "200", "135790");
        MainActivity main = AppTests.signIn(a).get();

        CreatePicturePosterFragment form = form(unionScreen(main), R.id.tv_picture_adv, CreatePicturePosterFragment.class);
        Ads.fill(form, "周末亲子手工课堂报名", "0.50", "300");
        ((EditText) form.getView().findViewById(R.id.et_poster_hint)).setText("每周六上午十点开课");
        RecyclerView images = form.getView().findViewById(R.id.rv_poster_images);
        // Tapping the image of the first tile starts the picker that Ads.fromAlbum answers with
        // two files.
        tap(row(images, 0).findViewById(R.id.network_img));
        Ads.fromAlbum(form.getActivity(), "scene.jpg", "class.jpg");
        tap(form.getView().findViewById(R.id.btn_poster_submit));
        Ads.payFromBalance(form, "135790");

        PosterStatusFragment done = hosted(open(ToolbarContentActivity.class), PosterStatusFragment.class);
        assertEquals("审核中", text(done.getView(), R.id.label));
        JsonObject held = Ads.held(a).getAsJsonArray("posters").get(0).getAsJsonObject();
        assertEquals(1, held.get("type").getAsInt());
        assertEquals("每周六上午十点开课", held.get("font").getAsString());
        assertEquals(2, held.getAsJsonArray("senseImg").size());
        assertTrue(held.getAsJsonArray("senseImg").get(0).getAsString().startsWith("http"));
        assertEquals("50.00", Ads.balance(a));
    }

    /**
     * The buy row sits on the personal-slots tab of my ads. The slot's price of 30.00 is shown in
     * the first row, so 100 ends at 70.00 and the account holds one slot.
     */
    @Test
    public void buyingAPersonalSlotFromMyAds() {
        AppTests.Account a = AppTests.register("买广告位");
        Ads.moneyAndPayPassword(a, "100", "135790");
        MainActivity main = AppTests.signIn(a).get();

        RecyclerView slots = Ads.listShowing(myAds(main), MyPosterSpacePagerFragment.SpacePersonInfoFragment.class, "购买个人广告位");
        tap(row(slots, rowWith(slots, "购买个人广告位")));
        ToolbarContentActivity buy = open(ToolbarContentActivity.class);
        BuyPosterPositionFragment slot = hosted(buy, BuyPosterPositionFragment.class);
        RecyclerView rows = slot.getView().findViewById(R.id.recyclerView);
        // The pay row appears only once the price list has loaded.
        AppTests.waitFor(() -> rowWith(rows, "立即支付") >= 0);
        assertEquals("30.00", text(row(rows, 0), R.id.text3));
        tap(row(rows, rowWith(rows, "立即支付")));
        Ads.payFromBalance(slot, "135790");

        PosterStatusFragment done = hosted(open(ToolbarContentActivity.class), PosterStatusFragment.class);
        assertEquals("购买成功", text(done.getView(), R.id.label));
        assertEquals(1, Ads.held(a).get("slots").getAsInt());
        assertEquals("70.00", Ads.balance(a));
    }

    /**
     * The claim is made through the API rather than the screens, and the account creates a second
     * poster itself, so each tab of my ads has one known entry. Opening each entry must lead to
     * its detail screen.
     */
    @Test
    public void myAdsShowClaimedAndCreatedPostersByTab() {
        AppTests.Account a = AppTests.register("我的广告");
        String claimed = "运动鞋新品首发抢先" + System.nanoTime() % 1000;
        String poster = Ads.runningPoster(AppTests.register("广告主"), claimed, "0.40");
        JsonObject body = Ads.json("ad_id", poster);
        body.addProperty("type", 1);
        Ads.personalSlot(a);
        // Claims the poster with type 1 into the slot bought on the line before.
        Ads.ok(Ads.im(Ads.session(a), "adsense/obtain", body));
        Ads.runningPoster(a, "我的家居好物店开业", "0.20");
        MainActivity main = AppTests.signIn(a).get();

        ContentActivity mine = myAds(main);
        RecyclerView slots = Ads.listShowing(mine, MyPosterSpacePagerFragment.SpacePersonInfoFragment.class, claimed);
        // The tap goes to the row's ad_layout rather than to the row itself. The detail must then
        // list the same profile text that the claim dialog's option carries.
        tap(row(slots, rowWith(slots, claimed)).findViewById(R.id.ad_layout));
        Ads.listShowing(open(ToolbarContentActivity.class), MyPosterSpaceInfoFragment.class, "个人资料");

        // radioButton2 switches to the tab of created posters.
        tap(mine.findViewById(R.id.radioButton2));
        RecyclerView created = Ads.listShowing(mine, MyCreatePosterFragment.class, "我的家居好物店开业");
        assertEquals("投放中", text(row(created, 0), R.id.tv_label));
        tap(row(created, 0));
        // The detail of a created poster shows its bid of 0.20 as the per-click price.
        Ads.listShowing(open(ToolbarContentActivity.class), MyPosterSpaceInfoFragment.class, "0.20元/次");
    }

    /**
     * Ads.paidPoster creates a poster at 0.30 over 200 clicks, and review(poster, false) refuses
     * it. After adding 10 the balance is asserted at 70.00, and paying for the edited poster takes
     * 60 again, ending at 10.00.
     */
    @Test
    public void aRefusedPosterIsEditedAndPaidAgain() {
        AppTests.Account a = AppTests.register("再次编辑");
        String poster = Ads.paidPoster(a, "旧标题旧标题旧标题", "0.30");
        Ads.review(poster, false);
        Ads.moneyAndPayPassword(a, "10", "135790");
        assertEquals("70.00", Ads.balance(a));
        MainActivity main = AppTests.signIn(a).get();

        ContentActivity mine = myAds(main);
        tap(mine.findViewById(R.id.radioButton2));
        // The created tab must show the refused poster before its first row is opened.
        RecyclerView created = Ads.listShowing(mine, MyCreatePosterFragment.class, "审核失败");
        tap(row(created, 0));
        RecyclerView detail = Ads.listShowing(open(ToolbarContentActivity.class), MyPosterSpaceInfoFragment.class, "再次编辑");
        // withText picks the view carrying the edit text inside the matching row.
        tap(withText(row(detail, rowWith(detail, "再次编辑")), "再次编辑"));
        CreateLinkPosterFragment form = hosted(open(ToolbarContentActivity.class), CreateLinkPosterFragment.class);
        // The edit form reopens filled with the old click count of 200. Only the title is changed
        // before paying again.
        assertEquals("200", ((EditText) form.getView().findViewById(R.id.et_poster_count)).getText().toString());
        ((EditText) form.getView().findViewById(R.id.et_poster_title)).setText("新标题新标题新标题");
        tap(form.getView().findViewById(R.id.btn_poster_submit));
        Ads.payFromBalance(form, "135790");

        hosted(open(ToolbarContentActivity.class), PosterStatusFragment.class);
        // The backend still holds one poster, now with the new title and back at status 1.
        JsonObject held = Ads.held(a).getAsJsonArray("posters").get(0).getAsJsonObject();
        assertEquals("新标题新标题新标题", held.get("themeTitle").getAsString());
        assertEquals(1, held.get("status").getAsInt());
        assertEquals("10.00", Ads.balance(a));
    }

    // ---- steps ----

    /** Discover tab, then the ad union. */
    static ContentActivity unionScreen(MainActivity main) {
        // The first child of main_tabs holds the tabs. The third of them, index 2, leads to tv_ad.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        tap(tabs.getChildAt(2));
        tap(main.findViewById(R.id.tv_ad));
        return open(ContentActivity.class);
    }

    /** The union's add button, then the kind of poster; returns its form. */
    static <T extends Fragment> T form(ContentActivity union, int kind, Class<T> type) {
        tap(union.findViewById(R.id.btn_add_ad));
        // The add button shows ActionSelectionFragment in the same screen. kind is the id of the
        // view to tap there, and the chosen form opens in a new toolbar screen.
        tap(hosted(union, ActionSelectionFragment.class).getView().findViewById(kind));
        return hosted(open(ToolbarContentActivity.class), type);
    }

    /** Me tab, then my ads. */
    static ContentActivity myAds(MainActivity main) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        // The fourth tab, index 3, holds ll_my_ad.
        tap(tabs.getChildAt(3));
        tap(main.findViewById(R.id.ll_my_ad));
        ContentActivity mine = open(ContentActivity.class);
        // the server's answer on the account's groups has rebuilt the tabs (these accounts own none: two tabs)
        // before the user switches tabs
        MyPosterSpacePagerFragment slots = hosted(mine, MyPosterSpacePagerFragment.class);
        AppTests.waitFor(() -> ((android.support.v4.view.ViewPager) slots.getView().findViewById(R.id.viewPager))
                .getAdapter().getCount() == 2);
        return mine;
    }

    /** Discover tab, then the ad union; returns its list once it shows the poster. */
    static RecyclerView union(MainActivity main, String title) {
        return Ads.listShowing(unionScreen(main), PosterListFragment.class, title);
    }

    /** Opens the poster of the list and claims it into the personal slot; returns the result screen. */
    static PosterStatusFragment claim(RecyclerView union, String title) {
        // Runs the same steps as a refused claim. Only a successful claim opens the result screen,
        // which is waited for here.
        claimRefused(union, title);
        return hosted(open(ToolbarContentActivity.class), PosterStatusFragment.class);
    }

    /** Opens the poster of the list and asks to claim it into the personal slot. */
    static void claimRefused(RecyclerView union, String title) {
        Ads.tapRowWith(union, title);
        ToolbarContentActivity detail = open(ToolbarContentActivity.class);
        // The detail rows load from the server, so the test waits for the claim row before tapping
        // it.
        RecyclerView rows = hosted(detail, PosterInfoFragment.class).getView().findViewById(R.id.recyclerView);
        AppTests.waitFor(() -> rowWith(rows, "领到我的广告位") >= 0);
        tap(row(rows, rowWith(rows, "领到我的广告位")));
        // The claim row opens a dialog as the first child fragment of PosterInfoFragment. Its
        // option with the profile text picks the slot.
        MyPosterCenterDialogFragment where = (MyPosterCenterDialogFragment) hosted(detail, PosterInfoFragment.class)
                .getChildFragmentManager().getFragments().get(0);
        tap(withText(where.getView(), "个人资料"));
    }

    /**
     * Fails with an exception if root has no view with this id or the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first for the first ImageView with a click listener. A nested group that
     * holds a match is searched again to return it. Null means no image has loaded yet, which the
     * banner wait relies on.
     */
    private static View firstImage(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) {
                return v;
            }
            if (v instanceof ViewGroup && firstImage((ViewGroup) v) != null) {
                return firstImage((ViewGroup) v);
            }
        }
        return null;
    }

    /** The poster messages the member's IM client gets in the group (their content). */
    private static String sharedPoster(String imToken, String group) {
        StringBuilder b = new StringBuilder();
        // Every poll sends the same query, and the contents of all matching messages are joined,
        // so a title in any one of them satisfies the contains check.
        String raw = Ads.getText("http://imcloud.example/poll?token=" + imToken + "&after=0");
        for (JsonElement e : new JsonParser().parse(raw).getAsJsonObject().getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            // Only messages sent to this group with the share-poster object name count.
            if (group.equals(m.get("targetId").getAsString()) && "second:sharePoster".equals(m.get("objectName").getAsString())) {
                b.append(m.get("content").getAsString());
            }
        }
        return b.toString();
    }
}
