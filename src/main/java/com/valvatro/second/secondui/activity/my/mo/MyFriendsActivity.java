/*
 * Shows a friends list built from the names in a string-array resource and sorted by pinyin. A
 * letter side bar jumps to a section, and a search box filters the list as the user types.
 * filledData turns each name into a SortModel whose section letter comes from its pinyin.
 * filterData builds the visible subset from sourceDataList, sorts it and hands it to the adapter.
 * Tapping a row toasts its name; the header row opens NewFriendListActivity and the cancel text
 * closes the screen, both through onClick.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.SortModel;
import com.valvatro.second.secondui.view.CharacterParser;
import com.valvatro.second.secondui.view.PinyinComparator;
import com.valvatro.second.secondui.view.SideBar;
import com.valvatro.second.secondui.view.SortFriendAdapter;
import com.valvatro.second.secondui.view.tone.SearchEditText;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.NewFriendListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//我的好友
public class MyFriendsActivity extends BaseActivity implements View.OnClickListener {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortFriendAdapter adapter;
    private SearchEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Every parsed name, kept unfiltered so each search starts from the full set.
     */
    private List<SortModel> sourceDataList;
    private LinearLayout idsAddNewFriends;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        // initView wires the cancel text. initViews sets the parser and comparator before
        // filledData uses them, then sets up the list, side bar and search box.
        initView();
        initViews();
    }

    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        idsAddNewFriends = (LinearLayout) this.findViewById(R.id.ids_add_new_friends);
        idsAddNewFriends.setOnClickListener(this);
        sortListView = (ListView) findViewById(R.id.name_listview);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(getApplication(), ((SortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });
        // characterParser must already be set here, because filledData calls it for every name.
        sourceDataList = filledData(getResources().getStringArray(R.array.data));
        // 根据a-z进行排序源数据
        Collections.sort(sourceDataList, pinyinComparator);
        adapter = new SortFriendAdapter(this, sourceDataList);
        sortListView.setAdapter(adapter);
        mClearEditText = (SearchEditText) findViewById(R.id.query);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setTitleHide();
        mClearEditText.requestFocus();
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            // Example: if getSelling returns "zhangsan", sortString is "Z" and becomes the section
            // letter. A pinyin starting with "3" or any other non-letter fails the [A-Z] match and
            // goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDataList = new ArrayList<SortModel>();

        // An empty filter shows sourceDataList itself, so the sort below reorders the source list
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = sourceDataList;
        } else {
            filterDataList.clear();
            for (SortModel sortModel : sourceDataList) {
                String name = sortModel.getName();
                // A name matches when it contains the typed text or when its pinyin starts with
                // it. Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDataList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        adapter.updateListView(filterDataList);
    }

    @Override
    public void onClick(View v) {
        // ids_cancel is handled here too, because initView registers this activity as its click
        // listener.
        switch (v.getId()) {
            case R.id.ids_add_new_friends:
                startActivity(NewFriendListActivity.class);
                break;
            case R.id.ids_cancel:
                finish();
                break;
        }
    }

    private TextView ids_cancel;

    private void initView() {
        ids_cancel = (TextView) findViewById(R.id.ids_cancel);
        ids_cancel.setOnClickListener(this);
    }
}
