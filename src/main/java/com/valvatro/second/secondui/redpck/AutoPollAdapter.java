/*
 * Adapter for an endless RecyclerView of red-packet images. It reports Integer.MAX_VALUE items,
 * and every row inflates item_red_packet_2 and shows the drawable picked by type rather than by
 * position. An optional listener receives the adapter position of a tapped row.
 */
package com.valvatro.second.secondui.redpck;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvatro.second.R;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    private Context mContext;
    private final List<String> mData;
    private int type;
    /**
     * Null until set. It is checked at bind time, so rows bound earlier get no click handler until
     * they are bound again.
     */
    private onItemClickListerer onItemClickListerer;

    public void setOnItemClickListerer(onItemClickListerer onItemClickListerer) {
        this.onItemClickListerer = onItemClickListerer;
    }

    public interface onItemClickListerer {
        void onItemClick(int position);
    }

    public AutoPollAdapter(Context mContext, List<String> data, int type) {
        mData = data;
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet_2, parent, false);
        return new BaseViewHolder(
                itemView
        );
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Type 1 shows red_packet_item and type 2 shows second_red_pck_item. Any other value
        // leaves the layout's image, or a recycled row's image, unchanged.
        if (type == 1) {
            holder.iv.setImageResource(R.drawable.red_packet_item);
        } else if (type == 2) {
            holder.iv.setImageResource(R.drawable.second_red_pck_item);
        }
        if (onItemClickListerer != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time and can be any value up to
                    // Integer.MAX_VALUE - 1.
                    onItemClickListerer.onItemClick(position);
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        // The maximum int count makes scrolling appear endless.
        return Integer.MAX_VALUE;
    }


    class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;

        public BaseViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.img);

        }

    }
}
