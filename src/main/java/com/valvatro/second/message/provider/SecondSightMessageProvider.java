/*
 * Shows short video messages as a thumbnail bubble with a duration label and a status overlay, and
 * opens a player when tapped. newView inflates the layout and stores a ViewHolder as the view tag.
 * bindView reads that holder back and fills it from the content and from the UI message's
 * direction, progress and send status. A tap first checks the media-operation permission and the
 * storage write permission. It then checks whether the local file exists and passes that flag on
 * to the player activity.
 */
package com.valvatro.second.message.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatro.second.R;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.util.preview.Mp4PlayActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.io.File;

@ProviderTag(messageContent = SecondSightMessage.class)
public class SecondSightMessageProvider extends IContainerItemProvider.MessageProvider<SecondSightMessage> {

    @Override
    public Spannable getContentSummary(SecondSightMessage data) {
        return new SpannableString("[小视频]");
    }

    @Override
    public void bindView(View v, int position, SecondSightMessage content, UIMessage data) {
        SecondSightMessageProvider.ViewHolder holder = (SecondSightMessageProvider.ViewHolder) v.getTag();
        // Outgoing bubbles use the right-side background and a 12-unit end padding on the
        // duration. Incoming ones use the left-side background and 6.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_no_right);
            int p1 = (int) v.getContext().getResources().getDimension(R.dimen.rc_dimen_size_12);
            holder.duration.setPadding(0, 0, p1, 0);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
            int p2 = (int) v.getContext().getResources().getDimension(R.dimen.rc_dimen_size_6);
            holder.duration.setPadding(0, 0, p2, 0);
        }
        int downloadProgress = data.getProgress();
        Message.SentStatus sentStatus = data.getSentStatus();

        // An outgoing message that has no thumbnail yet loads its local video path instead, and
        // loads nothing when that path is also null. Every other case loads the thumbnail, even an
        // empty one.
        if (data.getMessageDirection() == Message.MessageDirection.SEND && TextUtils.isEmpty(content.getThumbnail())) {
            if (content.getLocalPath() != null) {
                Glide.with(v).load(content.getLocalPath()).into(holder.thumbImg);
            }
        } else {
            Glide.with(v).load(content.getThumbnail()).into(holder.thumbImg);
        }
        // The label comes from getSightDuration, so for example 125 becomes "02:05".
        holder.duration.setText(getSightDuration(content.getDuration()));
        // tag图下载或播放状态显示控制
        if (downloadProgress > 0 && downloadProgress < 100) {
            // A progress strictly between 0 and 100 shows the circular loader. Otherwise a SENDING
            // status shows the compress bar, and any other state shows the play tag. A progress of
            // 0 or 100 therefore falls through to the status checks.
            holder.loadingProgress.setProgress(downloadProgress, true);
            holder.tagImg.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.VISIBLE);
            holder.compressProgress.setVisibility(View.GONE);
        } else if (sentStatus.equals(Message.SentStatus.SENDING)) {
            holder.tagImg.setVisibility(View.GONE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.compressProgress.setVisibility(View.VISIBLE);
        } else {
            holder.tagImg.setVisibility(View.VISIBLE);
            holder.loadingProgress.setVisibility(View.GONE);
            holder.compressProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Formats a length, treated as seconds by the arithmetic, as mm:ss under one hour and hh:mm:ss
     * from one hour on; zero or negative gives "00:00". Example: 3725 gives m=62, so h=1, m=2 and
     * s=3725-3600-120=5, producing "01:02:05". From 360000 on, hours exceed 99 and the result is
     * capped at "99:59:59".
     */
    private String getSightDuration(int duration) {
        String rt = "";

        if (duration <= 0)
            return "00:00";
        int m = duration / 60;

        if (m < 60) {
            int s = duration % 60;
            rt = unitFormat(m) + ":" + unitFormat(s);
        } else {
            int h = m / 60;
            if (h > 99) return "99:59:59";
            m = m % 60;
            int s = duration - (h * 3600) - (m * 60);
            rt = unitFormat(h) + ":" + unitFormat(m) + ":" + unitFormat(s);
        }

        return rt;
    }

    /**
     * Pads 0 to 9 to two digits; larger values and negatives are printed as they are.
     */
    private String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }

        return retStr;
    }

    @Override
    public void onItemClick(View view, int i, SecondSightMessage content, UIMessage data) {
        if (content != null) {
            // Returns silently when the chat library reports that media operations are not
            // permitted.
            if (!RongOperationPermissionUtils.isMediaOperationPermit(view.getContext())) {
                return;
            }
            String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean hasPermission = PermissionCheckUtil.checkPermissions(view.getContext(), permissions);
            if (!hasPermission) {
                // Without write permission it requests it with request code 100 and returns, so
                // the user has to tap again after granting.
                PermissionCheckUtil.requestPermissions((Activity) view.getContext(), permissions, 100);
                return;
            } else {
                boolean isExit = false;
                if (content.getLocalPath() != null) {
                    String filePath = content.getLocalPath().toString();
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.substring(6);
                    }

                    File file = new File(filePath);
                    if (file.exists()) {
                        isExit = true;
                    }
                }
                // The player opens whether or not the file exists; the flag tells it which case
                // applies.
                Mp4PlayActivity.startActivity(view.getContext(), content, data, isExit);
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_sight_message, null);
        ViewHolder holder = new ViewHolder();
        holder.operationButton = (RelativeLayout) view.findViewById(R.id.rc_sight_operation);
        holder.operationIcon = (ImageView) view.findViewById(R.id.rc_sight_operation_icon);
        holder.message = (FrameLayout) view.findViewById(R.id.rc_message);
        holder.compressProgress = (ProgressBar) view.findViewById(R.id.compressVideoBar);
        holder.loadingProgress = (CircleProgressView) view.findViewById(R.id.rc_sight_progress);
        holder.thumbImg = (AsyncImageView) view.findViewById(R.id.rc_sight_thumb);
        holder.tagImg = (ImageView) view.findViewById(R.id.rc_sight_tag);
        holder.duration = (TextView) view.findViewById(R.id.rc_sight_duration);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the views found once in newView so that bindView does not look them up on every bind.
     */
    private static class ViewHolder {
        ProgressBar compressProgress;
        RelativeLayout operationButton;
        FrameLayout message;
        ImageView operationIcon;
        AsyncImageView thumbImg;
        ImageView tagImg;
        CircleProgressView loadingProgress;
        TextView duration;
    }

}
