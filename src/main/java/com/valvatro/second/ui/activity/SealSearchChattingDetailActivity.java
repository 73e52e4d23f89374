/*
 * Searches one conversation's stored text messages and lists the matches. Every change to the
 * search box stores the keyword in mKeyword and fetches up to HISTORY_COUNT text messages from the
 * SDK. Those are filtered case-insensitively on the client, and any callback whose keyword is no
 * longer current is dropped. mFound is the adapter's own list, refilled in place by show().
 * mMembers holds names and portraits, built locally for a private chat or fetched from the backend
 * for a group. The adapter uses it to label senders, and the links screen receives a copy as a
 * sticky event. A filter handed in by the intent is placed in the box before the text watcher is
 * attached.
 */
package com.valvatro.second.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.model.SealSearchConversationResult;
import com.valvatro.second.secondui.activity.searchchat.ImgRecordsActivity;
import com.valvatro.second.secondui.activity.searchchat.LinkRecordsActivity;
import com.valvatro.second.secondui.bean.GroupMemberInfoRecordsBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.KeywordUtil;
import com.valvatro.second.server.response.GetGroupMemberResponse;
import com.valvatro.second.server.network.http.HttpException;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searching one conversation's history (from the chat's settings): the text messages that contain the
 * typed words, newest first (a tap opens the conversation), and the way to its pictures and videos
 * (ImgRecordsActivity) and to its shared links (LinkRecordsActivity). Extras: "searchConversationResult"
 * (the conversation), "flag", and optionally "filterString" with its "filterMessages" found already.
 */
public class SealSearchChattingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the group member fetch, matched in doInBackground and onSuccess.
     */
    private static final int GET_GROUP_MEMBERS = 611;
    /** How far back the history is searched. */
    private static final int HISTORY_COUNT = 1000;

    private SealSearchConversationResult mResult;
    private Conversation mConversation;
    private int mFlag;
    private EditText mSearch;
    private TextView mNoResult;
    private MessageAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so show() clears and refills it rather than
     * replacing it.
     */
    private final List<Message> mFound = new ArrayList<>();
    /** Names and portraits of the people of the conversation (group members, or the two of a private chat). */
    private final ArrayList<GroupMemberInfoRecordsBean> mMembers = new ArrayList<>();
    /**
     * The latest keyword. Search callbacks compare against it to drop stale results, and it also
     * drives highlighting and the no-result hint.
     */
    private String mKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chatting_detail);
        Intent intent = getIntent();
        mResult = intent.getParcelableExtra("searchConversationResult");
        // -1 when absent; it is only passed on to the media and link screens.
        mFlag = intent.getIntExtra("flag", -1);
        if (mResult == null || mResult.getConversation() == null) {
            finish();
            return;
        }
        mConversation = mResult.getConversation();
        // Without a title the screen uses a generic caption; the same title is later passed to
        // startConversation.
        setTitle(TextUtils.isEmpty(mResult.getTitle()) ? "查找聊天记录" : mResult.getTitle());

        mSearch = findViewById(R.id.et_search_chatting);
        mNoResult = findViewById(R.id.tv_search_chatting_no_result);
        RecyclerView list = findViewById(R.id.rv_search_chatting);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter(mFound);
        mAdapter.bindToRecyclerView(list);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is not used, so every row opens the same conversation.
                RongIM.getInstance().startConversation(SealSearchChattingDetailActivity.this,
                        mConversation.getConversationType(), mConversation.getTargetId(), mResult.getTitle());
            }
        });
        findViewById(R.id.tv_search_chatting_images).setOnClickListener(this);
        findViewById(R.id.tv_search_chatting_links).setOnClickListener(this);

        // Members are set up before any search so rows can name their senders. Group members
        // arrive later, and onSuccess then refreshes the rows already shown.
        loadMembers();

        String filter = intent.getStringExtra("filterString");
        List<Message> filtered = intent.getParcelableArrayListExtra("filterMessages");
        // An empty filter skips both branches. Messages found by the caller are shown as given;
        // otherwise the filter is searched here.
        if (!TextUtils.isEmpty(filter)) {
            mKeyword = filter;
            mSearch.setText(filter);
            mSearch.setSelection(filter.length());
            if (filtered != null && !filtered.isEmpty()) {
                show(filtered);
            } else {
                search(filter);
            }
        }
        // The watcher is attached after the prefill above, so setText(filter) does not start a
        // second search.
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new fetch; stale ones are discarded in the callback.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_chatting_images: {
                Intent intent = new Intent(this, ImgRecordsActivity.class);
                intent.putExtra("searchConversationResult", mResult);
                intent.putExtra("flag", mFlag);
                startActivity(intent);
                break;
            }
            case R.id.tv_search_chatting_links: {
                // LinkRecordsActivity takes the senders' names from this sticky event
                EventBus.getDefault().postSticky(new ArrayList<>(mMembers));
                Intent intent = new Intent(this, LinkRecordsActivity.class);
                intent.putExtra("searchConversationResult", mResult);
                intent.putExtra("flag", mFlag);
                startActivity(intent);
                break;
            }
        }
    }

    /** The text messages of the conversation containing the keyword (case ignored), newest first. */
    private void search(final String keyword) {
        // Stored before the async call, so callbacks started for earlier keywords can be
        // recognised.
        mKeyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            show(new ArrayList<Message>());
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(mConversation.getConversationType(), mConversation.getTargetId(),
                "RC:TxtMsg", -1, HISTORY_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Stale callback check: if "a" and then "ab" are typed, the "a" results
                        // may arrive after mKeyword is already "ab", and they are dropped.
                        if (!keyword.equals(mKeyword)) {
                            return;
                        }
                        List<Message> found = new ArrayList<>();
                        // Both sides are lowercased with the default locale; for example "Hello
                        // there" matches the keyword "HEL".
                        String lower = keyword.toLowerCase(Locale.getDefault());
                        if (messages != null) {
                            for (Message m : messages) {
                                // Content is checked by class even though only "RC:TxtMsg" was
                                // requested, because the adapter reads each row's content as a
                                // TextMessage.
                                if (m.getContent() instanceof TextMessage) {
                                    String text = ((TextMessage) m.getContent()).getContent();
                                    if (text != null && text.toLowerCase(Locale.getDefault()).contains(lower)) {
                                        found.add(m);
                                    }
                                }
                            }
                        }
                        show(found);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // On error the list empties, and because the keyword is non-empty the
                        // no-result hint appears.
                        show(new ArrayList<Message>());
                    }
                });
    }

    private void show(List<Message> messages) {
        mFound.clear();
        mFound.addAll(messages);
        mAdapter.notifyDataSetChanged();
        // The hint needs both a non-empty keyword and no matches, so an empty box shows neither
        // list rows nor the hint.
        mNoResult.setVisibility(!TextUtils.isEmpty(mKeyword) && mFound.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The members of a group from the backend; for a private chat the two users. */
    private void loadMembers() {
        // Cleared first so a repeated call does not duplicate entries. For a group, the list stays
        // empty until the backend answers.
        mMembers.clear();
        if (mConversation.getConversationType() == Conversation.ConversationType.GROUP) {
            request(GET_GROUP_MEMBERS);
            return;
        }
        // One's own id, nickname and portrait come from the "config" preferences, each defaulting
        // to "".
        String myId = getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
        mMembers.add(member(myId, getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginnickname", ""),
                getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginPortrait", "")));
        UserInfo other = RongUserInfoManager.getInstance().getUserInfo(mConversation.getTargetId());
        // The other user's name is the result title, unless that is empty and the SDK cache has
        // the user. Its portrait is the result's portrait, then the cached one, then "".
        mMembers.add(member(mConversation.getTargetId(),
                TextUtils.isEmpty(mResult.getTitle()) && other != null ? other.getName() : mResult.getTitle(),
                !TextUtils.isEmpty(mResult.getPortraitUri()) ? mResult.getPortraitUri()
                        : other != null && other.getPortraitUri() != null ? other.getPortraitUri().toString() : ""));
    }

    private static GroupMemberInfoRecordsBean member(String id, String nickname, String portrait) {
        GroupMemberInfoRecordsBean bean = new GroupMemberInfoRecordsBean();
        bean.setId(id);
        bean.setNickname(nickname);
        bean.setPortraitUri(portrait);
        return bean;
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == GET_GROUP_MEMBERS) {
            return action.getGroupMember(mConversation.getTargetId());
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Other request codes, and results of an unexpected type, go to the base class.
        if (requestCode == GET_GROUP_MEMBERS && result instanceof GetGroupMemberResponse) {
            GetGroupMemberResponse response = (GetGroupMemberResponse) result;
            if (response.getCode() == 200 && response.getResult() != null) {
                for (GetGroupMemberResponse.ResultBean bean : response.getResult()) {
                    if (bean.getUser() != null) {
                        GroupMemberInfoRecordsBean m = member(bean.getUser().getId(), bean.getUser().getNickname(),
                                bean.getUser().getPortraitUri());
                        // The group display name is kept alongside the nickname; the adapter
                        // prefers it.
                        m.setDisplayName(bean.getDisplayName());
                        mMembers.add(m);
                    }
                }
                // The rows may already be on screen, so they are rebound to pick up sender names.
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        super.onSuccess(requestCode, result);
    }

    /**
     * Linear search by id. It returns null for a sender not among mMembers, including every sender
     * while a group's members are still loading.
     */
    private GroupMemberInfoRecordsBean memberOf(String userId) {
        for (GroupMemberInfoRecordsBean m : mMembers) {
            if (m.getId() != null && m.getId().equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

        MessageAdapter(List<Message> data) {
            super(R.layout.item_search_chatting_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Message item) {
            GroupMemberInfoRecordsBean sender = memberOf(item.getSenderUserId());
            // The label is the group display name, then the nickname, or the raw sender id when
            // the sender is unknown.
            String name = sender == null ? item.getSenderUserId()
                    : !TextUtils.isEmpty(sender.getDisplayName()) ? sender.getDisplayName() : sender.getNickname();
            helper.setText(R.id.tv_search_chatting_name, name);
            // The keyword is highlighted in blue through KeywordUtil; with no keyword the plain
            // text is shown.
            String text = ((TextMessage) item.getContent()).getContent();
            helper.setText(R.id.tv_search_chatting_content, TextUtils.isEmpty(mKeyword) ? text
                    : KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.color_blue_00a6ff), text, mKeyword));
            // The sent time is formatted relative to the current time.
            helper.setText(R.id.tv_search_chatting_time, DateUtil.translateDate(item.getSentTime(), System.currentTimeMillis()));
            ImageLoaderManager.getInstance().displayAvatar(sender == null ? null : sender.getPortraitUri(),
                    (ImageView) helper.getView(R.id.iv_search_chatting_portrait));
        }
    }
}
