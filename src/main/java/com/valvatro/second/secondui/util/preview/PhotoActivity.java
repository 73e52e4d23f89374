/*
 * Shows a swipeable full-screen gallery of PhotoEntity items passed in the PHOTO_SHOW extra, with
 * an optional start page and sender metadata. The inner pager adapter reads the activity's
 * photoEntities list directly, so getData replaces that list and then notifies the adapter. A long
 * press on an image, or a tap on the share icon, opens an options menu that acts on whichever page
 * is current when an option is picked: download and save, forward, or collect with the sender
 * fields. Tapping an image closes the screen.
 */
package com.valvatro.second.secondui.util.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.http.bean.response.CollectImageResponse;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.photoview.PhotoView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoActivity extends BaseActivity implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Loaded in place of an empty URL so that Glide always receives a non-empty load target.
     */
    public static final String ERROR_IMG = "xxx";
    public static final String PHOTO_SHOW = "photo_show";
    /**
     * Starts empty because initView attaches the adapter before getData runs, and getCount reads
     * this list.
     */
    private ArrayList<PhotoEntity> photoEntities = new ArrayList<>();
    private ViewPager viewPager;
    private SamplePagerAdapter samplePagerAdapter;
    private View view;
    private boolean isShowCollectAction;
    private String sendUserId;
    private String sendUserName;
    private String sendTimeStamp;

    /**
     * initView must run before getData, because getData uses both viewPager and
     * samplePagerAdapter.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleHide();
        setContentView(R.layout.activity_photo_layout);

        initView();
        getData();

    }

    private void getData() {
        // Replaces the initial list with the intent's list, which is null when the extra is
        // absent.
        photoEntities = getIntent().getParcelableArrayListExtra(PHOTO_SHOW);

        // With a missing or empty list a toast is shown and the activity finishes; the remaining
        // extras are still read below.
        if (photoEntities == null || photoEntities.size() == 0) {
            showToast("图片路径错误");
            this.finish();
        } else {
            samplePagerAdapter.notifyDataSetChanged();
        }
        // The start page arrives as a string and is parsed with Integer.valueOf: "2" opens the
        // third image, while a non-numeric value throws NumberFormatException.
        if (getIntent().getStringExtra("position") != null) {
            viewPager.setCurrentItem(Integer.valueOf(getIntent().getStringExtra("position")));
        }
        isShowCollectAction = getIntent().getBooleanExtra("showCollectAction", false);
        sendUserId = getIntent().getStringExtra("sendUserId");
        sendUserName = getIntent().getStringExtra("sendUserName");
        sendTimeStamp = getIntent().getStringExtra("sendTimeStamp");
    }

    /**
     * Makes the new intent current so that getData reloads the list, page and sender fields from
     * it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getData();
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        samplePagerAdapter = new SamplePagerAdapter();
        viewPager.setAdapter(samplePagerAdapter);
        // The share icon reuses onLongClick through a method reference, so a tap on it opens the
        // same menu as a long press on an image.
        findViewById(R.id.iv_share).setOnClickListener(this::onLongClick);
    }

    @Override
    public boolean onLongClick(View v) {

        OptionsPopupDialog.newInstance(this, !isShowCollectAction ? new String[]{getString(R.string.save_photo), getString(R.string.send_to_friend)} :
                new String[]{getString(R.string.save_photo), getString(R.string.send_to_friend), getString(R.string.collect_image)}).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // The page is read when an option is picked, not when the menu opened, and it is
                // checked against the list bounds before use.
                int position = viewPager.getCurrentItem();
                if (position >= 0 && position < photoEntities.size()) {
                    String photoPath = photoEntities.get(position).getUrl();
                    if (TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    switch (which) {
                        case 0:
                            // The image is downloaded to a file first, then copied to the SD card
                            // in the success callback.
                            CommonManager.downloadImage(PhotoActivity.this, photoPath, new FileCallback() {
                                @Override
                                public void onSuccess(Response<File> response) {
                                    //文件下载完毕回调
                                    CommonManager.saveFile2SdCard(PhotoActivity.this, response.body());
                                }

                                @Override
                                public void onError(Response<File> response) {
                                    //保存失败
                                    NToast.shortToast(PhotoActivity.this, getString(R.string.save_failure));
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                            break;
                        case 1:
                            // The same URL is passed for both the remote and the local argument.
                            CommonManager.selectFriends(PhotoActivity.this, photoPath, photoPath);
                            break;
                        case 2:
                            collectPhoto(photoPath);
                            break;
                        default:
                            break;
                    }
                }
            }
        }).show();

        // Returning true consumes the long press, so the image's click listener does not also fire
        // and close the activity.
        return true;
    }

    /**
     * Registered on every PhotoView, so a single tap on any image closes the gallery.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Sends img_url and send_time, with sendUserId and sendUserName, through request code 9.
     * sendTimeStamp is null when the intent lacked that extra. A 200 response shows a toast, other
     * codes show the server message when it is non-empty, and failures are ignored.
     */
    private void collectPhoto(String photoPath) {
        Map<String, String> content = new HashMap<>();
        content.put("img_url", photoPath);
        content.put("send_time", sendTimeStamp);
        AsyncTaskManager.getInstance(PhotoActivity.this).request(9, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                SealAction action = new SealAction(PhotoActivity.this);
                return action.myCollectImage(sendUserId, sendUserName, content);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    CollectImageResponse response = (CollectImageResponse) result;
                    if (response.getCode() == 200) {
                        ToastHelper.showToast("图片收藏成功", PhotoActivity.this);
                    } else {
                        if (!TextUtils.isEmpty(response.getMessage()))
                            ToastHelper.showToast(response.getMessage(), PhotoActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }

    /**
     * Each page is a fresh PhotoView built from photoEntities, and that view is also the page key.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoEntities.size();
        }

        @Override
        @NonNull
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            final PhotoEntity photoEntity = photoEntities.get(position);
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnLongClickListener(PhotoActivity.this);
            photoView.setOnClickListener(PhotoActivity.this);

            // Empty URLs are swapped for ERROR_IMG. The image is decoded as a Bitmap into a
            // CustomTarget and placed on the view by hand; LoadDialog is dismissed each time an
            // image becomes ready.
            Glide.with(PhotoActivity.this).asBitmap().load(TextUtils.isEmpty(photoEntity.getUrl()) ? ERROR_IMG : photoEntity.getUrl()).apply(MyUtils.getGlideOption()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    photoView.setImageBitmap(resource);
                    LoadDialog.dismiss(PhotoActivity.this);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });


            // The view is added to the container at full size before it is returned, as
            // PagerAdapter requires.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused; a removed page is simply dropped from the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
        }
    }
}
