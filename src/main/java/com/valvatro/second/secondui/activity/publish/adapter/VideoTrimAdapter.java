/*
 * Holds VideoEditInfo entries and shows each one as a thumbnail image loaded from its file path.
 * Entries are appended one at a time with addItemVideoInfo, which notifies the RecyclerView of the
 * single insert. Every thumbnail ImageView is given the same width, itemW, when its holder is
 * created.
 */
package com.valvatro.second.secondui.activity.publish.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.publish.model.VideoEditInfo;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTrimAdapter extends RecyclerView.Adapter {

    private List<VideoEditInfo> lists = new ArrayList<>();

    /**
     * The pixel width applied to every thumbnail; it is fixed at construction.
     */
    private int itemW;

    public VideoTrimAdapter(int itemW) {
        this.itemW = itemW;
    }

    /**
     * Returns the live list, so changes made through it reach the RecyclerView only if the caller
     * notifies the adapter.
     */
    public List<VideoEditInfo> getDatas() {
        return lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VideoHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoHolder vh = (VideoHolder) holder;
        ImageLoaderManager.getInstance().displayImage(new File(lists.get(position).path), vh.img);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        lists.add(info);
        // The new item's index is size minus one; after the third add, position 2 is notified.
        notifyItemInserted(lists.size() - 1);
    }

    private final class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        VideoHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.thumb);

            // The cast requires the thumbnail's parent in the item layout to be a LinearLayout, or
            // a ClassCastException is thrown. The width is set once per holder because it is the
            // same for every item.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
            lp.width = itemW;
            img.setLayoutParams(lp);
        }
    }
}
