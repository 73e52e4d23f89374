/*
 * Hosts the four main tabs in a ViewPager driven by a bottom CommonTabLayout, with a header bar
 * shown only on the first two tabs. The pager and the tab bar keep each other in sync through two
 * listeners, and showTab updates the header on each change. The "+" button opens MorePopWindow;
 * both its camera-permission answer and the scanner's result come back here, where a scanned code
 * is split on "::" and opens a user's details or joins a group. Back sends the task to the
 * background instead of closing it.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.ConversationListAdapterEx;
import com.valvatro.second.secondui.frag.GroupFragment;
import com.valvatro.second.secondui.frag.find.FindModuleFragment;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.server.utils.CommonUtils;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.ui.fragment.MineFragment;
import com.valvatro.second.ui.widget.MorePopWindow;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: the tabs 秒音 (the IM conversation list), 群组, 发现 and 我的 under a header with search and "+"
 * (MorePopWindow: start a group chat, add a friend, scan a QR code).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The scanner's request code (MorePopWindow starts it; its result carries "barCode"). */
    public static final int REQUEST_SCAN = 291;

    /**
     * Static, so it can be reached without an instance; onDestroy clears it only while it still
     * belongs to this activity, so a newer MainActivity's pager is not dropped.
     */
    public static ViewPager mViewPager;

    /**
     * The titles and both icon arrays are parallel: index i of each describes tab i, and
     * initFragments adds its fragments in the same order.
     */
    private final String[] mTitles = {"秒音", "群组", "发现", "我的"};
    private final int[] mIconUnselectIds = {
            R.drawable.frag_chat_no, R.drawable.frag_group_no,
            R.drawable.frag_find_no, R.drawable.frag_my_no};
    private final int[] mIconSelectIds = {
            R.drawable.frag_chat_yes, R.drawable.frag_group_yes,
            R.drawable.frag_find_yes, R.drawable.frag_my_yes};

    private CommonTabLayout mTabLayout;
    private TextView mTitleView;
    private View mHeader;
    private View mAddView;
    private MorePopWindow morePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitleHide();
        mHeader = findViewById(R.id.main_header);
        mTitleView = (TextView) findViewById(R.id.main_title);
        mAddView = findViewById(R.id.main_add);
        findViewById(R.id.main_search).setOnClickListener(this);
        mAddView.setOnClickListener(this);
        initTabs();
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // All three arrays must have the same length; a shorter icon array would throw here.
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout = (CommonTabLayout) findViewById(R.id.main_tabs);
        mTabLayout.setTabData(tabEntities);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        // A limit of 3 with 4 pages keeps every page alive, so switching tabs does not destroy a
        // fragment's view.
        mViewPager.setOffscreenPageLimit(mTitles.length - 1);
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), initFragments()));
        // Swipes update the tab bar and the header; taps on the bar move the pager, which fires
        // this listener as well, so the header is updated in one place.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
                showTab(position);
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false jumps straight to the page without the scroll animation.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The pager starts on page 0 without a selection callback, so the header is set by hand
        // here.
        showTab(0);
    }

    /** The header shows the tab's title; 发现 and 我的 draw their own tops. */
    private void showTab(int position) {
        mTitleView.setText(mTitles[position]);
        // Positions 0 and 1 (chats and groups) show the header; 2 and 3 hide it.
        mHeader.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
    }

    private List<Fragment> initFragments() {
        List<Fragment> fragments = new ArrayList<>();
        ConversationListFragment listFragment = new ConversationListFragment();
        listFragment.setAdapter(new ConversationListAdapterEx(this));
        // The uri is built from the package name and the conversationlist path; group chats, like
        // private ones, get one row per conversation.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //私聊非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true") //系统会话聚合显示
                .build();
        listFragment.setUri(uri);
        fragments.add(listFragment);
        fragments.add(new GroupFragment());
        fragments.add(new FindModuleFragment());
        fragments.add(new MineFragment());
        return fragments;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_search:
                startActivity(new Intent(this, SealSearchActivity.class));
                break;
            case R.id.main_add:
                if (morePopWindow == null) {
                    morePopWindow = new MorePopWindow(this);
                }
                // The popup is built on the first tap and reused after that, anchored to the "+"
                // view.
                morePopWindow.showPopupWindow(mAddView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MorePopWindow.REQUEST_CREAME_PERMISSION) {
            // the camera permission MorePopWindow asked for before scanning
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
            } else {
                // A denial shows the permission dialog instead of the scanner.
                openPermissionDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returns data goes on; cancelled scans and other request
        // codes end here without a message.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Checked before parsing, so without a network even a valid code only shows the network
        // toast.
        if (!CommonUtils.isNetworkConnected(this)) {
            NToast.shortToast(this, R.string.check_network);
            return;
        }
        // a user's card is "http://im.app.example/userId::<id>", a group's ".../groupId::<id>" (MyQrCodeActivity)
        String code = data.getStringExtra("barCode");
        // For example, "<prefix>/userId::42" splits into "<prefix>/userId" and "42": the first
        // part picks the kind and the second is the id. A null code or one without "::" gives
        // fewer than two parts and ends at the message below.
        String[] split = code == null ? new String[0] : code.split("::");
        if (split.length > 1 && split[0].contains("http://im.app.example")) {
            // "user" is tested before "group", so a first part containing both words is treated as
            // a user.
            if (split[0].contains("user")) {
                getUserInfoEnterDetail(split[1], false);
                return;
            } else if (split[0].contains("group")) {
                // the group's chat, joining it first when not yet a member (this screen stays)
                joinGroup(split[1]);
                return;
            }
        }
        // Reached by any code that is not a two-part user or group code with the expected prefix.
        showMsg("二维码无法识别，请使用正确的二维码");
    }

    @Override
    public void onBackPressed() {
        // back leaves the app without ending the session, as the home key does
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        if (mViewPager != null && mViewPager.getContext() == this) {
            mViewPager = null;
        }
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragment list by position; getCount follows the list's size, which must
     * match the number of tab titles.
     */
    private static class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /** One tab of the bottom bar. */
    private static class TabEntity implements CustomTabEntity {
        private final String title;
        private final int selectedIcon;
        private final int unSelectedIcon;

        TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }
}
