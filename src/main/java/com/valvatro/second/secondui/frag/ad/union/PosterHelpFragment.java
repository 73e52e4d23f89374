/*
 * Shows a fixed help list of questions and answers about ad slots in the base list screen. Each
 * row is a Triple whose first value picks the row layout and whose other two values hold the
 * question and answer text. Refreshing rebuilds the whole list, and a FinishActivityEvent from the
 * event bus closes the screen.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.base.Triple;
import com.valvatro.second.secondui.bean.FinishActivityEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterHelpFragment extends BaseListFragment<Triple<Integer, String, String>> {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on event bus use in the base fragment so the @Subscribe handler below can receive
        // FinishActivityEvent.
        setOpenEventBus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent event) {
        finish();
    }

    @Override
    protected int getItemViewLayout(int position) {
        // Type 0 is a two-text question row and type 1 uses the tab pager layout; any other type
        // returns 0 as the layout id.
        switch (dataSource.get(position).first) {
            case 0:
                return R.layout.simple_item_text_3;
            case 1:
                return R.layout.rv_tab_pager;
            default:
                return 0;
        }
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull Triple<Integer, String, String> model) {
        // Only type 0 rows get text bound; the type 1 row is shown with its layout as it is.
        switch (model.first) {
            case 0:
                holder.setText(R.id.text1, model.second).setText(R.id.text2, model.third);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first keeps repeated refreshes from duplicating the fixed rows.
        dataSource.clear();
        dataSource.add(new Triple<>(0, "秒音有哪些广告类型？",
                "广告分为个人资料广告、好友圈广告、普通群广告、店铺群广告。"));
        // The blank type 1 row places the tab pager layout between the first answer and the rest
        // of the questions.
        dataSource.add(new Triple<>(1, "", ""));
        dataSource.add(new Triple<>(0, "我可以使用这些广告位吗？",
                "可以，个人广告位需要购买获得，其他三种无需购买。这些广告位默认展示秒音平台的广告，也可展示您自己的广告，当他人点击您展示的广告后，您将会获得来自广告主的收益。"));
        dataSource.add(new Triple<>(0, "我可以无限次领取广告吗？",
                "不可以，每人每天只可领取10个广告。"));
        dataSource.add(new Triple<>(0, "我可以无限次点击广告吗？",
                "每人每天点击同一个广告只能获取一次点击收益。\n每人每天有效点击广告的次数为50次，超过50次则不计算收益。"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {

    }
}
