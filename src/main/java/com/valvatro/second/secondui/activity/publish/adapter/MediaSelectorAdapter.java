/*
 * A RecyclerView adapter over a list of MediaFile items that picks a video cell when an item's
 * duration is positive and a photo cell otherwise. The video cell also shows the duration
 * formatted as mm:ss. One OnItemClickListener is used for two things: it receives item clicks, and
 * while binding it decides for each position whether the check box shows. Checked items with a
 * visible check box are darkened by a translucent black color filter. The list is held by
 * reference, so the caller changes it and must notify the adapter itself.
 */
package com.valvatro.second.secondui.activity.publish.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.publish.model.MediaFile;
import com.valvatro.second.secondui.activity.publish.widget.SquareImageView;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MediaSelectorAdapter extends RecyclerView.Adapter<MediaSelectorAdapter.BaseMediaHolder> {

    private ArrayList<MediaFile> models;
    private OnItemClickListener listener;

    public MediaSelectorAdapter(ArrayList<MediaFile> models, OnItemClickListener listener) {
        this.models = models;
        this.listener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means video and 0 means photo; onCreateViewHolder treats every type other than 0
        // as video.
        return models.get(position).getDuration() > 0l ? 1 : 0;
    }

    @NonNull
    @Override
    public BaseMediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMediaHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            viewHolder = new PhotoHolder(inflater.inflate(R.layout.select_item_photo, parent, false));
        } else {
            viewHolder = new VideoHolder(inflater.inflate(R.layout.select_item_video, parent, false));
        }
        BaseMediaHolder holder = viewHolder;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created,
                // because a holder is reused for different positions.
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while the item is being removed or the layout is
                // pending, so out-of-range clicks are ignored.
                if (position < 0 || position >= getItemCount()) {

                } else {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMediaHolder holder, int position) {
        // The listener must be non-null by the time items are bound, because bindView calls it
        // with no null check, even though the click handler allows null.
        holder.bindView(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class VideoHolder extends BaseMediaHolder {

        private AppCompatTextView duration;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            duration = itemView.findViewById(R.id.tv_duration);
        }

        @Override
        public void bindView(MediaFile mf, OnItemClickListener listener) {
            super.bindView(mf, listener);
            // Sets the duration text after the base class has bound the image and check box.
            duration.setText(getVideoDuration(mf.getDuration()));
        }

        /**
         * Durations under one second show as "00:01", so a clip never displays zero. Longer
         * durations are formatted in UTC so no time-zone offset is added: 75000 ms gives "01:15".
         * Minutes wrap past an hour, so 3725000 ms gives "02:05".
         */
        private String getVideoDuration(long time) {
            if (time < 1000l) {
                return "00:01";
            } else {
                Date date = new Date(time);
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(date);
            }
        }
    }

    /**
     * Adds nothing to the base holder; it exists so the photo layout has its own holder type.
     */
    public class PhotoHolder extends BaseMediaHolder {

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class BaseMediaHolder extends RecyclerView.ViewHolder {

        private SquareImageView imageView;
        private AppCompatCheckBox cb;

        BaseMediaHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_cover);
            cb = itemView.findViewById(R.id.cb_check);
        }

        public void bindView(MediaFile mf, OnItemClickListener listener) {
            // The checked state is set on every bind because a recycled holder still shows the
            // previous item's state.
            cb.setChecked(mf.isChecked());
            if (listener.isCheckBoxVisible(getAdapterPosition())) {
                cb.setVisibility(View.VISIBLE);
                // A checked item gets the translucent black overlay #77000000; an unchecked one
                // gets a fully transparent filter.
                imageView.setColorFilter(Color.parseColor(mf.isChecked() ? "#77000000" : "#00000000"));
            } else {
                // Clears the filter explicitly so a recycled view does not keep the overlay from
                // an earlier checked item.
                imageView.setColorFilter(Color.parseColor("#00000000"));
                cb.setVisibility(View.GONE);
            }
            // The image is loaded from the file at the item's path.
            ImageLoaderManager.getInstance().displayImage(new File(mf.getPath()), imageView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Queried on every bind, so changing the answer only takes effect once the affected items
         * are re-bound.
         */
        boolean isCheckBoxVisible(int position);
    }

}
