// Stand-in for the RongCloud IM SDK (imkit): draws an image message (the local file while sending, the hosted
// thumbnail otherwise); a tap opens the app's picture viewer (the activity it declares for the action
// io.rong.imkit.intent.action.picturepagerview, given the message as "message"), else the system viewer.
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        AsyncImageView img = v.findViewById(R.id.rc_img);
        TextView progress = v.findViewById(R.id.rc_msg_progress);
        Uri show = content.getThumUri() != null ? content.getThumUri()
                : content.getLocalUri() != null ? content.getLocalUri() : content.getMediaUrl();
        if (message.getMessageDirection() == Message.MessageDirection.SEND && content.getLocalUri() != null) {
            show = content.getLocalUri();
        }
        img.setResource(show, R.drawable.rc_image_placeholder);
        if (message.getSentStatus() == Message.SentStatus.SENDING) {
            progress.setVisibility(View.VISIBLE);
            progress.setText(message.getProgress() + "%");
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }

    private static final String ACTION_PICTURE_PAGER = "io.rong.imkit.intent.action.picturepagerview";

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Context context = view.getContext();
        Intent pager = new Intent(ACTION_PICTURE_PAGER);
        pager.setPackage(context.getPackageName());
        pager.putExtra("message", message.getMessage());
        if (context.getPackageManager().resolveActivity(pager, 0) != null) {
            context.startActivity(pager);
            return;
        }
        // This fallback to the system image viewer is only in this stub; the RongCloud SDK always
        // opens its own picture pager activity for an image tap.
        Uri uri = content.getMediaUrl() != null ? content.getMediaUrl() : content.getLocalUri();
        if (uri == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
