/*
 * Hosts a MyPublishFragment for either the user's own posts or another user's. The choice comes
 * from the "type" intent extra, MY_SELF when absent, together with a "friend" extra. The title and
 * the publish button follow that choice, and the button opens a PublishActionFragment sheet.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.frag.publish.PublishActionFragment;
import com.valvatro.second.ui.activity.BaseActivity;

public class MyRealseActivity extends BaseActivity {

    public static final int MY_SELF = 0;
    public static final int OTHERS = 1;

    private MyPublishFragment myPublishFragment;
    private int type;
    private ImageButton btn_release;
    private Friend mFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_realse);
        initView();
    }

    private void showTitle() {
        if (type == MY_SELF){
            setTitle("我的发布");
        }else {
            // Any type other than MY_SELF needs the "friend" extra, since that friend's name goes
            // into the title.
            setTitle(mFriend.getName()+ "的发布");
        }
        showBaseLine(0);
    }

    private void initView() {
        mFriend = getIntent().getParcelableExtra("friend");
        type = getIntent().getIntExtra("type",MY_SELF);
        btn_release = (ImageButton) findViewById(R.id.btn_release);
        showTitle();
        if (type == MY_SELF){
            myPublishFragment = MyPublishFragment.newInstance();
            btn_release.setVisibility(View.VISIBLE);
        }else {
            // Passing type and friend makes the fragment fetch that friend's posts; the
            // no-argument factory gives the own feed.
            myPublishFragment = MyPublishFragment.newInstance(type,mFriend);
            btn_release.setVisibility(View.GONE);
        }
        // After recreation, the fragment manager restores the earlier fragment in the container. A
        // new one is added only when the container is empty, which avoids stacking two lists.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_my_feed) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_my_feed, myPublishFragment).commit();
        }
        btn_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PublishActionFragment().show(getSupportFragmentManager(),null);
            }
        });
    }
}
