/*
 * Shows the signed-in user's black list and lets each entry be removed. onResume reloads the list,
 * and a row's remove button stores the Friend in mRemoving, shows the load dialog and requests
 * removal. The removal result is toasted and broadcast, then the list is fetched again. A row tap
 * opens the user's profile.
 */
package com.valvatro.second.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.RemoveFromBlackListResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单 (Settings → Privacy): the users on the signed-in user's black list (user/blacklist), each
 * with a button that takes it off the list. A tap on a row opens the user's profile.
 */
public class BlackListFragment extends MyBaseFragment {

    /**
     * The two request codes pick branches in doInBackground, onSuccess and onFailure.
     */
    private static final int GET_BLACK_LIST = 10;
    private static final int REMOVE_FROM_BLACK_LIST = 11;

    private ListView mListView;
    private TextView mEmpty;
    private final List<Friend> mBlackList = new ArrayList<>();
    private BlackListAdapter mAdapter;
    /**
     * Set just before the removal request and read in doInBackground. It must be non-null when
     * REMOVE_FROM_BLACK_LIST runs.
     */
    private Friend mRemoving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_black_list, container, false);
        mListView = (ListView) view.findViewById(R.id.blacklist_list);
        mEmpty = (TextView) view.findViewById(R.id.blacklist_empty);
        mAdapter = new BlackListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                // The row position indexes mBlackList directly, because the adapter draws that
                // same list.
                intent.putExtra("friend", mBlackList.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also after the profile's settings changed the list.
        request(GET_BLACK_LIST);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case GET_BLACK_LIST:
                return action.getBlackListNew();
            case REMOVE_FROM_BLACK_LIST:
                return action.removeFromBlackList(mRemoving.getUserId());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(int requestCode, Object result) {
        // Ignores results that arrive before the view exists.
        if (mListView == null) {
            return;
        }
        switch (requestCode) {
            case GET_BLACK_LIST:
                // A null result leaves the list empty. A non-null result is assumed to be a List
                // of Friend.
                mBlackList.clear();
                if (result != null) {
                    mBlackList.addAll((List<Friend>) result);
                }
                mAdapter.notifyDataSetChanged();
                // The empty label is shown exactly when no entries remain.
                mEmpty.setVisibility(mBlackList.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case REMOVE_FROM_BLACK_LIST:
                LoadDialog.dismiss(getActivity());
                RemoveFromBlackListResponse response = (RemoveFromBlackListResponse) result;
                // Only code 200 counts as removed. The UPDATE_FRIEND broadcast tells other screens
                // to refresh their friend data.
                if (response != null && response.getCode() == 200) {
                    NToast.shortToast(getActivity(), "移除黑名单成功");
                    BroadcastManager.getInstance(getActivity()).sendBroadcast(SealAppContext.UPDATE_FRIEND);
                } else {
                    NToast.shortToast(getActivity(), "移除黑名单失败");
                }
                // The list is fetched again after either outcome, so it matches the server.
                request(GET_BLACK_LIST);
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only removal failures close the dialog and show a toast; list-load failures go straight
        // to the base class.
        if (requestCode == REMOVE_FROM_BLACK_LIST) {
            LoadDialog.dismiss(getActivity());
            NToast.shortToast(getActivity(), "移除黑名单失败");
        }
        super.onFailure(requestCode, state, result);
    }

    private class BlackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBlackList.size();
        }

        @Override
        public Friend getItem(int position) {
            return mBlackList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is rebound fully below.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_black_list, parent, false);
            }
            final Friend friend = mBlackList.get(position);
            // The remark when there is one, else the nickname.
            ((TextView) convertView.findViewById(R.id.black_name)).setText(
                    friend.isExitsDisplayName() ? friend.getDisplayName() : friend.getName());
            ImageLoaderManager.getInstance().displayAvatar(friend.getPortraitUri(),
                    (SelectableRoundedImageView) convertView.findViewById(R.id.black_portrait));
            // The listener is rebound on each bind, so the button removes the Friend shown in this
            // row now.
            convertView.findViewById(R.id.black_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRemoving = friend;
                    LoadDialog.show(getActivity());
                    request(REMOVE_FROM_BLACK_LIST);
                }
            });
            return convertView;
        }
    }
}
