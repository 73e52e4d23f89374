/*
 * Hosts the user's poster screen. A radio group swaps the child fragment in R.id.container between
 * MyPosterSpacePagerFragment, which receives this fragment's own arguments, and
 * MyCreatePosterFragment. The record button shows only on the first tab and opens
 * MyPosterRecordListFragment. The help button opens PosterHelpFragment, and both the finish button
 * and any FinishActivityEvent close the screen.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RadioGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.frag.ad.union.PosterHelpFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPosterMainFragment extends ChenjieFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Kept as a field because onCheckedChanged toggles its visibility for each tab.
     */
    private AppCompatTextView record;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_poster;
    }

    @Override
    protected void initView(View view) {
        setOpenEventBus(true);
        find(view, R.id.finish).setOnClickListener(this);
        record = find(view, R.id.record);
        record.setOnClickListener(this);
        find(view, R.id.help).setOnClickListener(this);
        ((RadioGroup) find(view, R.id.radioGroup)).setOnCheckedChangeListener(this);
        // Loads the first tab at startup by calling the handler directly; group is null here and
        // the handler ignores it. This must come after record is assigned, because the handler
        // changes its visibility.
        onCheckedChanged(null, R.id.radioButton1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent finishActivityEvent) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.help:
                ToolbarContentActivity.push(this, "帮助说明", PosterHelpFragment.class.getName(), null);
                break;
            case R.id.record:
                ContentActivity.push(this, MyPosterRecordListFragment.class.getName(), null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        if (checkedId == R.id.radioButton1) {
            record.setVisibility(View.VISIBLE);
            fragment = new MyPosterSpacePagerFragment();
            // Forwards whatever arguments this screen was opened with to the pager.
            fragment.setArguments(getArguments());
        } else {
            record.setVisibility(View.GONE);
            fragment = new MyCreatePosterFragment();
        }
        // commitNow applies the swap synchronously. Each switch builds a new fragment, so the
        // previous tab's list state is not kept.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitNow();
    }
}
