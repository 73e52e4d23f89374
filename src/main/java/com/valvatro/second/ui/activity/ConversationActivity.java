/*
 * Reads the conversation type and target id from the launch Uri and closes at once when either is
 * missing or not a known type. Otherwise it builds a container for the chat fragment, reusing one
 * found by tag after recreation. The title bar is either hidden for a shop group or filled from
 * the given title or cached names, with a right button that opens the matching settings screen.
 * Results from those screens can close the chat or rename it, and back presses go to the fragment
 * first.
 */
package com.valvatro.second.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.ui.fragment.ConversationFragmentEx;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

/**
 * One conversation, opened by RongIM.startConversation (startPrivateChat, startGroupChat, ...) with the
 * data rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. . It hosts
 * ConversationFragmentEx; a shop group's chat shows the fragment's own shop header instead of this
 * title bar. The title bar's right button opens the chat's settings (group, private or discussion).
 */
public class ConversationActivity extends BaseActivity {

    /** The request code of the chat settings screens; they answer 501 when the group is gone. */
    private static final int REQUEST_DETAIL = 500;
    /**
     * Discussion details use their own code but the same group-gone result.
     */
    private static final int REQUEST_DISCUSSION_DETAIL = 166;
    /**
     * Package-visible value that onActivityResult compares against for both request codes.
     */
    static final int RESULT_GROUP_GONE = 501;

    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private ConversationFragmentEx mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        mConversationType = typeOf(uri);
        mTargetId = uri == null ? null : uri.getQueryParameter("targetId");
        // The return matters: without it onCreate would go on to build a fragment for a null
        // target.
        if (mConversationType == null || TextUtils.isEmpty(mTargetId)) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction adds into the container by id, so the new view needs one.
        container.setId(View.generateViewId());
        setContentView(container);

        boolean isGroup = mConversationType == Conversation.ConversationType.GROUP;
        // The shop check runs only for groups; private and other chats keep this title bar.
        if (isGroup && SecondUserInfoManger.getInstance().isShopGroup(mTargetId)) {
            // the shop header of the fragment has its own back and settings buttons
            setTitleHide();
        } else {
            setTitle(titleOf(uri.getQueryParameter("title")));
            // Only these five types get the settings button; any other type shows no right button.
            if (mConversationType == Conversation.ConversationType.PRIVATE
                    || mConversationType == Conversation.ConversationType.GROUP
                    || mConversationType == Conversation.ConversationType.DISCUSSION
                    || mConversationType == Conversation.ConversationType.PUBLIC_SERVICE
                    || mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                setRightButton(ContextCompat.getDrawable(this, R.drawable.more), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail();
                    }
                });
            }
        }

        // After recreation the fragment manager restores the fragment under this tag, so a second
        // one is not added on top.
        mFragment = (ConversationFragmentEx) getSupportFragmentManager().findFragmentByTag("conversation");
        if (mFragment == null) {
            mFragment = ConversationFragmentEx.newInstance(mTargetId, isGroup);
            mFragment.setUri(uri);
            getSupportFragmentManager().beginTransaction().add(container.getId(), mFragment, "conversation").commit();
        }
    }

    private static Conversation.ConversationType typeOf(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getLastPathSegment())) {
            return null;
        }
        try {
            // "private" becomes PRIVATE; Locale.US keeps letters like i from turning into a dotted
            // capital under a Turkish locale, and an unknown name throws, which maps to null so
            // onCreate finishes.
            return Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The title the opener gave; else the group's or user's name as far as it is known. */
    private String titleOf(String given) {
        if (!TextUtils.isEmpty(given)) {
            return given;
        }
        // Groups are looked up in the local store first, then in Rong's cache; any other type is
        // looked up as a user by the target id.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            SecondGroupEntity entity = SecondUserInfoManger.getInstance().getGroupEntityByID(mTargetId);
            if (entity != null && !TextUtils.isEmpty(entity.getName())) {
                return entity.getName();
            }
            Group group = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                return group.getName();
            }
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                return user.getName();
            }
        }
        // When nothing is known the raw target id becomes the title.
        return mTargetId;
    }

    /** The chat's settings: group details, private-chat details or discussion details. */
    private void openDetail() {
        if (mConversationType == Conversation.ConversationType.PUBLIC_SERVICE
                || mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            // Public service types go to the Rong profile screen, which returns no result here.
            RongIM.getInstance().startPublicServiceProfile(this, mConversationType, mTargetId);
        } else if (mConversationType == Conversation.ConversationType.GROUP) {
            Intent intent = new Intent(this, GroupDetailActivity.class);
            intent.putExtra("conversationType", Conversation.ConversationType.GROUP);
            intent.putExtra("TargetId", mTargetId);
            startActivityForResult(intent, REQUEST_DETAIL);
        } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
            Intent intent = new Intent(this, PrivateChatDetailActivity.class);
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
            intent.putExtra("TargetId", mTargetId);
            startActivityForResult(intent, REQUEST_DETAIL);
        } else if (mConversationType == Conversation.ConversationType.DISCUSSION) {
            Intent intent = new Intent(this, DiscussionDetailActivity.class);
            intent.putExtra("TargetId", mTargetId);
            startActivityForResult(intent, REQUEST_DISCUSSION_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the settings may also have been opened by the fragment's shop header, whose request codes
        // carry the fragment's index in the high bits
        int code = requestCode & 0xffff;
        if ((code == REQUEST_DETAIL || code == REQUEST_DISCUSSION_DETAIL) && resultCode == RESULT_GROUP_GONE) {
            // super still runs before finish so the fragment also receives the result.
            super.onActivityResult(requestCode, resultCode, data);
            finish();
            return;
        }
        // Only a detail screen that returns OK with a non-empty title renames the chat; the
        // discussion code never does.
        if (code == REQUEST_DETAIL && resultCode == Activity.RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("title"))) {
            setTitle(data.getStringExtra("title"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The back button of the shop header. */
    public void onHeadLeftButtonClick() {
        // Hides the keyboard before finishing so it does not stay up over the screen below.
        hideKeyboard(getWindow().getDecorView());
        finish();
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        onHeadLeftButtonClick();
    }

    @Override
    public void onBackPressed() {
        // A fragment that handles back, returning true, keeps this screen open.
        if (mFragment != null && mFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
