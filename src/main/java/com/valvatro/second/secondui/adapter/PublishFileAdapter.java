/*
 * Shows a grid of selectable files in a RecyclerView, where file type -1 is the add tile, 0 an
 * image and 1 a video. onCreateViewHolder wires the delete and tap handlers once per holder. Taps
 * go to onItemClick, which calls back onAdd for the add tile and opens PhotoActivity for images or
 * Mp4PlayActivity for videos. onBindViewHolder sets each view's visibility per type, showing the
 * delete button only on images and only while editable. The six-argument constructor also turns on
 * the collect action and passes the sender id, name and timestamp to the preview screens.
 */
package com.valvatro.second.secondui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.Mp4PlayActivity;
import com.valvatro.second.secondui.util.preview.PhotoActivity;
import com.valvatro.second.secondui.view.multi_image_selector.view.SquaredImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件展示和选择适配器
 */

public class PublishFileAdapter extends RecyclerView.Adapter<PublishFileAdapter.FileItemHolder> {
    private List<SelectableFileBean> data;
    private OnFileClickListener listener;
    /**
     * Defaults to true, so adapters built with the first constructor show delete buttons on
     * images.
     */
    private boolean isEditable = true;

    /**
     * Set only by the six-argument constructor; while false, userId, nickName and timestamp stay
     * unset and are not sent to the preview screens.
     */
    private boolean showCollectAction;
    private String userId;
    private String nickName;
    private long timestamp;

    public PublishFileAdapter(List<SelectableFileBean> data, OnFileClickListener onFileClickListener) {
        this.data = data;
        this.listener = onFileClickListener;
    }

    public PublishFileAdapter(List<SelectableFileBean> data, OnFileClickListener onFileClickListener, boolean editable) {
        this.data = data;
        this.listener = onFileClickListener;
        this.isEditable = editable;
    }

    public PublishFileAdapter(List<SelectableFileBean> data, OnFileClickListener onFileClickListener, boolean editable, String userId, String nickName, long timestamp) {
        this.data = data;
        this.listener = onFileClickListener;
        this.isEditable = editable;
        this.showCollectAction = true;
        this.userId = userId;
        this.nickName = nickName;
        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public PublishFileAdapter.FileItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_video_item, parent, false);
        FileItemHolder holder = new FileItemHolder(view);

        // The position is read at click time rather than captured at creation, since the holder is
        // reused for other positions.
        holder.btnDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(holder.getAdapterPosition());
            }
        });
        holder.imageView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the item was removed or not yet laid out, so the tap is dropped.
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(v, position);
            }
        });

        return holder;
    }

    private void onItemClick(final View view, int position) {
        Context context = view.getContext();
        SelectableFileBean fileBean = data.get(position);
        switch (fileBean.getFileType()) {
            case -1:
                if (listener != null) {
                    listener.onAdd(position);
                }
                break;
            case 0:
                // One entry is made for every item, not only images, so the clicked position
                // indexes the same file in the photo list; for example, tapping index 2 opens the
                // viewer at entry 2.
                ArrayList<PhotoEntity> photo = new ArrayList<>();
                for (SelectableFileBean item : data) {
                    PhotoEntity entity = new PhotoEntity(item.getFilePath());
                    photo.add(entity);
                }
                Intent intent = new Intent(context, PhotoActivity.class);
                if(showCollectAction){
                    intent.putExtra("sendUserId", userId);
                    intent.putExtra("sendUserName", nickName);
                    intent.putExtra("sendTimeStamp", String.valueOf(timestamp));
                    intent.putExtra("showCollectAction", showCollectAction);
                }
                intent.putParcelableArrayListExtra("photo_show", photo);
                // The viewer receives the start index as a String, not an int.
                intent.putExtra("position", String.valueOf(position));
                context.startActivity(intent);

                break;
            case 1:
                if (showCollectAction){
                    // The extra data for the player holds the media and thumbnail paths, the
                    // received time as a string, and a duration that is always "0".
                    Map<String,Object> map = new HashMap<>();
                    map.put("media_url",fileBean.getFilePath());
                    map.put("thumb_uri",fileBean.getThumbPath());
                    map.put("received_time",String.valueOf(timestamp));
                    map.put("duration","0");
                    Mp4PlayActivity.startActivity(context,fileBean.getFilePath(),showCollectAction,userId, nickName, map);
                }else {
                    Mp4PlayActivity.startActivity(context,fileBean.getFilePath());
                }

                break;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull FileItemHolder holder, int position) {
        SelectableFileBean fileBean = data.get(position);

        // Every branch sets both overlays and the image, so a recycled holder carries no state
        // over from its previous type.
        switch (fileBean.getFileType()) {
            case -1:
                holder.videoPlay.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
                // The add tile shows a fixed drawable instead of a thumbnail.
                holder.imageView.setImageResource(R.drawable.add_group_head);
                break;
            case 0:
                holder.videoPlay.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                ImageLoaderManager.getInstance().displayImage(fileBean.getThumbPath(), holder.imageView);
                break;
            case 1:
                holder.videoPlay.setVisibility(View.VISIBLE);
                holder.btnDelete.setVisibility(View.GONE);
                ImageLoaderManager.getInstance().displayImage(fileBean.getThumbPath(), holder.imageView);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FileItemHolder extends RecyclerView.ViewHolder {

        SquaredImageView    imageView;
        AppCompatImageView btnDelete;
        AppCompatImageView videoPlay;

        FileItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.network_img);
            btnDelete = itemView.findViewById(R.id.ivDelete);
            videoPlay = itemView.findViewById(R.id.iv_video_play);
        }
    }

    /**
     * Host callbacks: onAdd fires when the add tile is tapped, and onDelete fires with the
     * holder's current adapter position when a delete button is tapped.
     */
    public interface OnFileClickListener {
        void onAdd(int position);

        void onDelete(int position);
    }
}
