/*
 * Chooses the chat background for one key, which is either the general key or a conversation's
 * target id. Album and camera results arrive in onActivityResult and go through use(). use()
 * copies the picture into the background folder via IMBackgroundUtils and stores the copy's path
 * under the key, while reset stores an empty path. After each change, showPreview reloads the
 * preview from what IMBackgroundUtils returns for the key.
 */
package com.valvatro.second.secondui.activity.second;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.CameraActivity;
import com.valvatro.second.secondui.entity.IMbackGroundEntity;
import com.valvatro.second.secondui.util.IMBackgroundUtils;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets the chat background of one conversation (extra "targetId") or, with "isGeneral", of every
 * chat that has none of its own: a picture from the album or the camera, or back to the plain one.
 * The picture is copied into the app's background folder (IMBackgroundUtils), which open chats follow.
 */
public class SettingIMBackgroundActivity extends BaseActivity implements View.OnClickListener {

    /** The key of the general background, used by chats without their own. */
    public static final String GENERAL = "general";

    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    private String mKey;
    private ImageView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_im_background);
        setTitle("设置聊天背景");
        // The general flag wins over any target id. Without either, the key is empty and the
        // screen closes before any view is bound.
        mKey = getIntent().getBooleanExtra("isGeneral", false) ? GENERAL : getIntent().getStringExtra("targetId");
        if (TextUtils.isEmpty(mKey)) {
            finish();
            return;
        }
        mPreview = findViewById(R.id.iv_im_bg_preview);
        findViewById(R.id.tv_im_bg_album).setOnClickListener(this);
        findViewById(R.id.tv_im_bg_camera).setOnClickListener(this);
        findViewById(R.id.tv_im_bg_reset).setOnClickListener(this);
        showPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_im_bg_album:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // The openable category asks only for sources whose content can be read as a
                // stream, which copyToCache needs.
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, REQUEST_ALBUM);
                break;
            case R.id.tv_im_bg_camera:
                Intent camera = new Intent(this, CameraActivity.class);
                camera.putExtra("key_camera_feature", 257);
                startActivityForResult(camera, REQUEST_CAMERA);
                break;
            case R.id.tv_im_bg_reset:
                // Reset stores an empty path for the key instead of a picture, and the preview
                // then shows whatever getIMbg returns for it.
                IMBackgroundUtils.getInstance().setIMbg(new IMbackGroundEntity(mKey, ""));
                showPreview();
                NToast.shortToast(this, "已恢复默认背景");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or camera shot returns no data, so nothing changes and no toast
        // appears.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            // The album Uri is first copied into a cache file so that use() can work from a plain
            // path. That temporary file is deleted afterwards whether or not use() succeeded,
            // since use() has already made its own copy.
            File picked = copyToCache(data.getData());
            use(picked == null ? null : picked.getAbsolutePath());
            if (picked != null) {
                picked.delete();
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera screen hands back a file path under "key_path", which goes to use()
            // unchanged.
            use(data.getStringExtra("key_path"));
        }
    }

    /** Copies the picture into the background folder and makes it this key's background. */
    private void use(String path) {
        // An empty or null path goes straight to the failure toast without calling copyFile, and a
        // null result from copyFile ends the same way.
        File copy = TextUtils.isEmpty(path) ? null : IMBackgroundUtils.getInstance().copyFile(path);
        if (copy == null) {
            NToast.shortToast(this, "设置背景失败");
            return;
        }
        IMBackgroundUtils.getInstance().setIMbg(new IMbackGroundEntity(mKey, copy.getAbsolutePath()));
        showPreview();
        NToast.shortToast(this, "设置成功");
    }

    /** A picture from the album (a content or file Uri) as a file of its own. */
    private File copyToCache(Uri uri) {
        File out = new File(getCacheDir(), "im_bg_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed by try-with-resources on every way out of the block.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may return null for a provider with no stream, and that is treated
            // like a failed copy.
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop after the last chunk
            // of up to 8192 bytes.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void showPreview() {
        File file = IMBackgroundUtils.getInstance().getIMbg(mKey);
        // When no background is stored, the bundled default drawable is shown.
        if (file == null) {
            mPreview.setImageResource(R.drawable.im_bg_default);
        } else {
            Glide.with(this).load(file).into(mPreview);
        }
    }
}
