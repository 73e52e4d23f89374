/*
 * Hosts one fragment, named by class in the launch intent, under a toolbar with a share button.
 * getIntent builds that intent. onCreate instantiates the fragment with the given arguments, and
 * the share button forwards each click to onRightButtonClick of every attached WebViewFragment.
 */
package com.valvatro.second.utils.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieActivity;

public class ShareToolbarActivity extends ChenjieActivity {

    /**
     * A static overload beside the inherited getIntent(). clazz must be a fully qualified Fragment
     * class name, for example PosterWebViewFragment's, with args from its createBundle.
     */
    public static Intent getIntent(Context context, String clazz, Bundle args) {
        Intent intent = new Intent(context, ShareToolbarActivity.class);
        intent.putExtra("clazz", clazz);
        intent.putExtra("args", args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // The button is registered before the fragment exists, so each click looks up the
        // currently attached fragments instead of keeping a reference.
        setRightButton(ContextCompat.getDrawable(this, R.drawable.icon_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof WebViewFragment) {
                        ((WebViewFragment) fragment).onRightButtonClick();
                    }
                }
            }
        });

        String clazz;
        Intent intent = getIntent();
        clazz = intent.getStringExtra("clazz");
        Bundle args = intent.getBundleExtra("args");

        // A missing or empty class name closes the activity at once.
        if (TextUtils.isEmpty(clazz)) {
            finish();
            return;
        } else {
            // Fragment.instantiate creates the fragment by reflection, and a name that is not a
            // Fragment subclass throws. The fragment is tagged with its class name, and replace
            // removes any fragment already in the container.
            Fragment fragment = Fragment.instantiate(this, clazz, args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment, fragment.getClass().getName()).commit();
        }
    }
}
