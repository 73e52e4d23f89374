/*
 * Full-screen image viewer opened with a chat Message in the "message" extra; if that message is
 * missing or its content is not an ImageMessage, the activity finishes at once. Its layout is a
 * black FrameLayout holding a ViewPager and a page counter at the top center. It first shows only
 * the opened image, then asks RongIMClient for this conversation's image history. When that
 * succeeds, it replaces the list, sorts it by message id and jumps to the opened image. The
 * adapter builds a new zoomable PhotoView for each page, loads it with Glide and closes the
 * activity on a tap.
 */
package com.valvatro.second.secondui.util.preview;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvatro.second.secondui.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * 聊天记录里图片的大图浏览：从 Intent 的 "message"（内容为 ImageMessage）打开，
 * 左右滑动查看同一会话里的其他图片（按时间先后），图片可以缩放，单击关闭。界面在代码里搭。
 */
public class PhotoPagerActivity extends AppCompatActivity {

    /**
     * Object name passed to the history query so that only image messages are requested.
     */
    private static final String IMAGE_OBJECT_NAME = "RC:ImgMsg";

    /**
     * Backs the adapter; it starts with the opened message alone and is replaced as a whole once
     * the history loads.
     */
    private final List<Message> images = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before any content view is set, since window features can only be requested
        // before that point.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Message message = getIntent().getParcelableExtra("message");
        // With no ImageMessage there is nothing to show, so the activity finishes before building
        // any views. imageUri relies on this cast holding for the first entry.
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // 24 dp in pixels; at density 3, the counter sits 72 px below the top.
        lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexView, lp);
        setContentView(root);

        images.add(message);
        adapter = new ImageAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        // While only one image is loaded, the counter stays blank.
        updateIndex(0);
        loadConversationImages(message);
    }

    private void loadConversationImages(final Message current) {
        List<String> names = new ArrayList<>();
        names.add(IMAGE_OBJECT_NAME);
        // Requests up to 1000 messages of this conversation filtered to the image object name. The
        // callback can arrive after the activity has begun finishing, which onSuccess checks for.
        RongIMClient.getInstance().getHistoryMessages(current.getConversationType(), current.getTargetId(), names,
                0, 1000, RongCommonDefine.GetMessageDirection.FRONT, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // An empty or failed result leaves the single-image view that is already
                        // showing.
                        if (isFinishing() || messages == null || messages.isEmpty()) {
                            return;
                        }
                        List<Message> list = new ArrayList<>();
                        boolean containsCurrent = false;
                        for (Message m : messages) {
                            // The content type is checked again, so the cast in imageUri holds for
                            // every history entry added here.
                            if (m != null && m.getContent() instanceof ImageMessage) {
                                list.add(m);
                                if (m.getMessageId() == current.getMessageId()) {
                                    containsCurrent = true;
                                }
                            }
                        }
                        // The opened image may not be among the returned messages, so it is added
                        // by hand to keep it viewable.
                        if (!containsCurrent) {
                            list.add(current);
                        }
                        // Sorts ascending by message id: ids 7, 3, 5 become 3, 5, 7.
                        Collections.sort(list, new Comparator<Message>() {
                            @Override
                            public int compare(Message a, Message b) {
                                return a.getMessageId() < b.getMessageId() ? -1 : (a.getMessageId() == b.getMessageId() ? 0 : 1);
                            }
                        });
                        // Finds the opened image in the sorted list: with ids 3, 5, 7 and a
                        // current id of 5, index becomes 1 and the counter reads 2/3.
                        int index = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getMessageId() == current.getMessageId()) {
                                index = i;
                                break;
                            }
                        }
                        images.clear();
                        images.addAll(list);
                        // Because getItemPosition returns POSITION_NONE, this call rebuilds every
                        // page instead of keeping ones that show the old list.
                        adapter.notifyDataSetChanged();
                        // Passing false skips the scroll animation, so the viewer lands directly
                        // on the opened image.
                        viewPager.setCurrentItem(index, false);
                        updateIndex(index);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // 只显示打开的那一张
                    }
                });
    }

    private void updateIndex(int position) {
        // position is zero-based, so position 0 of 4 shows "1/4"; a single image shows no counter.
        indexView.setText(images.size() > 1
                ? String.format(Locale.getDefault(), "%d/%d", position + 1, images.size()) : "");
    }

    /**
     * 有本地文件时用本地的，否则用网络地址，都没有时用缩略图。
     */
    private static Uri imageUri(Message message) {
        ImageMessage content = (ImageMessage) message.getContent();
        if (content.getLocalUri() != null) {
            return content.getLocalUri();
        }
        if (content.getMediaUrl() != null) {
            return content.getMediaUrl();
        }
        return content.getThumUri();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the PhotoView itself, so comparing by identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new PhotoView is made for each page and removed in destroyItem, so a page that
            // drops out of the ViewPager's kept range is rebuilt when the user returns to it.
            PhotoView photoView = new PhotoView(PhotoPagerActivity.this);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(PhotoPagerActivity.this).load(imageUri(images.get(position))).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes notifyDataSetChanged drop and recreate all pages, which is needed because
            // images is replaced in place.
            return POSITION_NONE;
        }
    }
}
