/*
 * Adds an entry titled 广场红包, with its own icon, to the chat extension panel. Tapping it opens
 * RedPacketMarketActivity from the current fragment without expecting a result, so
 * onActivityResult has nothing to handle.
 */
package com.valvatro.second.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.valvatro.second.R;
import com.valvatro.second.secondui.redpck.RedPacketMarketActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 广场红包入口
 */

public class SquareRedPacketPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_square_red_packet);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Uses startActivity rather than the extension's plugin-result call, so no request code
        // ever comes back to this plugin.
        currentFragment.startActivity(new Intent(currentFragment.getContext(), RedPacketMarketActivity.class));
    }

    @Override
    public String obtainTitle(Context context) {
        return "广场红包";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
