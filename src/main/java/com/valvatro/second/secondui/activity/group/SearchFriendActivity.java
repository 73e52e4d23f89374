/*
 * Filters a friend list passed in through the intent as the user types, shows the matches with the
 * typed text highlighted, and opens a friend's detail page when a row is tapped. Each text change
 * rebuilds the match list from the full list and hands it to the adapter together with the
 * keyword. Touch dispatch is intercepted so that a tap outside the focused text field hides the
 * soft keyboard.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.view.tone.SearchEditText;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

    private SearchEditText mSearchEdit;
    private TextView mCancelBtn;
    private AppCompatTextView mEmptyView;
    private RecyclerView mRecyclerView;

    private SearchFriendAdapter adapter;

    private List<Friend> data;
    /**
     * Sent as the "type" extra to the detail page.
     */
    private static final int CLICK_CONTACT_FRAGMENT_FRIEND = 2;

    private void startFriendDetailsPage(Friend friend) {
        Intent intent = new Intent(SearchFriendActivity.this, UserDetailActivity.class);
        intent.putExtra("type", CLICK_CONTACT_FRAGMENT_FRIEND);
        intent.putExtra("friend", friend);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        setTitleHide();
        initData();
        initView();
    }

    private void initData() {
        // The extra must be an ArrayList of Friend stored under "friends"; filterData iterates it
        // on every text change.
        data = (ArrayList<Friend>) getIntent().getSerializableExtra("friends");

    }

    private void initView() {
        mSearchEdit = (SearchEditText) findViewById(R.id.search_edit);
        mCancelBtn = (TextView) findViewById(R.id.btn_cancel);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mEmptyView = (AppCompatTextView) findViewById(R.id.empty_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(SearchFriendActivity.this));

        // Starts with no rows; the first rows arrive from filterData.
        adapter = new SearchFriendAdapter(null);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.openLoadAnimation();
        adapter.disableLoadMoreIfNotFullPage();

        attachListener();
    }

    private void attachListener() {
        mCancelBtn.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, deletions included, so clearing the field empties
                // the list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Friend friend = (Friend) adapter.getItem(position);
                if (friend != null) {
                    startFriendDetailsPage(friend);
                }
            }
        });
    }

    private void filterData(String text) {
        List<Friend> target = new ArrayList<>();
        // Empty text yields no matches rather than the whole list. The match is a case-sensitive
        // substring test on getName, although rows display the display name when there is one; for
        // the text "an", "Dan" matches and "Ann" does not.
        if (!TextUtils.isEmpty(text)) {
            for (Friend friend : data) {
                if (friend.getName().contains(text)) {
                    target.add(friend);
                }
            }
        }
        if (target.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // The keyword is set before the new data, so rows bound by setNewData highlight the
        // current text.
        adapter.setText(text);
        adapter.setNewData(target);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Checked only on ACTION_DOWN; the event is always passed on to super, so the tap
            // still reaches its target.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for a null focus or for any view that is not an EditText.
        if (v != null && (v instanceof EditText)) {
            int[] l = new int[]{0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds are the field's position in the window plus its size, tested with strict
            // comparisons. For a field at left 20, top 100, 300 wide and 50 tall, a tap at
            // (100,120) keeps the keyboard, while (10,120) or a tap exactly on the edge at
            // (20,120) hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
