/*
 * Shows a shared poster in the same card layout used for shop items. For the summary, the card and
 * the tap, fastjson parses the message's JSON content into a PosterItemModel. Parsing is repeated
 * independently in each of those three methods. A failed or null parse leads to an empty summary,
 * a hidden card or an ignored tap.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.message.SharePosterMessage;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.preview.CommonManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = SharePosterMessage.class)
public class SharePosterMessageProvider extends IContainerItemProvider.MessageProvider<SharePosterMessage> {

    @Override
    public Spannable getContentSummary(SharePosterMessage data) {
        String content = data.getContent();
        // Empty content returns early. Otherwise the theme title is prefixed with an ad tag, and a
        // parse error falls through to the empty summary below.
        if (TextUtils.isEmpty(content)) return new SpannableString("");
        try {
            PosterItemModel posterItemModel = JSON.parseObject(content, PosterItemModel.class);
            return new SpannableString("[广告]" + posterItemModel.getThemeTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableString("");
    }

    @Override
    public void bindView(View v, int position, SharePosterMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.im_send_white_bg);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        String posterContent = content.getContent();
        try {
            PosterItemModel posterItemModel = JSON.parseObject(posterContent, PosterItemModel.class);
            if (posterItemModel != null) {
                // The card is made visible again here because a recycled view may have been hidden
                // by an earlier failed parse.
                holder.message.setVisibility(View.VISIBLE);
                holder.title.setText(posterItemModel.getThemeTitle());
                holder.subTitle.setText(posterItemModel.getViceTitle());
                // Posters carry no price, so the shared layout's price field is cleared.
                holder.price.setText("");
                ImageLoaderManager.getInstance().displayImage(posterItemModel.getThemeImg(), holder.icon);
            } else {
                holder.message.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON hides the whole card instead of leaving partly filled text.
            holder.message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int i, SharePosterMessage content, UIMessage data) {
        String posterContent = content.getContent();
        PosterItemModel posterItemModel = null;
        try {
            posterItemModel = JSON.parseObject(posterContent, PosterItemModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Handling of the tap is passed to CommonManager.click, which is called only when parsing
        // produced a model.
        if (posterItemModel != null) CommonManager.click(view.getContext(), posterItemModel);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflates the shop-item layout, so the ids looked up below must exist in it.
        View view = LayoutInflater.from(context).inflate(R.layout.message_share_good, null);

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.message);
        holder.title = view.findViewById(R.id.title);
        holder.subTitle = view.findViewById(R.id.sub_title);
        holder.price = view.findViewById(R.id.price);
        holder.icon = view.findViewById(R.id.iv);
        view.setTag(holder);
        return view;
    }




    /**
     * Holds the same fields as the shop-item holder because both providers inflate one layout.
     */
    private static class ViewHolder {
        TextView title;
        TextView subTitle;
        TextView price;
        ImageView icon;
        ConstraintLayout message;
    }
}
