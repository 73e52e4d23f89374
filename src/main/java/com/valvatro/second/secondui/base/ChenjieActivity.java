/*
 * Base activity that sends the header's left button through back handling and gives attached
 * ChenjieFragments first say on the back key.
 */
package com.valvatro.second.secondui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.valvatro.second.ui.activity.BaseActivity;

import java.util.List;

/**
 * <p>描述：activity基类，处理公共事务<p>
 * fragment 回退键监听实现方案
 */
public abstract class ChenjieActivity extends BaseActivity {

    @Override
    public void onHeadLeftButtonClick(View v) {
        // The header back button follows the same fragment-first path as the hardware back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            boolean asked = false;
            // the first ChenjieFragment that does not consume the back press lets the activity handle it
            for (Fragment fragment : fragments) {
                if (fragment instanceof ChenjieFragment) {
                    asked = true;
                    if (!((ChenjieFragment) fragment).onBackPressed()) {
                        super.onBackPressed();
                        break;
                    }
                }
            }
            // asked stays false only when no attached fragment is a ChenjieFragment; when every
            // ChenjieFragment returns true, the press is swallowed and the activity does nothing.
            if (!asked) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
