/*
 * Binds comments to item_recommend_layout rows. convert first resets the avatar; when the user has
 * a portrait, it loads it and makes it open UserDetailActivity. It shows the comment content,
 * prefixed by a colored reply line from getMessage when a target user is present, along with the
 * author nickname and a session-style time.
 */
package com.valvatro.second.secondui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.http.bean.response.CommentsListBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.ExpandableTextView;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.util.List;
import java.util.Locale;

public class RecommendAdapter extends BaseQuickAdapter<CommentsListBean.ResultBean, BaseViewHolder> {

    private Context mContext;

    public RecommendAdapter(Context context,@Nullable List<CommentsListBean.ResultBean> data) {
        super(R.layout.item_recommend_layout,data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsListBean.ResultBean item) {

        // Rows are recycled, so the old click handler and image are cleared before deciding
        // whether this comment has an avatar.
        helper.getView(R.id.iv_user_photo).setOnClickListener(null);
        ((ImageView) helper.getView(R.id.iv_user_photo)).setImageDrawable(null);
        if (item.getUser()!=null){
            if (!TextUtils.isEmpty(item.getUser().getPortrait_uri())){
                ImageLoaderManager.getInstance()
                        .displayAvatar(item.getUser().getPortrait_uri(),(ImageView)helper.getView(R.id.iv_user_photo));
                helper.getView(R.id.iv_user_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Friend sent to the detail screen is built from the comment's user id
                        // and the user's nickname and portrait URI, with type 1 as a separate
                        // extra.
                        Intent intent = new Intent(v.getContext(),UserDetailActivity.class);
                        intent.putExtra("friend",new Friend(item.getUser_id(),
                                item.getUser().getNickname(),
                                Uri.parse(item.getUser().getPortrait_uri())));
                        intent.putExtra("type",1);
                        v.getContext().startActivity(intent);

                    }
                });
            }
        }

        ExpandableTextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvName = helper.getView(R.id.tv_name);
        // The reply prefix is used only when the target user object, its nickname and its id are present.
        if (item.getTo_user()!=null&&item.getTo_user().getNickname()!=null&&!TextUtils.isEmpty(item.getTo_user_id())){
            tvContent.setText(getMessage(item.getTo_user().getNickname(),item.getContent()));
        }else {
            tvContent.setText(item.getContent());
        }
        // When the user or the nickname is null, the name view is left as it was.
        if (item.getUser()!=null){
            if (item.getUser().getNickname()!=null){
                tvName.setText(item.getUser().getNickname());
            }

        }
        // Timestamps arrive in seconds and are scaled to milliseconds; the long literal keeps the
        // multiplication in long arithmetic.
        tvTime.setText(DateUtil.getSessionTime(item.getTimestamp()*1000L));
    }

    /**
     *设置回复
     */
    private SpannableString getMessage(String name , String content) {

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00A6FF"));
        // The reply line reads 回复, then the name, a colon and the unchanged content, formatted
        // with the default locale.
        String form = String.format(Locale.getDefault(),"回复%s:%s",name,content);

        SpannableString spannableString = new SpannableString(form);

        // The prefix 回复 is two characters, so a span from 2 to 2 plus the name length colors only
        // the name; for the name "Ann" it covers indices 2 to 5, and being exclusive at both edges
        // it does not spread to text inserted next to it.
        spannableString.setSpan(colorSpan , 2 , 2+name.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString ;
    }
}
