/*
 * Lists the device's images, newest first, in a four-column grid, and in WeChat mode its videos
 * after them. All entries sit in one list of MediaFile, and their checked flags are the whole
 * selection state. The static launchers pass a maximum and a mode, onItemClick applies the
 * selection rules to that list, and done() turns the checked entries into the result and finishes.
 * A duration above zero marks a video and zero marks a picture.
 */
package com.valvatro.second.secondui.activity.publish.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.publish.adapter.MediaSelectorAdapter;
import com.valvatro.second.secondui.activity.publish.model.MediaFile;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Picks pictures (and, in the WeChat-like mode, one video instead) from the device's media.
 * The chosen paths come back as "key_result_data" (and the first one as "key_path").
 */
public class MediaSelectorActivity extends BaseActivity implements MediaSelectorAdapter.OnItemClickListener {

    private static final String KEY_MAX = "key_max";
    private static final String KEY_MODE = "key_mode";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;
    private static final int MODE_WECHAT = 2;

    private final ArrayList<MediaFile> files = new ArrayList<>();
    private MediaSelectorAdapter adapter;
    private int max;
    private int mode;

    public static void single(Activity activity, int requestCode) {
        activity.startActivityForResult(intent(activity, 1, MODE_SINGLE), requestCode);
    }

    public static void single(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), 1, MODE_SINGLE), requestCode);
    }

    public static void multi(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(intent(activity, max, MODE_MULTI), requestCode);
    }

    public static void multi(Fragment fragment, int max, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), max, MODE_MULTI), requestCode);
    }

    public static void weChat(Activity activity, int max, int requestCode) {
        activity.startActivityForResult(intent(activity, max, MODE_WECHAT), requestCode);
    }

    public static void weChat(Fragment fragment, int max, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), max, MODE_WECHAT), requestCode);
    }

    private static Intent intent(Activity activity, int max, int mode) {
        return new Intent(activity, MediaSelectorActivity.class).putExtra(KEY_MAX, max).putExtra(KEY_MODE, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_selector);
        setTitle("选择图片");
        // A missing, zero or negative maximum becomes 1, and a launch without a mode extra behaves
        // as multi mode.
        max = Math.max(1, getIntent().getIntExtra(KEY_MAX, 1));
        mode = getIntent().getIntExtra(KEY_MODE, MODE_MULTI);
        loadImages();
        if (mode == MODE_WECHAT) {
            // Videos are only listed in WeChat mode, so in the other modes every entry has
            // duration 0 and the video branch of onItemClick never runs.
            loadVideos();
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_media);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MediaSelectorAdapter(files, this);
        rv.setAdapter(adapter);
        findViewById(R.id.btn_media_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void loadImages() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                files.add(new MediaFile(c.getString(0), 0));
            }
            c.close();
        }
    }

    private void loadVideos() {
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                // Clamping to at least 1 keeps every video's duration above zero even when the
                // store reports 0, because a zero duration would make it count as a picture.
                files.add(new MediaFile(c.getString(0), Math.max(1, c.getLong(1))));
            }
            c.close();
        }
    }

    private int checkedCount() {
        int n = 0;
        for (MediaFile f : files) {
            if (f.isChecked()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void onItemClick(int position) {
        MediaFile file = files.get(position);
        if (file.isChecked()) {
            file.setChecked(false);
        } else if (file.getDuration() > 0) {
            // A video goes alone, as WeChat does: it replaces the pictures picked so far.
            for (MediaFile f : files) {
                f.setChecked(false);
            }
            file.setChecked(true);
        } else {
            // Tapping a picture first unticks any ticked video, so a video and pictures are never
            // chosen together and the count below covers pictures only.
            for (MediaFile f : files) {
                if (f.getDuration() > 0) {
                    f.setChecked(false);
                }
            }
            if (mode == MODE_SINGLE) {
                for (MediaFile f : files) {
                    f.setChecked(false);
                }
            } else if (checkedCount() >= max) {
                showMsg("最多选择" + max + "张图片");
                return;
            }
            file.setChecked(true);
        }
        adapter.notifyDataSetChanged();
        // In single mode a tap ends the screen at once. Tapping the already ticked entry unticks
        // it first, so done() then reports a cancel.
        if (mode == MODE_SINGLE) {
            done();
        }
    }

    @Override
    public boolean isCheckBoxVisible(int position) {
        // Check boxes are hidden in single mode because the first tap already returns the result.
        return mode != MODE_SINGLE;
    }

    private void done() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaFile f : files) {
            if (f.isChecked()) {
                paths.add(f.getPath());
            }
        }
        // With nothing ticked the caller gets RESULT_CANCELED and no data. Otherwise the paths
        // keep the list's order, so pictures come newest first and any video comes after them.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("key_result_data", paths).putExtra("key_path", paths.get(0)));
        }
        finish();
    }
}
