/*
 * Lets the user search stored friends and groups by name as they type, show the matches in a
 * sectioned list with the query highlighted, and open a private or group chat when a row is
 * tapped. Each edit, or the keyboard's search action, calls doSearch. doSearch posts a task that
 * rebuilds the shared searchResults list and refreshes the adapter, which is bound to that same
 * list. onCreate must run initView before attachListener, because the listeners are attached to
 * the views and adapter that initView creates.
 */
package com.valvatro.second.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.model.SecondSearchResult;
import com.valvatro.second.model.SecondSearchSection;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.entity.SecondUserEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.KeywordUtil;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.utils.StatusBarUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SealSearchActivity extends BaseActivity {

    /**
     * Renders two row kinds from the same list: header rows built with a title string, and item
     * rows whose t field carries a SecondSearchResult for either a user or a group.
     */
    public class SectionAdapter extends BaseSectionQuickAdapter<SecondSearchSection, BaseViewHolder> {

        public SectionAdapter(int layoutResId, int sectionHeadResId, List<SecondSearchSection> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SecondSearchSection item) {
            // The divider above a header is hidden only when the header sits at layout position 0;
            // every other header shows it.
            helper.setVisible(R.id.section, helper.getLayoutPosition() != 0);
            helper.setText(R.id.section_title, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, SecondSearchSection item) {

            // The null check keeps a section without a result from being dereferenced; such a row
            // is left as bound before.
            SecondSearchResult result = item.t;
            if (result != null) {
                switch (result.getType()) {
                    case SecondSearchResult.TYPE_USER:
                        SecondUserEntity userEntity = result.getUserEntity();
                        if (userEntity != null) {
                            // Views are recycled, so each branch sets the tag and secondary line
                            // explicitly. With a display name, that name is the title and the
                            // account name goes below it; otherwise the account name alone is the
                            // title.
                            if (!TextUtils.isEmpty(userEntity.getDisplayName())) {
                                helper.setVisible(R.id.nick_tag, true);
                                helper.setVisible(R.id.tv_group_people_number, true);
                                helper.setText(R.id.tv_group_name, focusKeyWord(userEntity.getDisplayName()));
                                helper.setText(R.id.tv_group_people_number, focusKeyWord(userEntity.getName()));
                            } else {
                                helper.setVisible(R.id.nick_tag, false);
                                helper.setVisible(R.id.tv_group_people_number, false);
                                helper.setText(R.id.tv_group_name, focusKeyWord(userEntity.getName()));
                            }

                            ImageLoaderManager.getInstance().displayAvatar(userEntity.getPortraitUri(), (ImageView) helper.getView(R.id.iv_user_photo));
                        }
                        break;
                    case SecondSearchResult.TYPE_GROUP:

                        // Group rows hide the user-only views, which a recycled holder may still
                        // show from an earlier user row.
                        helper.setVisible(R.id.nick_tag, false)
                                .setVisible(R.id.tv_group_people_number, false);
                        SecondGroupEntity groupEntity = result.getGroupEntity();
                        if (groupEntity != null) {
                            helper.setText(R.id.tv_group_name, focusKeyWord(groupEntity.getName()));
                            ImageLoaderManager.getInstance().displayGroup(groupEntity.getPortraitUri(),
                                    (ImageView) helper.getView(R.id.iv_user_photo));
                        }
                        break;
                }
            }
        }
    }

    private SectionAdapter searchAdapter;
    private RecyclerView search_result;
    /**
     * This exact list instance is handed to the adapter, so doSearch mutates it in place and then
     * notifies, rather than replacing it.
     */
    private List<SecondSearchSection> searchResults = new ArrayList<>();
    private ClearEditText et_search;
    private TextView tv_cancel;
    /**
     * Last non-empty query, which focusKeyWord reads while rows bind. Clearing the field empties
     * the list but leaves this value as it was.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_search);
        initView();
        attachListener();

        // Hides the header layout inherited from the base activity, since the search field and
        // cancel button take its place.
        mHeadLayout.setVisibility(View.GONE);
    }

    private void attachListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(et_search.getText().toString());
                    hideKeyboard(et_search);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs a search on every edit, so the search action above usually repeats the
                // query already shown and mainly serves to hide the keyboard.
                doSearch(s.toString());

            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The click position indexes the same mixed list as the adapter, so a header row
                // yields a section whose result is null and is ignored.
                SecondSearchResult result = ((SecondSearchSection) adapter.getItem(position)).t;
                if (result != null) {
                    String title;
                    switch (result.getType()) {
                        case SecondSearchResult.TYPE_USER:
                            SecondUserEntity userEntity = result.getUserEntity();
                            if (userEntity != null) {
                                // The chat title uses the same preference as the row title:
                                // display name first, falling back to the account name.
                                title = TextUtils.isEmpty(userEntity.getDisplayName()) ? userEntity.getName() : userEntity.getDisplayName();
                                RongIM.getInstance().startPrivateChat(SealSearchActivity.this, userEntity.getUserId(), title);
                            }
                            break;
                        case SecondSearchResult.TYPE_GROUP:
                            SecondGroupEntity groupEntity = result.getGroupEntity();
                            if (groupEntity != null) {
                                RongIM.getInstance().startGroupChat(SealSearchActivity.this, groupEntity.getGroupId(), groupEntity.getName());
                            }
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        et_search = (ClearEditText) findViewById(R.id.et_search);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        search_result = (RecyclerView) findViewById(R.id.search_result);
        search_result.setLayoutManager(new LinearLayoutManager(this));

        // The two layouts are the item row and the section header; bindToRecyclerView also
        // attaches the adapter to the list view.
        searchAdapter = new SectionAdapter(R.layout.item_search_layout, R.layout.title_search_saction, searchResults);
        searchAdapter.bindToRecyclerView(search_result);

        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#f2f2f2"));
    }

    private void doSearch(String key) {

        // An empty query clears the results right away, without posting, so the list is empty as
        // soon as the field is.
        if (TextUtils.isEmpty(key)) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            return;
        }

        keyWord = key;

        // A no-argument Handler uses the looper of the calling thread, the UI thread here, so the
        // rebuild runs later on that same thread. Each keystroke posts its own task, and the tasks
        // run in order.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing happens inside the task, so a list rebuilt by an earlier task is
                // replaced, not appended to.
                searchResults.clear();
                List<SecondSearchSection> matchUsers = new ArrayList<>();
                List<SecondSearchSection> matchGroups = new ArrayList<>();

                if (SecondUserInfoManger.getInstance().getAllFriendsFromDB() != null) {
                    for (SecondUserEntity entity : SecondUserInfoManger.getInstance().getAllFriendsFromDB()) {
                        // Matching is a case-sensitive substring test on either the display name
                        // or the account name. For example, key "an" matches "Dan" but not "ANNA".
                        if ((!TextUtils.isEmpty(entity.getDisplayName()) && entity.getDisplayName().contains(key)) ||
                                !TextUtils.isEmpty(entity.getName()) && entity.getName().contains(key)) {

                            SecondSearchResult result = new SecondSearchResult(entity);
                            matchUsers.add(new SecondSearchSection(result));
                        }
                    }
                }

                // A header is added only when its section has matches. For example, two users and
                // no groups give [header, user1, user2]. The users section always comes before the
                // groups section.
                if (matchUsers.size() > 0) {
                    searchResults.add(new SecondSearchSection(true, "联系人"));
                    searchResults.addAll(matchUsers);
                }

                List<SecondGroupEntity> groupsFromDB = SecondUserInfoManger.getInstance().getAllGroupsFromDB();
                for (SecondGroupEntity entity : groupsFromDB) {
                    // Groups match on their name alone, using the same case-sensitive contains
                    // test as users.
                    if (!TextUtils.isEmpty(entity.getName()) && entity.getName().contains(key)) {
                        SecondSearchResult result = new SecondSearchResult(entity);
                        matchGroups.add(new SecondSearchSection(result));
                    }
                }

                if (matchGroups.size() > 0) {
                    searchResults.add(new SecondSearchSection(true, "群组"));
                    searchResults.addAll(matchGroups);
                }

                // One full refresh after both sections are built, because the list's structure may
                // have changed in any way.
                searchAdapter.notifyDataSetChanged();
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen loses focus, such as when a chat opens from
        // a click.
        hideKeyboard(et_search);
    }

    // Highlights the current search keyword inside the given text
    private SpannableString focusKeyWord(String name) {
        // Returns null when either the text or the stored keyword is empty; the colour passed is
        // used to highlight matches of keyWord within name.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(keyWord)) {
            return KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.color_blue_00a6ff),
                    name, keyWord);
        }

        return null;
    }
}
