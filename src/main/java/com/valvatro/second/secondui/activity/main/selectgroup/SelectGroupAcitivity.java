/*
 * Runs the group-picking screen shown before the main screen. onCreate computes the card sizes
 * first, then builds the views, listeners and profile header. It loads interest categories into a
 * two-row horizontal grid. Tapping a category moves it out of the grid and into a card of its
 * child groups in the scroll area below. Tapping a child's join button first fetches that group's
 * info, then sends a join request only when the group is not already joined, not open and not
 * full. Successful joins raise count, which decides whether Next leads to MainActivity.
 */
package com.valvatro.second.secondui.activity.main.selectgroup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.bean.response.InterestSelectGroupResponse;
import com.valvatro.second.secondui.entity.SecondGroupEntity;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.MyDividerGridItemDecoration;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.response.JoinGroupResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupAcitivity extends BaseActivity implements View.OnClickListener {

    private TextView btnSkip;

    private ImageView userPhoto;
    private RecyclerView rlGroup;
    /**
     * One list instance is shared with selectGroupAdapter, so clearing and refilling it in
     * initData and then notifying the adapter updates the grid.
     */
    private List<InterestSelectGroupResponse.ResultBean> datas = new ArrayList<>();
    private SelectGroupAdapter selectGroupAdapter;
    private LinearLayout llGroupContent;
    private ImageButton ibNext;
    /**
     * Pixel width of one grid cell, computed once in onCreate and reused for grid cells and detail
     * cards.
     */
    private int imgWidth;
    /**
     * Height of a detail card: two grid cell heights plus one spacing value, so a card matches the
     * two-row grid.
     */
    private int listHeight;
    private TextView tvTips;
    /**
     * Successful joins made in this activity instance; it only grows and is not persisted.
     */
    private int count;
    private TextView tv_userName;
    private HorizontalScrollView horizontalScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        mHeadLayout.setVisibility(View.GONE);
        // Three cells with four spacings fit the screen width. If getScreenWH returns 1080 and
        // dip2px returns 30, imgWidth = (1080 - 120) / 3 = 320.
        imgWidth = (Otin.getScreenWH(this, "w") - Otin.dip2px(this, 10.0F) * 4) / 3;
        // Integer math with imgWidth 320 and spacing 30: 320 * 7 / 6 = 373, times 2 is 746, plus
        // 30 gives 776.
        listHeight = imgWidth * 7 / 6 * 2 + Otin.dip2px(this, 10.0F);
        // Both sizes must be set before initViews, because the adapter is built with imgWidth.
        // attachListener must come after initViews, because it uses the adapter created there.
        initViews();
        attachListener();
        setDatas();

    }

    private void initViews() {
        this.btnSkip = (TextView) findViewById(R.id.btn_select_skip);
        this.userPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        this.rlGroup = (RecyclerView) findViewById(R.id.rl_group);
        this.ibNext = (ImageButton) findViewById(R.id.ib_next);
        this.tvTips = (TextView) findViewById(R.id.tv_group_tips);
        this.tv_userName = (TextView) findViewById(R.id.tv_userName);
        llGroupContent = (LinearLayout) findViewById(R.id.ll_group_details);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        // Span count 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rlGroup.setLayoutManager(gridLayoutManager);
        rlGroup.addItemDecoration(new MyDividerGridItemDecoration(this, R.drawable.my_divider));
        selectGroupAdapter = new SelectGroupAdapter(datas, imgWidth);
        selectGroupAdapter.setNewData(datas);
        selectGroupAdapter.bindToRecyclerView(rlGroup);
        initData();
    }

    private void initData() {
        // The tip starts at 0 and changes only when a join succeeds.
        this.tvTips.setText(String.format(getString(R.string.add_group_amount),0));
        LoadDialog.show(this);
        // Request code 1; the result is handled on onSuccess or onFailure, and both dismiss the
        // loading dialog.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.interestSelectGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(mContext);
                InterestSelectGroupResponse response = (InterestSelectGroupResponse) result;
                if (response != null) {
                    // Only a 200 code replaces the grid contents; any other response leaves the
                    // current list as it is.
                    if (response.getCode() == 200) {
                        datas.clear();
                        datas.addAll(response.getResult());
                        selectGroupAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(SelectGroupAcitivity.this);
            }
        });

    }

    private void attachListener() {
        btnSkip.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        selectGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The tapped category is taken out of the grid, so each loaded category can be
                    // turned into a card only once. Any exception while reading or removing it is
                    // only logged.
                    InterestSelectGroupResponse.ResultBean resultBean = (InterestSelectGroupResponse.ResultBean) adapter.getItem(position);
                    if (resultBean != null) {
                        selectGroupAdapter.remove(position);
                        addGroupDetailList(resultBean);
                    }
                } catch (Exception e) {
                    Log.e("SelectGroupAcitivity", "抛异常了！数组越界");
                }
            }
        });
    }

    /**
     * 选中的组添加到下面
     *
     * @param resultBean
     */
    private void addGroupDetailList(InterestSelectGroupResponse.ResultBean resultBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.select_group_detail_list, null);
        // Cards are two cells wide and listHeight tall; with the example sizes that is 640 x 776
        // px, followed by a fixed 30 px right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth*2, listHeight);
        layoutParams.rightMargin = 30;
        view.setLayoutParams(layoutParams);
        ImageView ivHead = (ImageView) view.findViewById(R.id.iv_bg);
        TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_list_name);
        tvGroupName.setText(resultBean.getName());
        ImageLoaderManager.getInstance().displayImage(resultBean.getImg(), ivHead);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rl_group_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the category's own child objects, so setJoined in joinSelectGroup
        // changes the same items this list draws.
        final SelectGroupListAdapter adapter = new SelectGroupListAdapter(resultBean.getChild());
        adapter.bindToRecyclerView(recyclerView);
        llGroupContent.addView(view);
        Log.e("SelectGroupAcitivity","llGroupContent.getRight()" + llGroupContent.getRight());
        // Scrolls the strip toward the right edge of the card container, as last reported by
        // getRight, so the newest card comes into view.
        horizontalScrollView.scrollTo(llGroupContent.getRight(), 0);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                InterestSelectGroupResponse.ResultBean.ChildBean data = ((SelectGroupListAdapter) clickedAdapter).getData().get(position);
                // Children already marked joined ignore the tap. Otherwise the loading dialog
                // opened here is closed later by getGroupInfo or joinSelectGroup.
                if (!data.isJoined()){
                    LoadDialog.show(SelectGroupAcitivity.this);
                    getGroupInfo(data, adapter);
                }
            }
        });

    }


    private void getGroupInfo(final InterestSelectGroupResponse.ResultBean.ChildBean bean, final SelectGroupListAdapter selectGroupListAdapter) {
        AsyncTaskManager.getInstance(SelectGroupAcitivity.this).request(297, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getGroupInfo(bean.getGroup_id());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse timerTaskResponse = (GetGroupInfoResponse) result;
                // A null or non-200 response only closes the dialog; the branches below cover a
                // 200 response.
                if (timerTaskResponse == null || timerTaskResponse.getCode() != 200) {
                    LoadDialog.dismiss(SelectGroupAcitivity.this);
                }
                if (timerTaskResponse != null) {
                    if (timerTaskResponse.getCode() == 200) {
                        // An already-joined group only closes the dialog and redraws the list; the
                        // child's joined flag is not changed here.
                        if (timerTaskResponse.getResult().getIsJoin() == 1) {
                            LoadDialog.dismiss(SelectGroupAcitivity.this);
                            selectGroupListAdapter.notifyDataSetChanged();
                        } else if (timerTaskResponse.getResult().getIs_open() == 1) {
                            LoadDialog.dismiss(SelectGroupAcitivity.this);
                            NToast.shortToast(SelectGroupAcitivity.this, "群邀请已开");
                        } else {
                            LoadDialog.dismiss(SelectGroupAcitivity.this);
                            // Full means memberCount equals maxMemberCount exactly. The dialog is
                            // closed before this check, so the join request below runs without it.
                            if (timerTaskResponse.getResult().getMemberCount() == timerTaskResponse.getResult().getMaxMemberCount()) {
                                showMsg("该群已满员");
                            } else {

                                // Holds the fetched group's id, creator, name, portrait and type,
                                // which joinSelectGroup saves locally once the join succeeds.
                                SecondGroupEntity groups = new SecondGroupEntity(timerTaskResponse.getResult().getId(), timerTaskResponse.getResult().getCreatorId(), timerTaskResponse.getResult().getName(), timerTaskResponse.getResult().getPortraitUri(), timerTaskResponse.getResult().getType());
                                joinSelectGroup(bean, selectGroupListAdapter, groups);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(SelectGroupAcitivity.this);
                showMsg("获取群信息失败");
            }
        });
    }

    private void joinSelectGroup(final InterestSelectGroupResponse.ResultBean.ChildBean bean, final SelectGroupListAdapter selectGroupListAdapter, final SecondGroupEntity groups) {
        // The second argument of JoinGroupNew is an empty string.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.JoinGroupNew(bean.getGroup_id(),"");
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(mContext);
                if (result != null) {
                    JoinGroupResponse response = (JoinGroupResponse) result;
                    if (response != null) {
                        if (response.getCode() == 200) {
                            // On success the group is saved locally, the child is marked joined so
                            // its button changes, and count goes up.
                            SecondUserInfoManger.getInstance().putGroupToDB(groups);
                            bean.setJoined(true);
                            selectGroupListAdapter.notifyDataSetChanged();
                            count++;
                            // After one join the tip shows 1 and Next stays unselected. From the
                            // second join on, the tip shows 2 whatever the real count is, and Next
                            // is selected.
                            if (count>1){
                                tvTips.setText(String.format(getString(R.string.add_group_amount),2));
                                ibNext.setSelected(true);
                            }else {
                                tvTips.setText(String.format(getString(R.string.add_group_amount),count));
                                ibNext.setSelected(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // The failure goes first to the BaseActivity handler, then the dialog is closed.
                SelectGroupAcitivity.this.onFailure(requestCode, state, result);
                LoadDialog.dismiss(mContext);
            }
        });
    }

    private void setDatas() {
        // Nickname and portrait come from the private "config" preferences. The avatar is always
        // requested, even with an empty portrait; the name is set only when non-empty.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String nickName = sp.getString("loginnickname", "");
        String portrait = sp.getString("loginPortrait", "");
        ImageLoaderManager.getInstance().displayAvatar(portrait, userPhoto);
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            tv_userName.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_next:
                // Next does nothing until count is above 1, that is, until two joins have
                // succeeded in this session.
                if (count>1){
                    // guard against a second tap before the activity closes
                    ibNext.setEnabled(false);
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_select_skip:
                // Skip opens MainActivity and closes this screen whatever count is.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }


}
