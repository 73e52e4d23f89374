/*
 * Confirmation screen shown after a successful points transfer. Its button handler opens another
 * installed app if one is found, and otherwise opens a download page in a browser.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class MwthdrawalSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mwthdrawal_success);
        setTitle("提现");

    }

    /**
     * Public, with a single View parameter: the shape that a layout's android:onClick attribute
     * needs.
     */
    public void sumbit(View view) {
        // getLaunchIntentForPackage returns null when that package is not installed or has no
        // launch activity, which selects the browser branch.
        Intent intent = getPackageManager().getLaunchIntentForPackage("bigk.ex");

        if (intent != null) {
            startActivity(intent);
        } else {
            Uri content_url = Uri.parse("https://download.example/download/K");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, content_url);
            startActivity(intent2);
        }

    }
}
