/*
 * Checks the limits the poster jobs depend on. A link form with a bid or click count outside the
 * allowed range is refused on the screen, and the backend refuses the same values when they are
 * sent straight to it. A user can neither claim one poster twice nor claim into a full personal
 * slot. The tests reach the form and the union through PosterJobsTest's steps and read the
 * refusals from ShadowToast.
 */
package com.valvatro.second.poster;

import static com.valvatro.second.poster.Ads.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.frag.ad.union.CreateLinkPosterFragment;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the poster jobs rest on: the form's and the backend's limits, one claim per user. */
@RunWith(RobolectricTestRunner.class)
public class PosterRulesTest {

    /**
     * These are the exact messages that both the form's toasts and the backend's answers must
     * carry, for bids of 0.1 to 100 and click counts of 200 to 100000.
     */
    private static final String BID_RULE = "广告出价最低为0.1元,最高100元";
    private static final String CLICKS_RULE = "点击次数最少200，最多100000";

    @Test
    public void aBidOrClickCountOutOfRangeIsRefused() {
        AppTests.Account a = AppTests.register("出价规则");
        MainActivity main = AppTests.signIn(a).get();
        CreateLinkPosterFragment form = PosterJobsTest.form(PosterJobsTest.unionScreen(main), R.id.tv_link_adv,
                CreateLinkPosterFragment.class);
        Ads.fill(form, "出价规则测试广告标题", "0.05", "200");
        View submit = form.getView().findViewById(R.id.btn_poster_submit);
        // A bid of 0.05, below the minimum, leaves submit disabled, so no toast is checked for it.
        assertFalse(submit.isEnabled());

        // Each case sits one step past a bound: 100.01 over the bid maximum, 199 under the click
        // minimum and 100001 over the click maximum. The backend must hold no poster afterwards.
        refused(form, "100.01", "200", BID_RULE);
        refused(form, "1", "199", CLICKS_RULE);
        refused(form, "1", "100001", CLICKS_RULE);
        assertEquals(0, Ads.held(a).getAsJsonArray("posters").size());

        JsonObject p = Ads.json("themeTitle", "出价规则测试广告标题", "themeImg", "http://imcloud.example/files/b.jpg",
                "url", "http://web.example/", "bid", "0.05");
        p.addProperty("type", 2);
        p.addProperty("categoryId", 1);
        p.addProperty("totalClicks", 200);
        // The first call sends 0.05 with 200 clicks and is refused for the bid. The second sends a
        // valid bid of 1 with 100001 clicks and is refused for the clicks.
        String[] s = Ads.session(a);
        assertEquals(BID_RULE, Ads.im(s, "advertising/create", p).get("message").getAsString());
        p.addProperty("bid", "1");
        p.addProperty("totalClicks", 100001);
        assertEquals(CLICKS_RULE, Ads.im(s, "advertising/create", p).get("message").getAsString());
    }

    /**
     * The account claims the first poster through the API into its only slot, then tries again
     * through the screens. The same poster draws the already-claimed toast, the second poster the
     * full-slot toast, and the backend still holds one claim.
     */
    @Test
    public void aSecondClaimAndAClaimIntoAFullSlotAreRefused() {
        AppTests.Account advertiser = AppTests.register("广告主");
        String first = "二次领取规则测试" + System.nanoTime() % 1000;
        String second = "广告位已满规则测试" + System.nanoTime() % 1000;
        String poster = Ads.runningPoster(advertiser, first, "0.30");
        Ads.runningPoster(advertiser, second, "0.30");
        AppTests.Account a = AppTests.register("领两次");
        JsonObject body = Ads.json("ad_id", poster);
        body.addProperty("type", 1);
        Ads.personalSlot(a);
        Ads.ok(Ads.im(Ads.session(a), "adsense/obtain", body));
        MainActivity main = AppTests.signIn(a).get();
        RecyclerView union = PosterJobsTest.union(main, second);

        // Clears earlier toasts, so the wait can pass only on a toast from these claims.
        ShadowToast.reset();
        PosterJobsTest.claimRefused(union, first);
        AppTests.waitFor(() -> "您已领取过该广告".equals(ShadowToast.getTextOfLatestToast()));
        PosterJobsTest.claimRefused(union, second);
        AppTests.waitFor(() -> "个人广告位已满，请先购买个人广告位".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Ads.held(a).getAsJsonArray("claims").size());
    }

    /**
     * The toast is read right after the tap with no wait, so it must be shown during the tap
     * itself.
     */
    private static void refused(CreateLinkPosterFragment form, String bid, String clicks, String toast) {
        ((EditText) form.getView().findViewById(R.id.et_poster_out_price)).setText(bid);
        ((EditText) form.getView().findViewById(R.id.et_poster_count)).setText(clicks);
        ShadowToast.reset();
        tap(form.getView().findViewById(R.id.btn_poster_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
