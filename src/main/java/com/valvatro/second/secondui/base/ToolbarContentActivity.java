/*
 * Opens a generic activity that shows a fragment chosen by class name under a given title. Callers
 * use a push overload, which builds an explicit intent with getIntent and starts it for a result
 * from either an activity or a fragment. onCreate then reads the title, class name and argument
 * bundle back from that intent and puts the fragment into the container on first creation.
 */
package com.valvatro.second.secondui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.valvatro.second.R;

import java.util.Objects;

public class ToolbarContentActivity extends ChenjieActivity {

    /**
     * The three extra keys are shared by getIntent, which writes them, and onCreate, which reads
     * them; changing a key in one place without the other loses that value.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_CLASS = "clazz";
    private static final String KEY_ARGS  = "args";


    public static void push(@NonNull FragmentActivity activity, @NonNull String title,
            @NonNull String clazz, @Nullable Bundle arguments) {
        // Request code 0 is used when the caller gives none, so any result comes back with code 0.
        push(activity, title, clazz, arguments, 0);
    }

    public static void push(@NonNull FragmentActivity activity, @NonNull String title,
            @NonNull String clazz, @Nullable Bundle arguments, int requestCode) {
        activity.startActivityForResult(getIntent(activity, title, clazz, arguments), requestCode);
    }

    public static void push(@NonNull Fragment fragment, @NonNull String title,
            @NonNull String clazz, @Nullable Bundle arguments) {
        push(fragment, title, clazz, arguments, 0);
    }

    public static void push(@NonNull Fragment fragment, @NonNull String title,
            @NonNull String clazz, @Nullable Bundle arguments, int requestCode) {
        // Objects.requireNonNull throws NullPointerException when the fragment has no context,
        // such as before it is attached, instead of building an intent with a null context.
        fragment.startActivityForResult(getIntent(Objects.requireNonNull(fragment.getContext()), title, clazz, arguments), requestCode);
    }

    public static Intent getIntent(@NonNull Context context, @NonNull String title, @NonNull String clazz
            , @Nullable Bundle arguments) {
        Intent intent = new Intent(context, ToolbarContentActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CLASS, clazz);
        intent.putExtra(KEY_ARGS, arguments);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // The no-argument getIntent here is the activity's own launch intent, not the static
        // getIntent overload above.
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(KEY_TITLE));
        String className = intent.getStringExtra(KEY_CLASS);
        Bundle args = intent.getBundleExtra(KEY_ARGS);
        // A null or empty class name leaves the container empty; Fragment.instantiate builds the
        // class by reflection and hands it args, which may be null.
        if(savedInstanceState == null && !TextUtils.isEmpty(className)) {
            Fragment fragment = Fragment.instantiate(this, className, args);
            // This runs only on first creation; on recreation the fragment restored by the
            // manager is kept with its state.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
