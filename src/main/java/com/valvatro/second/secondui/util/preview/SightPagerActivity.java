/*
 * Shows the short-video (sight) messages of one conversation as swipeable pages, starting at the
 * message passed in the "message" intent extra. onCreate asks the IM client for up to 10 older and
 * 10 newer sight messages around that message. SightAdapter merges each batch before or after the
 * current pages and shows each page as a PlaySightFragment. Selecting the first or last page loads
 * the next batch in that direction, and mCurrentIndex tracks the page being shown. The top-right
 * icon opens a menu that downloads the current video and then saves it, sends it to a friend or
 * posts it to the collection server.
 */
package com.valvatro.second.secondui.util.preview;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.message.SecondSightMessage;
import com.valvatro.second.secondui.http.bean.response.CollectVideoResponse;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import io.rong.imkit.plugin.image.HackyViewPager;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.SightMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SightPagerActivity extends AppCompatActivity implements View.OnClickListener {

    private HackyViewPager mViewPager;

    private SightAdapter mSightAdapter;

    /**
     * The message that opened the screen; it is the fallback for the menu and the page inserted by
     * the first older-message load.
     */
    private Message mMessage;

    private SecondSightMessage mCurrentSightMessage;

    private String mTargetId = null;

    /**
     * True until the first FRONT batch is handled, because that batch is the one that inserts
     * mMessage.
     */
    private boolean isFirstTime = false;

    /**
     * The page the menu acts on; onPageSelected updates it, and so do loads that shift page
     * positions.
     */
    private int mCurrentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_fr_photo);
        // Requires a Message extra whose content is a SecondSightMessage, or the cast on the next
        // line throws.
        mMessage = getIntent().getParcelableExtra("message");
        mCurrentSightMessage = ((SecondSightMessage) mMessage.getContent());
        mTargetId = mMessage.getTargetId();
        isFirstTime = true;

        ImageView shareImage = (ImageView) findViewById(R.id.iv_share);
        shareImage.setImageResource(R.drawable.m_three_more);
        shareImage.setOnClickListener(this);

        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        mSightAdapter = new SightAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSightAdapter);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        // Both directions are requested at once and may return in either order; if BEHIND arrives
        // first, its batch becomes the page list and the FRONT batch holding mMessage is later
        // placed ahead of it.
        getConversationSightUris(mMessage.getMessageId(), RongCommonDefine.GetMessageDirection.FRONT);
        getConversationSightUris(mMessage.getMessageId(), RongCommonDefine.GetMessageDirection.BEHIND);
    }

    private void getConversationSightUris(int messageId, RongCommonDefine.GetMessageDirection direction) {
        Conversation.ConversationType type = mMessage.getConversationType();

        // Without a conversation type or target id, no history is requested.
        if (type == null || TextUtils.isEmpty(mTargetId)) {
            return;
        }

        // Asks for at most 10 sight-type messages relative to messageId; the callback reads the
        // captured direction parameter.
        RongIMClient.getInstance().getHistoryMessages(type, mTargetId, "RC:SightMsg", messageId, 10, direction, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                ArrayList<SightInfo> infos = new ArrayList();
                if (messages != null) {
                    // FRONT batches are reversed before they are placed ahead of the current
                    // pages.
                    if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                        Collections.reverse(messages);
                    }

                    for (int i = 0; i < messages.size(); i++) {
                        Message message = messages.get(i);
                        MessageContent content = message.getContent();
                        // Only sight content becomes a page; other content is skipped.
                        if (content instanceof SightMessage) {
                            SecondSightMessage sightContent = (SecondSightMessage) message.getContent();
                            SightInfo sightInfo = new SightInfo(message, sightContent);
                            infos.add(sightInfo);
                        }
                    }
                }

                // The first FRONT load adds the opened message after the older ones and selects
                // it. For example, 10 older messages give 11 pages with page 10 shown. isFirstTime
                // is cleared here so that only this first FRONT load takes this branch, with
                // prepending. Later FRONT loads are placed ahead of the current pages.
                if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT) && isFirstTime) {
                    SightInfo sightInfo = new SightInfo(mMessage, mCurrentSightMessage);
                    infos.add(sightInfo);
                    mSightAdapter.addData(infos, true);
                    // The adapter is set again so the pager rebuilds from the new list before the
                    // current item is chosen.
                    mViewPager.setAdapter(mSightAdapter);
                    isFirstTime = false;
                    mViewPager.setCurrentItem(infos.size() - 1);
                    mCurrentIndex = infos.size() - 1;
                } else if (infos.size() > 0) {
                    // addData puts a FRONT batch first and appends any other batch, and it drops a
                    // batch whose first message is already shown.
                    mSightAdapter.addData(infos, direction.equals(RongCommonDefine.GetMessageDirection.FRONT));
                    mSightAdapter.notifyDataSetChanged();
                    if (direction.equals(RongCommonDefine.GetMessageDirection.FRONT)) {
                        // Prepending shifts the previous first page right by the batch size; with
                        // 10 new pages it moves from index 0 to 10, so selecting that index keeps
                        // it in view.
                        mViewPager.setCurrentItem(infos.size());
                        mCurrentIndex = infos.size();
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            OptionsPopupDialog.newInstance(this, new String[]{getString(R.string.save_video_local),
                    getString(R.string.send_to_friend), getString(R.string.collect_video)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // Uses the page being shown when it exists, otherwise the opened message, as
                    // happens before any batch has loaded.
                    Message message = mSightAdapter.getCount() > mCurrentIndex ? mSightAdapter.getMessage(mCurrentIndex) : mMessage;
                    SecondSightMessage sightMessage = (SecondSightMessage) message.getContent();
                    Uri uri = sightMessage.getMediaUrl();
                    if (uri != null) {
                        // The video is downloaded for every option, collecting included, and the
                        // chosen action runs only once a file body arrives; a null media URL does
                        // nothing.
                        CommonManager.downloadMp4(SightPagerActivity.this, uri.toString(), new FileCallback() {
                            @Override
                            public void onSuccess(Response<File> response) {
                                if (response != null && response.body() != null) {
                                    // which follows the option order: 0 saves, 1 sends to a
                                    // friend, 2 collects.
                                    if (which == 0) {
                                        CommonManager.saveFile2SdCard(SightPagerActivity.this, response.body());
                                    } else if (which == 1) {
                                        CommonManager.selectFriends(SightPagerActivity.this, uri.toString(), response.body().getAbsolutePath());
                                    } else if (which == 2) {
                                        collectMyVideo(message);
                                    }
                                }
                            }
                        });
                    }
                }
            }).show();
        }
    }

    /**
     * 收藏视频
     */
    private void collectMyVideo(Message message) {
        if (message != null) {
            String senderUserId = "";
            String senderUserName = "";
            senderUserId = message.getSenderUserId();
            // The sender name comes from the friend's display name, then the friend's name, then
            // the cached Rong user name, and is otherwise left empty.
            Friend friend = getUserInfoById(message.getSenderUserId());
            if (friend != null) {
                senderUserName = friend.getDisplayName();
                if (TextUtils.isEmpty(senderUserName)) {
                    senderUserName = friend.getName();
                }
            } else {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                if (userInfo != null) {
                    if (userInfo.getName() != null) {
                        senderUserName = userInfo.getName();
                    }
                }
            }
            SecondSightMessage sightContent = (SecondSightMessage) message.getContent();
            Uri mediaUri = sightContent.getMediaUrl();
            // The thumbnail string is parsed as a Uri and turned back into a string for the
            // request.
            Uri thumbUri = Uri.parse(sightContent.getThumbnail());
            long receiveTime = message.getSentTime();
            int duration = sightContent.getDuration();

            Map<String, Object> requestParam = new HashMap<String, Object>();
            requestParam.put("media_url", mediaUri.toString());
            requestParam.put("thumb_uri", thumbUri.toString());
            // The sent time and the duration are sent as strings.
            requestParam.put("received_time", receiveTime + "");
            requestParam.put("duration", duration + "");

            requestCollectVideo(senderUserId, senderUserName, requestParam);
        }

    }


    /**
     * Holds the pages as SightInfo objects in display order and builds a PlaySightFragment for
     * each page's message.
     */
    private class SightAdapter extends FragmentPagerAdapter {

        private ArrayList<SightInfo> messages = new ArrayList<SightInfo>();

        public SightAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Scans the current pages in order, comparing message ids.
         */
        private boolean isDuplicate(int messageId) {
            for (SightInfo s : messages) {
                if (s.getMessage().getMessageId() == messageId) {
                    return true;
                }
            }
            return false;
        }

        /**
         * An empty or null batch is ignored, and the first non-empty batch is taken as-is. After
         * that, a head batch is placed before the existing pages and any other batch is appended
         * after them.
         */
        public void addData(ArrayList<SightInfo> sightInfos, boolean isHead) {
            if (sightInfos == null || sightInfos.size() == 0) {
                return;
            }

            if (messages.size() ==0) {
                messages.addAll(sightInfos);
                return;
            }

            // Only the first message of a batch is checked, so a batch whose first id is already
            // shown is dropped whole. For a head batch the old pages are copied, the list is
            // cleared, and the old pages are re-added after the new batch.
            if (isHead && !isDuplicate(sightInfos.get(0).getMessage().getMessageId())) {
                ArrayList<SightInfo> data = new ArrayList<SightInfo>(messages);
                messages.clear();
                messages.addAll(sightInfos);
                messages.addAll(messages.size(), data);
            } else if (!isHead && !isDuplicate(sightInfos.get(0).getMessage().getMessageId())) {
                messages.addAll(messages.size(), sightInfos);
            }
        }

        @Override
        public PlaySightFragment getItem(int position) {
            return PlaySightFragment.newInstance(messages.get(position).getMessage());
        }

        public Message getMessage(int position) {
            return messages.get(position).getMessage();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int position) {
            // Message ids serve as item ids, so each fragment stays tied to its message when pages
            // shift.
            return messages.get(position).getMessage().getMessageId();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so notifyDataSetChanged re-evaluates all pages
            // after a prepend.
            return POSITION_NONE;
        }
    }

    /**
     * Pairs a message with its sight content for one page.
     */
    private class SightInfo {
        private Message message;

        public SightInfo(Message message, SecondSightMessage sightMessage) {
            this.message = message;
            this.sightMessage = sightMessage;
        }

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public SecondSightMessage getSightMessage() {
            return sightMessage;
        }

        private SecondSightMessage sightMessage;
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            mCurrentIndex = i;
            // The last-page check comes first, so with a single page only newer messages are
            // loaded.
            if (i == mSightAdapter.getCount() - 1) {
                getConversationSightUris(mSightAdapter.getMessage(i).getMessageId(), RongCommonDefine.GetMessageDirection.BEHIND);
            } else if (i == 0) {
                getConversationSightUris(mSightAdapter.getMessage(i).getMessageId(), RongCommonDefine.GetMessageDirection.FRONT);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mViewPager != null) {
            // Detaches the listener so page events during teardown do not start history loads.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        super.onDestroy();
    }


    /**
     * Returns null for every id, so collectMyVideo takes the sender name from RongUserInfoManager.
     */
    private Friend getUserInfoById(String targetId) {
        return null;

    }

    /**
     * 我的收藏视频
     */
    private void requestCollectVideo(String userId, String userName, Map<String, Object> params) {
        // Request code 9 tags this call; doInBackground sends the collect request and onSuccess
        // handles its result.
        AsyncTaskManager.getInstance(SightPagerActivity.this).request(9, new OnDataListener() {
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(SightPagerActivity.this).myCollectVideo(userId, userName, params);
            }

            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    CollectVideoResponse response = (CollectVideoResponse) result;
                    // Code 200 shows a success toast; any other code shows the server message when
                    // there is one, and a null result shows nothing.
                    if (response.getCode() == 200) {
                        ToastHelper.showToast("视频收藏成功", SightPagerActivity.this);
                    } else {
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            ToastHelper.showToast(response.getMessage(), SightPagerActivity.this);
                        }
                    }
                }
            }

            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

}
