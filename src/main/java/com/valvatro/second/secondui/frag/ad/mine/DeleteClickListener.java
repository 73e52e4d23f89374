/*
 * Binds one record row's delete button to a confirmation popup. When the prompt button is pressed,
 * it passes the record's obtain id and the holder's adapter position to
 * MyPosterRecordListFragment.deletePosterRecord, which sends the request and removes the row.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.bean.poster.PosterRecord;

import io.rong.imkit.utilities.PromptPopupDialog;

// Asks for confirmation before deleting a poster record.
class DeleteClickListener implements View.OnClickListener {
    final MyPosterRecordListFragment fragment;
    final PosterRecord.Item model;
    final QuickAdapter.QuickViewHolder holder;

    DeleteClickListener(MyPosterRecordListFragment fragment, PosterRecord.Item model, QuickAdapter.QuickViewHolder holder) {
        this.fragment = fragment;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter position is read inside the lambda, when the user confirms, rather than when
        // the listener is built. That way it reflects rows removed since this row was bound.
        PromptPopupDialog.newInstance(fragment.getContext(), "确定要删除这条记录吗?")
                .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                .setPromptButtonClickedListener(
                        () -> fragment.deletePosterRecord(model.getObtainId(), holder.getAdapterPosition()))
                .show();
    }
}
