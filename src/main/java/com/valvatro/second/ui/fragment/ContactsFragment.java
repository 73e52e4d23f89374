/*
 * Shows the signed-in user's friend list, rebuilt from one server call to the relationship list
 * whenever it loads, which happens on creation and on either of two broadcasts. onSuccess keeps
 * statuses 20 and 31 as friends, counts status 11 for the header's red dot, sorts the friends and
 * swaps them into mFriends. The adapter, the row click handler and the side bar all read mFriends.
 * The list's header row shifts every list position by the header count. The broadcast receivers
 * registered in onCreateView are removed by action name in onDestroy.
 */
package com.valvatro.second.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SealAppContext;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.frag.MyBaseFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.SideBar;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.pinyin.CharacterParser;
import com.valvatro.second.server.response.UserRelationshipResponse;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.NewFriendListActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 我的好友: the friends of the signed-in user (friendship/all, statuses 20 and 31), grouped by the
 * first letter of the shown name (the remark, else the nickname), under a "新的朋友" row whose red
 * dot counts the requests waiting for this user. Hosted by MyFriendActivity.
 */
public class ContactsFragment extends MyBaseFragment {

    /**
     * Request code passed to request; doInBackground and onSuccess act only on this code and hand
     * any other to the base class.
     */
    private static final int GET_RELATIONSHIPS = 10;
    /** Opened from the contacts list (UserDetailActivity's CLICK_CONTACT_FRAGMENT_FRIEND). */
    private static final int FROM_CONTACTS = 2;

    private ListView mListView;
    private TextView mNoFriend;
    private TextView mUnread;
    private FriendAdapter mAdapter;
    /**
     * Filled in place by onSuccess and never replaced, so the adapter and both listeners always
     * read the same sorted list. Adapter position i is list position i plus the header count.
     */
    private final List<Friend> mFriends = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        mListView = (ListView) view.findViewById(R.id.contacts_list);
        mNoFriend = (TextView) view.findViewById(R.id.show_no_friend);
        SideBar sideBar = (SideBar) view.findViewById(R.id.contacts_sidebar);
        sideBar.setTextView((TextView) view.findViewById(R.id.contacts_dialog));

        // Inflated with the list as parent only for layout params, then attached through
        // addHeaderView before setAdapter, which older Android versions require for header views.
        View header = inflater.inflate(R.layout.item_contact_header, mListView, false);
        mUnread = (TextView) header.findViewById(R.id.tv_unread);
        header.findViewById(R.id.re_newfriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewFriendListActivity.class));
            }
        });
        mListView.addHeaderView(header);
        mAdapter = new FriendAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The header is list position 0, so with one header a tap at position 1 opens
                // mFriends[0]. A tap on the header itself gives -1 and is ignored here, since the
                // header has its own click listener.
                int index = position - mListView.getHeaderViewsCount();
                if (index < 0 || index >= mFriends.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("type", FROM_CONTACTS);
                intent.putExtra("friend", mFriends.get(index));
                startActivity(intent);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The list is sorted by letter, so the first match is the head of its group.
                // Touching "C" with friends [Anna, Chen] selects index 1 plus one header, position
                // 2. A letter with no friends leaves the list where it is.
                for (int i = 0; i < mFriends.size(); i++) {
                    if (letterOf(mFriends.get(i)).equals(s)) {
                        mListView.setSelection(i + mListView.getHeaderViewsCount());
                        return;
                    }
                }
            }
        });

        // New requests (the red dot) and changed friendships (agree, delete, remark) reload the list.
        BroadcastReceiver reload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                request(GET_RELATIONSHIPS);
            }
        };
        BroadcastManager.getInstance(getActivity()).addAction(SealAppContext.UPDATE_FRIEND, reload);
        BroadcastManager.getInstance(getActivity()).addAction(SealAppContext.UPDATE_RED_DOT, reload);
        // First load; the result arrives in onSuccess.
        request(GET_RELATIONSHIPS);
        return view;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_RELATIONSHIPS) {
            return action.getAllUserRelationship();
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Ignores other request codes, and results that come before onCreateView has set up the
        // views.
        if (requestCode != GET_RELATIONSHIPS || mListView == null) {
            return;
        }
        UserRelationshipResponse response = (UserRelationshipResponse) result;
        // A missing or non-200 answer leaves the current list and red dot as they are.
        if (response == null || response.getCode() != 200) {
            return;
        }
        List<Friend> friends = new ArrayList<>();
        int requests = 0;
        if (response.getResult() != null) {
            CharacterParser parser = CharacterParser.getInstance();
            for (UserRelationshipResponse.ResultBean r : response.getResult()) {
                UserRelationshipResponse.ResultBean.UserBean u = r.getUser();
                // Entries without a user are neither listed nor counted.
                if (u == null) {
                    continue;
                }
                // Status 11 only raises the red dot count; statuses other than 11, 20 and 31 are
                // dropped.
                if (r.getStatus() == 11) {
                    requests++;
                } else if (r.getStatus() == 20 || r.getStatus() == 31) {
                    // A null portrait becomes an empty Uri string. Spellings of the nickname and
                    // the display name are stored on the Friend.
                    friends.add(new Friend(u.getId(), u.getNickname(),
                            Uri.parse(u.getPortraitUri() == null ? "" : u.getPortraitUri()),
                            r.getDisplayName(), u.getRegion(), u.getPhone(), String.valueOf(r.getStatus()),
                            r.getUpdatedAt(), parser.getSpelling(u.getNickname()),
                            parser.getSpelling(r.getDisplayName())));
                }
            }
        }
        // A to Z by the spelling of the shown name; names not starting with a letter go last.
        Collections.sort(friends, new Comparator<Friend>() {
            @Override
            public int compare(Friend a, Friend b) {
                String la = letterOf(a);
                String lb = letterOf(b);
                if (!la.equals(lb)) {
                    // The "#" group always sorts after the letters, e.g. "#" against "B" gives 1;
                    // otherwise letters compare A to Z.
                    return "#".equals(la) ? 1 : "#".equals(lb) ? -1 : la.compareTo(lb);
                }
                // Within one letter, friends are ordered by the full upper-case spelling of the
                // shown name.
                return spellingOf(a).compareTo(spellingOf(b));
            }
        });
        // Clearing and refilling keeps the list instance the adapter and listeners hold.
        mFriends.clear();
        mFriends.addAll(friends);
        mAdapter.notifyDataSetChanged();
        mNoFriend.setVisibility(mFriends.isEmpty() ? View.VISIBLE : View.GONE);
        if (requests > 0) {
            mUnread.setVisibility(View.VISIBLE);
            // Counts above 99 show "···", e.g. 120 gives "···" and 5 gives "5".
            mUnread.setText(requests > 99 ? "···" : String.valueOf(requests));
        } else {
            mUnread.setVisibility(View.GONE);
        }
    }

    private static String nameOf(Friend f) {
        // The display name wins whenever isExitsDisplayName is true; otherwise the nickname is
        // used, with null read as "".
        return f.isExitsDisplayName() ? f.getDisplayName() : f.getName() == null ? "" : f.getName();
    }

    private static String spellingOf(Friend f) {
        // Locale.US keeps upper-casing to plain A to Z whatever the device language, so letterOf
        // and the sort see the same letters.
        return CharacterParser.getInstance().getSpelling(nameOf(f)).toUpperCase(Locale.US);
    }

    private static String letterOf(Friend f) {
        String s = spellingOf(f);
        // Only a spelling starting with A to Z gives a letter: "ZHANGSAN" gives "Z", while "123"
        // or an empty name gives "#".
        if (!TextUtils.isEmpty(s) && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z') {
            return s.substring(0, 1);
        }
        return "#";
    }

    @Override
    public void onDestroy() {
        // Removes both actions registered in onCreateView, and with them the shared reload
        // receiver.
        BroadcastManager.getInstance(getActivity()).destroy(SealAppContext.UPDATE_FRIEND);
        BroadcastManager.getInstance(getActivity()).destroy(SealAppContext.UPDATE_RED_DOT);
        super.onDestroy();
    }

    private class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFriends.size();
        }

        @Override
        public Friend getItem(int position) {
            return mFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_friend, parent, false);
            }
            Friend friend = mFriends.get(position);
            // Rows are recycled, so the catalog header is set visible or gone on every bind. The
            // letter shows only when it differs from the previous row's letter.
            TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
            String letter = letterOf(friend);
            // The letter heads the first friend of its group only.
            if (position == 0 || !letterOf(mFriends.get(position - 1)).equals(letter)) {
                catalog.setVisibility(View.VISIBLE);
                catalog.setText(letter);
            } else {
                catalog.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.friend_name)).setText(nameOf(friend));
            SelectableRoundedImageView portrait = (SelectableRoundedImageView) convertView.findViewById(R.id.friend_portrait);
            ImageLoaderManager.getInstance().displayAvatar(friend.getPortraitUri(), portrait);
            return convertView;
        }
    }
}
