// Stand-in for the RongCloud IM SDK (imkit): the conversation list. Its Uri
// (rong://<package>/conversationlist?private=false&system=true..) names the types shown: "false" lists each
// conversation of the type, "true" folds them into one row; with no type named, all are listed. It refreshes on
// every store change, and hands taps to the app's ConversationListBehaviorListener before opening a chat.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.eventbus.EventBus;
import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.IMEvent;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends UriFragment {
    private ConversationListAdapter mAdapter;
    private ListView mList;
    private View mEmptyView;
    private final Set<Conversation.ConversationType> shownTypes = new LinkedHashSet<>();
    private final Set<Conversation.ConversationType> gatheredTypes = new LinkedHashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean refreshPosted;

    public void setAdapter(ConversationListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(adapter);
            hookAdapter();
            refresh();
        }
    }

    public ConversationListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        mList = view.findViewById(R.id.rc_list);
        mEmptyView = view.findViewById(R.id.rc_conversation_list_empty_layout);
        mList.setEmptyView(mEmptyView);
        if (mAdapter == null) mAdapter = new ConversationListAdapter(getContext());
        mList.setAdapter(mAdapter);
        hookAdapter();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(view, mAdapter.getItem(position));
            }
        });
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation c = mAdapter.getItem(position);
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationLongClick(view.getContext(), view, c)) return true;
                if (!c.getConversationGatherState()) showActions(view.getContext(), c);
                return true;
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    private void hookAdapter() {
        mAdapter.setOnPortraitItemClick(new ConversationListAdapter.OnPortraitItemClick() {
            @Override
            public void onPortraitItemClick(View v, UIConversation data) {
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationPortraitClick(v.getContext(), data.getConversationType(),
                        data.getConversationTargetId())) return;
                open(v, data);
            }

            @Override
            public boolean onPortraitItemLongClick(View v, UIConversation data) {
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l != null && l.onConversationPortraitLongClick(v.getContext(), data.getConversationType(),
                        data.getConversationTargetId())) return true;
                if (!data.getConversationGatherState()) showActions(v.getContext(), data);
                return true;
            }
        });
    }

    private void open(View view, UIConversation c) {
        RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
        if (l != null && l.onConversationClick(view.getContext(), view, c)) return;
        if (c.getConversationGatherState()) {
            RongIM.getInstance().startSubConversationList(view.getContext(), c.getConversationType());
        } else {
            RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(),
                    c.getConversationTargetId(), c.getUIConversationTitle());
        }
    }

    private void showActions(Context context, final UIConversation c) {
        String[] items = {c.isTop() ? "取消置顶" : "置顶聊天", "删除会话"};
        OptionsPopupDialog.newInstance(context, items).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            RongIM.getInstance().setConversationToTop(c.getConversationType(), c.getConversationTargetId(), !c.isTop(), null);
                        } else {
                            RongIM.getInstance().removeConversation(c.getConversationType(), c.getConversationTargetId(), null);
                        }
                    }
                }).show();
    }

    @Override
    protected void initFragment(Uri uri) {
        shownTypes.clear();
        gatheredTypes.clear();
        if (uri != null) {
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                String v = uri.getQueryParameter(t.getName());
                if (v == null) continue;
                shownTypes.add(t);
                if ("true".equalsIgnoreCase(v)) gatheredTypes.add(t);
            }
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Rebuilds the rows from the local store. */
    public void refresh() {
        if (mAdapter == null || getContext() == null) return;
        List<Conversation> list = RongIMClient.getInstance().getConversationListNow(
                shownTypes.toArray(new Conversation.ConversationType[0]));
        List<UIConversation> rows = new ArrayList<>();
        Map<Conversation.ConversationType, UIConversation> gathered = new HashMap<>();
        for (Conversation c : list) {
            if (gatheredTypes.contains(c.getConversationType())) {
                UIConversation g = gathered.get(c.getConversationType());
                if (g == null) {
                    g = UIConversation.obtain(getContext(), c, true);
                    gathered.put(c.getConversationType(), g);
                    rows.add(g);
                } else {
                    g.setUnReadMessageCount(g.getUnReadMessageCount() + c.getUnreadMessageCount());
                    if (c.isTop()) g.setTop(true);
                }
            } else {
                rows.add(UIConversation.obtain(getContext(), c, false));
            }
        }
        mAdapter.setItems(rows);
    }

    private void refreshSoon() {
        if (refreshPosted) return;
        refreshPosted = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshPosted = false;
                refresh();
            }
        });
    }

    public void onEventMainThread(IMEvent.MessageEvent event) {
        refreshSoon();
    }

    public void onEventMainThread(IMEvent.MessagesDeletedEvent event) {
        refreshSoon();
    }

    public void onEventMainThread(IMEvent.ConversationEvent event) {
        refreshSoon();
    }

    public void onEventMainThread(RongUserInfoManager.UserInfoEvent event) {
        refreshSoon();
    }

    public void onEventMainThread(RongUserInfoManager.GroupInfoEvent event) {
        refreshSoon();
    }
}
