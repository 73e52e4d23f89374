/*
 * Renders friend-relationship entries from the inherited data set into rows with a name, a
 * message, an avatar, a status label and an ignore button. Tapping a row opens the user detail
 * screen with a Friend built from the entry. Taps on the status label and on the ignore button are
 * forwarded with the row position to the OnItemButtonClick registered through
 * setOnItemButtonClick. The entry's status code picks the label text, its background and whether
 * the ignore button is shown.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.UserDetailActivity;

public class NewFriendListAdapter extends BaseAdapters {

    /**
     * Stays null until setOnItemButtonClick is called, and each button handler checks it first, so
     * taps do nothing while no listener is set.
     */
    OnItemButtonClick mOnItemButtonClick;


    public NewFriendListAdapter(Context context) {
        super(context);
    }


    class ViewHolder {
        TextView mName;
        TextView mMessage;
        SelectableRoundedImageView mHead;
        TextView mState;
        TextView btnIgonre;
        LinearLayout ll_item;
    }

    /**
     * 得到控件并给控件设置数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent without attaching it, so the root keeps its layout
            // parameters and the list adds the view itself.
            convertView = mInflater.inflate(R.layout.rs_ada_user_ship, parent, false);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.mName = (TextView) convertView.findViewById(R.id.ship_name);
            holder.mMessage = (TextView) convertView.findViewById(R.id.ship_message);
            holder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
            holder.mState = (TextView) convertView.findViewById(R.id.ship_state);
            holder.btnIgonre = (TextView) convertView.findViewById(R.id.ship_ignore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is captured as final for the click handlers created below. Those handlers are
        // replaced on every bind, so a recycled view always acts on the entry it currently shows.
        final UserRelationshipResponse.ResultBean bean = dataSet.get(position);
        // A missing user sets null text, which clears the name a recycled row may still hold.
        holder.mName.setText(bean.getUser() != null ? bean.getUser().getNickname() : null);

        String url = null;
        if (bean != null && bean.getUser() != null) {
            url = bean.getUser().getPortraitUri();
        }


        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when the entry has no user or the user id is null or empty.
                if (null == bean || null == bean.getUser() || null == bean.getUser().getId() || "".equals(bean.getUser().getId())) {
                    return;
                }
                Intent in = new Intent(getContext(), UserDetailActivity.class);
                Friend friend;
                String portrait = bean.getUser().getPortraitUri();
                // A null portrait stays null instead of being parsed into a Uri.
                friend = new Friend(bean.getUser().getId(), bean.getUser().getNickname(), portrait == null ? null : Uri.parse(portrait));
                // The detail screen receives type 1, the Friend, and the raw status code under
                // isFriendStatus.
                in.putExtra("type", 1);
                in.putExtra("friend", friend);
                in.putExtra("isFriendStatus", bean.getStatus());
                getContext().startActivity(in);
            }
        });


        ImageLoaderManager.getInstance().displayAvatar(url, holder.mHead);

        holder.mMessage.setText(bean.getMessage());

        // Reports the position, the tapped view and the status code captured at bind time. The
        // boolean the listener returns is not used here.
        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, view, bean.getStatus());
                }
            }
        });


        // Codes 10, 20, 21, 30 and 31 show a plain label with no background and hide the ignore
        // button, while 11 alone gets the selector background and a visible ignore button. Any
        // other code leaves the label, background and button exactly as the recycled view had
        // them.
        switch (bean.getStatus()) {
            case 10:
                holder.mState.setText(R.string.request);
                holder.mState.setBackgroundDrawable(null);
                holder.btnIgonre.setVisibility(View.GONE);


                break;
            case 11:
                holder.mState.setText(R.string.agree);
                holder.mState.setBackgroundDrawable(mContext.getResources().
                        getDrawable(R.drawable.de_add_friend_selector));
                holder.btnIgonre.setVisibility(View.VISIBLE);
                // The ignore listener is set only in this branch. In every other listed state the
                // button is hidden, so a listener left over from an earlier row cannot be tapped.
                holder.btnIgonre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemButtonClick != null) {
                            mOnItemButtonClick.onIgnoreFriend(position);
                        }
                    }
                });

                break;
            case 20:
                holder.mState.setText(R.string.added);
                holder.mState.setBackgroundDrawable(null);
                holder.btnIgonre.setVisibility(View.GONE);
                break;
            case 21:
                holder.mState.setText(R.string.ignore);
                holder.mState.setBackgroundDrawable(null);
                holder.btnIgonre.setVisibility(View.GONE);
                break;
            case 30:
                holder.mState.setText(R.string.deleted);
                holder.mState.setBackgroundDrawable(null);
                holder.btnIgonre.setVisibility(View.GONE);
                break;
            case 31:
                holder.mState.setText("已拉黑");
                holder.mState.setBackgroundDrawable(null);
                holder.btnIgonre.setVisibility(View.GONE);
                break;
        }


        return convertView;
    }


    /**
     * Callback for the row buttons: onButtonClick receives taps on the status label and
     * onIgnoreFriend receives taps on the ignore button, both with the adapter position.
     */
    public interface OnItemButtonClick {
        boolean onButtonClick(int position, View view, int status);

        void onIgnoreFriend(int position);
    }

    /**
     * set the onClick Listener of the Button
     */
    public void setOnItemButtonClick(OnItemButtonClick buttonclick) {
        mOnItemButtonClick = buttonclick;
    }
}
