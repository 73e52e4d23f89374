/*
 * Drops down a four-column grid of poster types; setModels fills it, and tapping an item records
 * that item as the selection and closes the popup. Callers read the choice with getSelectResult,
 * which stays null until an item is tapped and keeps the last choice across later openings.
 */
package com.valvatro.second.secondui.frag.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.http.bean.response.PosterTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class PosterTypePopupWindow extends PopupWindow implements QuickAdapter.OnItemClickListener {
    private List<PosterTypeResponse.Result> models = new ArrayList<>();
    /**
     * Built on the models list itself; setModels changes that same list in place and then notifies
     * the adapter.
     */
    private Adapter adapter = new Adapter(models);
    private PosterTypeResponse.Result selectResult;

    public PosterTypePopupWindow(Context context) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundColor(Color.parseColor("#FEFDFD"));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // With the non-null background set below, a touch outside the popup dismisses it.
        setOutsideTouchable(true);
        // Spans the full screen width.
        setWidth(context.getResources().getDisplayMetrics().widthPixels);
        // A colour of 0 is fully transparent, so only the RecyclerView's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setModels(List<PosterTypeResponse.Result> models) {
        // Copies the given items, so later changes to the caller's list do not reach the popup
        // until setModels is called again.
        this.models.clear();
        this.models.addAll(models);
        adapter.notifyDataSetChanged();
    }

    public PosterTypeResponse.Result getSelectResult() {
        return selectResult;
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View v, int position) {
        // position indexes models directly, matching the adapter's rows.
        selectResult = models.get(position);
        dismiss();
    }

    private static class Adapter extends QuickAdapter<PosterTypeResponse.Result> {

        Adapter(@NonNull List<PosterTypeResponse.Result> data) {
            super(data);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.simple_item_text_0;
        }

        @Override
        protected void convert(@NonNull QuickViewHolder holder, @NonNull PosterTypeResponse.Result item) {
            AppCompatTextView textView = holder.getView(R.id.text1);
            if (textView != null) {
                textView.setText(item.getName());
                textView.setSingleLine(true);
                // Each label is one line about five ems wide at 12sp on a light grey fill.
                textView.setEms(5);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            }
        }
    }
}
