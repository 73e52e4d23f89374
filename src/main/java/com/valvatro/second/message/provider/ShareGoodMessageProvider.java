/*
 * Displays a shared shop item as a card with title, subtitle, price and picture, and opens it in
 * the in-app shopping web page when tapped. The message's type field drives both steps: it decides
 * whether a price is shown and which page the tap targets. The tap builds two addresses that carry
 * the item id; the first also carries the pid1 and pid2 values and the cached access token, with
 * the query values URL-encoded through encodeParam.
 */
package com.valvatro.second.message.provider;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.message.ShareGoodMessage;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@ProviderTag(messageContent = ShareGoodMessage.class)
public class ShareGoodMessageProvider extends IContainerItemProvider.MessageProvider<ShareGoodMessage> {

    @Override
    public Spannable getContentSummary(ShareGoodMessage data) {
        return new SpannableString("[链接]" + data.getGoodTitle());
    }

    @Override
    public void bindView(View v, int position, ShareGoodMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Outgoing cards get the white send background and incoming ones the left bubble.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.im_send_white_bg);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.title.setText(content.getGoodTitle());
        holder.subTitle.setText(content.getGoodSubTitle());
        // The price is shown with the currency sign when type is null or "0", and cleared for any
        // other type such as "1". Clearing matters because a recycled view could otherwise keep
        // the previous card's price.
        if (content.getType() != null) {
            if (content.getType().equals("0")) {
                holder.price.setText(String.format("%s%s", MyUtils.getRMBSignal(), content.getGoodPrice()));
            } else {
                holder.price.setText("");
            }
        } else {
            holder.price.setText(String.format("%s%s", MyUtils.getRMBSignal(), content.getGoodPrice()));
        }
        ImageLoaderManager.getInstance().displayImage(content.getGoodPicUrl(), holder.icon);
    }

    @Override
    public void onItemClick(View view, int i, ShareGoodMessage content, UIMessage data) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ShoppingWebActivity.class);
        // Type "1" points both extras at the group-shop home page keyed by shop_id. Any other or
        // empty type points them at the item details page keyed by id. Only "weburl" carries the
        // access token read from the cache; "weburl1" carries just the id.
        if (!TextUtils.isEmpty(content.getType()) && content.getType().equals("1")) {
            intent.putExtra("weburl", "https://shop.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + encodeParam(content.getGoodId()) + "&pid1=" + encodeParam(content.getPid1()) + "&pid2=" + encodeParam(content.getPid2()));
            intent.putExtra("weburl1", "http://shop.example/#/groupShop/home?shop_id=" + encodeParam(content.getGoodId()));
        } else {
            intent.putExtra("weburl", "https://shop.example/#/details?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&id=" + encodeParam(content.getGoodId()) + "&pid1=" + encodeParam(content.getPid1()) + "&pid2=" + encodeParam(content.getPid2()));
            intent.putExtra("weburl1", "http://shop.example/#/details?id=" + encodeParam(content.getGoodId()));
        }
        context.startActivity(intent);

    }

    /**
     * Encodes any value as a UTF-8 query parameter; a null becomes the text "null" through
     * String.valueOf. UTF-8 is always supported by the platform, so the checked exception is
     * rewrapped as unchecked only to satisfy Java's checked-exception rule.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_share_good, null);

        // bindView casts the tag back to this holder, so every bound view must come from here.
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.message);
        holder.title = view.findViewById(R.id.title);
        holder.subTitle = view.findViewById(R.id.sub_title);
        holder.price = view.findViewById(R.id.price);
        holder.icon = view.findViewById(R.id.iv);
        view.setTag(holder);
        return view;
    }




    private static class ViewHolder {
        TextView title;
        TextView subTitle;
        TextView price;
        ImageView icon;
        ConstraintLayout message;
    }
}
