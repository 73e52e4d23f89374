package com.valvatro.second.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.second.SettingIMBackgroundActivity;
import com.valvatro.second.secondui.entity.IMbackGroundEntity;
import com.valvatro.second.secondui.util.IMBackgroundUtils;

import io.rong.imkit.fragment.ConversationFragment;

import java.io.File;

/**
 * The app's conversation view: the IM kit's conversation (message list with the con_head slot and the
 * input bar) drawn over the chat background chosen for this conversation, or else the general one
 * (SettingIMBackgroundActivity). A background changed while the chat is open is applied at once.
 */
public class MyConversationFragment extends ConversationFragment {

    private View mMessageArea;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mMessageArea = view.findViewById(R.id.rc_layout_msg_list);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        showBackground();
    }

    /** Posted on the IM event bus by IMBackgroundUtils.setIMbg when a background is set. */
    public void onEventMainThread(IMbackGroundEntity entity) {
        if (entity != null && (SettingIMBackgroundActivity.GENERAL.equals(entity.getTargetId())
                || TextUtils.equals(entity.getTargetId(), mTargetId))) {
            showBackground();
        }
    }

    private void showBackground() {
        if (mMessageArea == null || getContext() == null) {
            return;
        }
        IMBackgroundUtils utils = IMBackgroundUtils.getInstance();
        File file = utils.getIMbg(mTargetId);
        if (file == null) {
            file = utils.getIMbg(SettingIMBackgroundActivity.GENERAL);
        }
        Drawable background = file == null ? null
                : new BitmapDrawable(getResources(), file.getAbsolutePath());
        mMessageArea.setBackground(background);
    }
}
