/*
 * Exercises the agent entry of the Me tab. The backend's operator API grants an account a region
 * and posts incomes to it. The test then signs in and checks the region list, the total income, a
 * region's details, the purchase records and, for a non-agent, the application screen.
 * openAgentEntry sets the isAgent preference before sign-in to choose which screen the entry
 * opens, and Packets.next picks up each screen after a tap. Screens left open are closed after
 * every test.
 */
package com.valvatro.second.redpck;

import static com.valvatro.second.redpck.Packets.click;
import static com.valvatro.second.redpck.Packets.json;
import static com.valvatro.second.redpck.Packets.tap;
import static com.valvatro.second.redpck.Packets.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinStatisticsActivity;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinTotalIncomeActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.frag.wallet.GoldCoinDetailedFragment;
import com.valvatro.second.secondui.frag.wallet.GoldCoinStatisticsFragment;
import com.valvatro.second.secondui.agent.AgentApplyActivity;
import com.valvatro.second.secondui.agent.MyAgentActivity;
import com.valvatro.second.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The agent entry of the Me tab, from the launcher on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AgentJobsTest {

    /**
     * The area name sent with each grant. The screens must show it back unchanged.
     */
    private static final String AREA = "浙江省杭州市西湖区北山街道";

    @After
    public void closeScreens() {
        Packets.closeAll();
    }

    @Test
    public void agentEntryShowsMyRegionsWithTheirIncome() {
        AppTests.Account a = AppTests.register("代理人");
        String region = grant(a);
        // This is the first day of last month, so the income of 100 counts toward the total but
        // not toward today or this month. With 20 posted today, the total is 120 and today and
        // this month are each 20.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        income(region, 100, lastMonth.getTimeInMillis(), "服装");
        income(region, 20, System.currentTimeMillis(), "服装");
        MyAgentActivity agents = openAgentEntry(a, MyAgentActivity.class);
        RecyclerView list = agents.findViewById(R.id.rv_agent_list);
        // The row and the total load separately, so the wait needs both the row's title view and a
        // total of 120.
        AppTests.waitFor(() -> Packets.row(list, 0).findViewById(R.id.tv_title) != null
                && text(agents.getWindow().getDecorView(), R.id.tv_total_income).equals("120"));
        View row = Packets.row(list, 0);
        assertEquals(AREA, text(row, R.id.tv_title));
        assertEquals("今日收益: 20", text(row, R.id.tv_all_income));
        assertEquals("总收益: 120", text(row, R.id.tv_today_income));
        // 1200 is the person count that grant sends.
        assertEquals("地区人数：1200人", text(row, R.id.tv_desc));

        click(agents, R.id.cl_total_income);
        GoldCoinTotalIncomeActivity total = Packets.next(GoldCoinTotalIncomeActivity.class);
        RecyclerView months = total.findViewById(R.id.rv_income);
        // One granted region gives one entry in the income list.
        AppTests.waitFor(() -> months.getAdapter().getItemCount() == 1
                && Packets.row(months, 0).findViewById(R.id.tv_address) != null);
        assertEquals("120", text(total.getWindow().getDecorView(), R.id.tv_total_income));
        assertEquals("本月收益 20秒豆", text(total.getWindow().getDecorView(), R.id.tv_month_income));
        assertEquals(AREA, text(Packets.row(months, 0), R.id.tv_address));
    }

    @Test
    public void incomeDetailsOfARegionListItsIncomesAndSumThemByKind() {
        AppTests.Account a = AppTests.register("看明细");
        String region = grant(a);
        long now = System.currentTimeMillis();
        // Three incomes of two kinds, 30, 12 and 8, sum to 50. The list must show the last income
        // posted, 8, first and 12 second.
        income(region, 30, now, "服装");
        income(region, 12, now, "数码产品");
        income(region, 8, now, "服装");

        MyAgentActivity agents = openAgentEntry(a, MyAgentActivity.class);
        RecyclerView list = agents.findViewById(R.id.rv_agent_list);
        AppTests.waitFor(() -> Packets.row(list, 0).findViewById(R.id.tv_income_details) != null);
        tap(Packets.row(list, 0).findViewById(R.id.tv_income_details));
        GoldCoinStatisticsActivity details = Packets.next(GoldCoinStatisticsActivity.class);
        View detailed = RedPacketJobsTest.fragmentView(details, GoldCoinDetailedFragment.class);
        RecyclerView rows = detailed.findViewById(R.id.rv_gold_coin);
        AppTests.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 3
                && text(detailed, R.id.tv_count).equals("50"));
        assertEquals("服装", text(Packets.row(rows, 0), R.id.tv_content));
        assertEquals("8", text(Packets.row(rows, 0), R.id.tv_money));
        assertEquals("12", text(Packets.row(rows, 1), R.id.tv_money));

        // The statistics page is the second fragment of the screen. Its value of 50 repeats the
        // detailed sum.
        GoldCoinStatisticsFragment statistics = (GoldCoinStatisticsFragment) details.getSupportFragmentManager()
                .getFragments().get(1);
        AppTests.waitFor(() -> text(statistics.getView(), R.id.tv_coin).equals("50"));
        // The arc view's labels are read through ReflectionHelpers from its texts field. They must
        // name the two kinds once each, in the asserted order.
        List<String> kinds = ReflectionHelpers.getField(statistics.getView().findViewById(R.id.arcview_gold_coin_statistics),
                "texts");
        assertEquals(Arrays.asList("服装", "数码产品"), kinds);
    }

    @Test
    public void purchaseRecordsListMyRegionsAsSignedOffline() {
        AppTests.Account a = AppTests.register("查记录");
        grant(a);
        MyAgentActivity agents = openAgentEntry(a, MyAgentActivity.class);
        // Calls the toolbar's right-text handler directly with a null view to open the purchase
        // records.
        agents.onHeadRightTxtOnClick(null);
        ToolbarContentActivity records = Packets.next(ToolbarContentActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_history_list);
        AppTests.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(AREA, text(Packets.row(list, 0), R.id.tv_title));
        assertEquals("共计1份", text(Packets.row(list, 0), R.id.tv_total));

        tap(Packets.row(list, 0));
        RecyclerView info = Packets.next(ToolbarContentActivity.class).findViewById(R.id.recyclerview);
        // The record's detail has ten rows. The first holds the offline purchase, the ninth the
        // account's phone and the last the signing-time label.
        AppTests.waitFor(() -> info.getAdapter() != null && info.getAdapter().getItemCount() == 10);
        assertEquals("线下", text(Packets.row(info, 0), R.id.tv_content));
        assertEquals(a.phone, text(Packets.row(info, 8), R.id.tv_content));
        assertEquals("签约时间", text(Packets.row(info, 9), R.id.tv_label));
    }

    @Test
    public void entryOfOneWhoIsNoAgentOpensTheApplication() {
        // Another account holds the town, so the application's ticker has a row naming the area.
        grant(AppTests.register("早代理"));
        AppTests.Account b = AppTests.register("想代理");

        AgentApplyActivity apply = openAgentEntry(b, AgentApplyActivity.class);
        RecyclerView ticker = apply.findViewById(R.id.rv_agent_list);
        AppTests.waitFor(() -> text(Packets.row(ticker, 0), R.id.tv_label).contains("成为" + AREA + "乡/镇代理"));
        assertEquals("乡/镇代理", text(apply.getWindow().getDecorView(), R.id.tv_select_level));
        click(apply, R.id.btn_submit);
        // With online purchase closed, submitting ends in a dialog with that text.
        Packets.dialogWith("暂未开通线上购买");
    }

    /**
     * Signs in and taps "我的代理" on the Me tab; returns the screen it opens. The list of my regions opens on the
     * device that bought the agency: it keeps that in its "isAgent" preference (BuySuccessActivity).
     */
    private static <T extends android.app.Activity> T openAgentEntry(AppTests.Account a, Class<T> opens) {
        // commit writes the preference synchronously, so it is in place before sign-in. A value of
        // 1 sends the entry to the region list, and 0 sends it to the application.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putInt("isAgent", opens == MyAgentActivity.class ? 1 : 0).commit();
        MainActivity main = Packets.signIn(a);
        // mViewPager is static on MainActivity. Item 3 is the tab holding ll_open_agent, reached
        // without a scroll animation.
        MainActivity.mViewPager.setCurrentItem(3, false);
        tap(main.findViewById(R.id.ll_open_agent));
        return Packets.next(opens);
    }

    /** The backend's operator makes the account the agent of a town (online purchase is closed). */
    private static String grant(AppTests.Account a) {
        // Grants level 4 with a town-level area id. The result's id is the region that income
        // later posts to as agent_id.
        JsonObject body = json("user_id", a.id, "level", "4", "area_id", "330106001", "area_name", AREA);
        body.addProperty("person", 1200);
        return operator("agent/grant", body).getAsJsonObject("result").get("id").getAsString();
    }

    private static void income(String region, long gold, long at, String type) {
        JsonObject body = json("agent_id", region, "type", type);
        body.addProperty("gold", gold);
        body.addProperty("at", at);
        operator("agent/income", body);
    }

    private static JsonObject operator(String path, JsonObject body) {
        JsonObject o = new JsonParser().parse(AppTests.operator(path, body.toString())).getAsJsonObject();
        // Any answer whose code is not 200 fails the test, with the whole answer as the message.
        assertTrue(o.toString(), o.get("code").getAsInt() == 200);
        return o;
    }
}
