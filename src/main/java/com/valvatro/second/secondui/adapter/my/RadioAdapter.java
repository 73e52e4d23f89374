/*
 * A single-choice list where each row shows a name with a checked or unchecked icon, and tapping a
 * row checks it and unchecks every other row. The adapter changes the `isChecked` flags on the
 * shared `RadioBean` list in place, tells the optional listener the chosen name and id, and
 * redraws the list so the icons follow the flags.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.RadioBean;

import java.util.List;

/**
 * 单选列表适配器，点击某项时选中该项并取消其余项
 */
public class RadioAdapter extends BaseQuickAdapter<RadioBean, BaseViewHolder> {
    /**
     * Optional callback; while it is null, taps still change the selection but nobody is told.
     */
    private OnRadioClickListener mListener;

    private Context mContext;

    /**
     * The context passed in is kept to look up the check-icon drawables in `convert`.
     */
    public RadioAdapter(Context context, @Nullable List<RadioBean> data) {
        super(R.layout.item_refund_cause, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RadioBean item) {

        ConstraintLayout parent = helper.itemView.findViewById(R.id.cl_layout);
        AppCompatImageView iv_checked = helper.itemView.findViewById(R.id.iv_checked);
        AppCompatTextView tv_cause = helper.itemView.findViewById(R.id.tv_cause);
        tv_cause.setText(item.getName());
        // The icon depends only on the bean's flag, so the selection is held in the data and not
        // in the views.
        if (item.isChecked()) {
            iv_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_checked_blue));
        } else {
            iv_checked.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_false));
        }

        // The listener is set again on every bind so that it captures the item now shown in this
        // recycled row.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are compared with `equals` on the clicked item's id, so that id must not be
                // null; if several beans share it, each is checked and each is reported to the
                // listener.
                String id = item.getId();
                for (RadioBean radioBean : getData()) {
                    if (id.equals(radioBean.getId())) {
                        radioBean.isChecked = true;
                        if (mListener != null) {
                            mListener.choice(radioBean.getName(), radioBean.getId());
                        }
                    } else {
                        radioBean.isChecked = false;
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setOnRadioClickListener(OnRadioClickListener onClickListener) {
        this.mListener = onClickListener;
    }

    public interface OnRadioClickListener {
        void choice(String name, String id);
    }
}
