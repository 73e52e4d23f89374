/*
 * Shows a grid of refund attachments, in which a bean with file type 0 is an image and file type
 * -1 is the "add file" tile. Click handlers are attached once per holder and read the position
 * only when tapped; taps are passed to `OnFileClickListener` as `onDelete` or `onAdd`. How the
 * list changes in response is up to the caller.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.RefundFileBean;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.multi_image_selector.view.SquaredImageView;

import java.util.List;

public class RefundFileAdapter extends RecyclerView.Adapter<RefundFileAdapter.FileItemHolder> {
    private List<RefundFileBean> data;
    private OnFileClickListener listener;
    /**
     * When false, the delete button is hidden on image items; the placeholder never shows it.
     */
    private boolean isEditable = true;

    public RefundFileAdapter(List<RefundFileBean> data, OnFileClickListener listener, boolean isEditable) {
        this.data = data;
        this.listener = listener;
        this.isEditable = isEditable;
    }

    /**
     * Caches the three child views so that binding does not look them up again.
     */
    class FileItemHolder extends RecyclerView.ViewHolder {
        SquaredImageView imageView;
        AppCompatImageView btnDelete;
        AppCompatImageView videoPlay;

        FileItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.network_img);
            btnDelete = itemView.findViewById(R.id.ivDelete);
            videoPlay = itemView.findViewById(R.id.iv_video_play);
        }
    }

    @NonNull
    @Override
    public FileItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_refund_file_item, parent, false);
        FileItemHolder holder = new FileItemHolder(itemView);
        // `getAdapterPosition` is read at click time, so the index stays right after items are
        // inserted or removed above this holder.
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(holder.getAdapterPosition());
            }
        });
        holder.imageView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    /**
     * Clicks that arrive while the holder has no position are dropped; only the placeholder calls
     * `onAdd`, and tapping an image does nothing.
     */
    private void onItemClick(View view, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // -1 marks the "add file" placeholder item
        if (data.get(position).getFileType() == -1) {
            if (listener != null) {
                listener.onAdd(position);
            }
        }
    }

    /**
     * The list is not redrawn here, so the new value only shows once rows are bound again.
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    @Override
    public void onBindViewHolder(@NonNull FileItemHolder holder, int position) {
        RefundFileBean item = data.get(position);
        int fileType = item.getFileType();
        // Any file type other than 0 or -1 changes nothing, so the holder keeps whatever its
        // previous binding set.
        switch (fileType) {
            case 0:
                holder.videoPlay.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                ImageLoaderManager.getInstance().displayImage(item.getFileUrl(), holder.imageView);
                break;
            case -1:
                holder.videoPlay.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.iv_refund_file);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted like any other bean, so a list holding only the add tile has
        // a count of 1.
        return data.size();
    }

    public interface OnFileClickListener {
        void onDelete(int position);
        void onAdd(int position);
    }
}
