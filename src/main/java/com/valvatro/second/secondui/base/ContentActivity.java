/*
 * Generic host activity that shows any fragment named by its class name. The static push and
 * getIntent methods pack the class name and an optional argument Bundle into the launch intent.
 * onCreate reads both back, instantiates the fragment with those arguments and places it in the
 * container. A share button in the header forwards clicks to any WebViewFragment that is attached.
 */
package com.valvatro.second.secondui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.utils.web.WebViewFragment;

import java.util.List;
import java.util.Objects;

/**
 * <p>描述：共用界面，动态显示fragment<p>
 */
public class ContentActivity extends ChenjieActivity {

    private static final String KEY_CLASS = "clazz";
    private static final String KEY_ARGS = "args";


    public static void push(@NonNull FragmentActivity activity, @NonNull String clazz, @Nullable Bundle args) {
        // Request code 0 still goes through startActivityForResult, so the caller's
        // onActivityResult may be called with code 0.
        push(activity, clazz, args, 0);
    }

    public static void push(@NonNull FragmentActivity activity, @NonNull String clazz, @Nullable Bundle args, int requestCode) {
        Intent intent = getIntent(activity, clazz, args);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void push(@NonNull Fragment fragment, @NonNull String clazz, @Nullable Bundle args) {
        push(fragment, clazz, args, 0);
    }

    public static void push(@NonNull Fragment fragment, @NonNull String clazz, @Nullable Bundle args, int requestCode) {
        // Throws if the fragment is not attached to a context.
        Intent intent = getIntent(Objects.requireNonNull(fragment.getContext()), clazz, args);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Intent getIntent(@NonNull Context context, @NonNull String clazz, @Nullable Bundle args) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(KEY_CLASS, clazz);
        // A null args Bundle is read back as null, so the fragment then gets no arguments.
        intent.putExtra(KEY_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // The button is installed for every hosted fragment, but only WebViewFragment instances
        // receive its clicks.
        setRightButton(ContextCompat.getDrawable(this, R.drawable.icon_share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof WebViewFragment) {
                        ((WebViewFragment)fragment).onRightButtonClick();
                    }
                }
            }
        });

        Intent intent = getIntent();
        String clazz = intent.getStringExtra(KEY_CLASS);
        Bundle args = intent.getBundleExtra(KEY_ARGS);
        // After recreation the fragment manager restores the previous fragment itself, so adding
        // another here would create a duplicate; an empty class name leaves the container empty.
        if (savedInstanceState == null && !TextUtils.isEmpty(clazz)) {
            // clazz must be the fully qualified name of a Fragment subclass with a public
            // no-argument constructor, or instantiate throws.
            Fragment fragment = Fragment.instantiate(this, clazz, args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
