/*
 * Renders a list of section titles, where the three recognized titles each get their own
 * background, a nested vertical list, an adapter for that list, click handlers and a network load.
 * Each loader fetches through the hosting BaseActivity's action on a background task. On code 200
 * it refills, in place, the list field that the nested adapter was built on, then notifies that
 * adapter. mContext must be a BaseActivity, since both the loaders and the join handlers cast it.
 * setRefresh re-runs all three loads without rebinding rows, and any other title gets only its
 * text and a layout manager, with no nested adapter.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.HotChatingGroupAdpter;
import com.valvatro.second.secondui.activity.group.HotGroupAdpter;
import com.valvatro.second.secondui.activity.group.NewGroupAdpter;
import com.valvatro.second.secondui.bean.response.HotChatingGroupResponse;
import com.valvatro.second.secondui.bean.response.HotGroupResponse;
import com.valvatro.second.secondui.bean.response.NewGroupResponse;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 热聊组
 */

public class CardAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * These lists are created once and handed to the nested adapters, so the loaders must clear
     * and refill the same objects; assigning a new list to a field would leave the adapter showing
     * the old one.
     */
    private  List<NewGroupResponse.ResultBean> newGroupData=new ArrayList<>();
    private  List<HotGroupResponse.ResultBean> hotGroupData=new ArrayList<>();
    private  List<HotChatingGroupResponse.ResultBean> hotChatingData=new ArrayList<>();

    /**
     * The latest nested adapter for each section, which the loaders notify; it stays null until
     * that row is first bound, and a load finishing earlier fills the list without notifying
     * anything.
     */
    private HotChatingGroupAdpter hotChatingGroupAdpter;
    private HotGroupAdpter hotGroupAdpter;
    private NewGroupAdpter newGroupAdpter;

    public CardAdapter(@Nullable List<String> data) {
        super(R.layout.top_view_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LinearLayout parentView = helper.getView(R.id.linear_top_view);
        helper.setText(R.id.tv_name, item);
        RecyclerView topListOne = helper.getView(R.id.rl_top_list_one);
        // A new layout manager is set on each bind, because the holder may be recycled from
        // another section.
        topListOne.setLayoutManager(new LinearLayoutManager(mContext));

        // Every bind of a matching row builds a fresh nested adapter, attaches new listeners and
        // starts another request, so a row that scrolls back into view loads its data again.
        switch (item){
            case "正在热聊":
                // Built on the shared hotChatingData list, so the load started below fills exactly
                // what this adapter shows.
                hotChatingGroupAdpter = new HotChatingGroupAdpter(hotChatingData);
                parentView.setBackgroundResource(R.drawable.group_top_bg_three);
                hotChatingGroupAdpter.bindToRecyclerView(topListOne);
                initHotChatingData();
                initHotChatingListener(hotChatingGroupAdpter);
                break;
            case "热门群聊":
                parentView.setBackgroundResource(R.drawable.group_top_bg_two);
                hotGroupAdpter = new HotGroupAdpter(hotGroupData);
                hotGroupAdpter.bindToRecyclerView(topListOne);
                initHotGroupData();
                initHotGroupListener(hotGroupAdpter);
                break;
            case "新群速报":
                newGroupAdpter = new NewGroupAdpter(newGroupData);
                parentView.setBackgroundResource(R.drawable.group_top_bg_one);
                newGroupAdpter.bindToRecyclerView(topListOne);
                initNewGroupData();
                initNewGroupListener(newGroupAdpter);
                break;
        }
    }

    private void  initHotGroupListener( HotGroupAdpter hotGroupAdpter){
        // A row tap calls joinGroup only when getIs_join() is 1; any other value does nothing
        // here.
        hotGroupAdpter.setOnItemClickListener((adapter, view, position) -> {
            HotGroupResponse.ResultBean item = (HotGroupResponse.ResultBean) adapter.getItem(position);
            if (null != item) {
                if (item.getIs_join() == 1) {
                    ((BaseActivity) mContext).joinGroup(item.getGroup_id());
                }
            }

        });

        // The enter button covers the opposite case and calls joinGroup only when getIs_join() is
        // not 1, so each item reaches joinGroup through exactly one of the two handlers.
        hotGroupAdpter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_group_enter:
                    HotGroupResponse.ResultBean item = (HotGroupResponse.ResultBean) adapter.getItem(position);
                    if (null != item) {
                        if (item.getIs_join() != 1) {
                            ((BaseActivity) mContext).joinGroup(item.getGroup_id());
                        }
                    }
                    break;
            }
        });
    }


    private void  initNewGroupListener( NewGroupAdpter newGroupAdpter){
        // Here a row tap with getIs_join() equal to 1 opens the group chat directly through
        // RongIM, using the group id and name, instead of calling joinGroup.
        newGroupAdpter.setOnItemClickListener((adapter, view, position) -> {
            NewGroupResponse.ResultBean item = (NewGroupResponse.ResultBean) adapter.getItem(position);
            if (null != item) {
                if (item.getIs_join() == 1) {
                    RongIM.getInstance().startGroupChat(mContext, item.getGroup_id(), item.getName());
                }
            }

        });

        // As in the hot-group list, the enter button calls joinGroup only when getIs_join() is not
        // 1.
        newGroupAdpter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_group_enter:
                    NewGroupResponse.ResultBean item = (NewGroupResponse.ResultBean) adapter.getItem(position);
                    if (null != item) {
                        if (item.getIs_join() != 1) {
                            ((BaseActivity) mContext).joinGroup(item.getGroup_id());
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Same split as the new-group list: a tap on a row whose getIs_join() is 1 opens the chat, and
     * the button joins in every other case.
     */
    private void  initHotChatingListener( HotChatingGroupAdpter hotChatingAdpter){
        hotChatingAdpter.setOnItemClickListener((adapter, view, position) -> {
            HotChatingGroupResponse.ResultBean item = (HotChatingGroupResponse.ResultBean) adapter.getItem(position);
            if (null != item) {
                if (item.getIs_join() == 1) {
                    RongIM.getInstance().startGroupChat(mContext, item.getGroup_id(), item.getName());
                }
            }
        });

        hotChatingAdpter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.tv_group_enter:
                    HotChatingGroupResponse.ResultBean item = (HotChatingGroupResponse.ResultBean) adapter.getItem(position);
                    if (null != item) {
                        if (item.getIs_join() != 1) {
                            ((BaseActivity) mContext).joinGroup(item.getGroup_id());
                        }
                    }
                    break;
            }
        });
    }


  private void initNewGroupData(){
      // All three loaders pass request code 3, so each is told apart by its own listener object
      // rather than by requestCode.
      AsyncTaskManager.getInstance(mContext).request(3, new OnDataListener() {
          @Override
          public Object doInBackground(int requestCode, String id) throws HttpException {
              // The cast to BaseActivity means this adapter works only when its context is that
              // activity type.
              return ((BaseActivity) mContext).getAction().getNewShopGroup();
          }

          @Override
          public void onSuccess(int requestCode, Object result) {
              if (null != result) {
                   NewGroupResponse response = (NewGroupResponse) result;
                  // Only code 200 changes the list; clearing before addAll replaces the contents
                  // instead of appending to them.
                  if(response.getCode()==200){
                      newGroupData.clear();
                      newGroupData.addAll(response.getResult());
                      if(newGroupAdpter!=null){
                          newGroupAdpter.notifyDataSetChanged();
                      }
                  }
              }
          }

          // Failures are ignored, so the list keeps its last contents, which are empty before the
          // first successful load.
          @Override
          public void onFailure(int requestCode, int state, Object result) {

          }
      });
  }

/**
 * Same flow as initNewGroupData, but for the hot-group list and hotGroupAdpter.
 */
private void initHotGroupData(){
    AsyncTaskManager.getInstance(mContext).request(3, new OnDataListener() {
        @Override
        public Object doInBackground(int requestCode, String id) throws HttpException {
            return ((BaseActivity) mContext).getAction().getHotShopGroup();
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            if (null != result) {
                HotGroupResponse response = (HotGroupResponse) result;
                if(response.getCode()==200){
                    hotGroupData.clear();
                    hotGroupData.addAll(response.getResult());
                    if(hotGroupAdpter!=null){
                        hotGroupAdpter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {

        }
    });
}

/**
 * Same flow again, for the hot-chatting list and hotChatingGroupAdpter.
 */
private void initHotChatingData(){
    AsyncTaskManager.getInstance(mContext).request(3, new OnDataListener() {
        @Override
        public Object doInBackground(int requestCode, String id) throws HttpException {
            return ((BaseActivity) mContext).getAction().getHotChatingShopGroup();
        }

        @Override
        public void onSuccess(int requestCode, Object result) {
            if (null != result) {
                HotChatingGroupResponse response = (HotChatingGroupResponse) result;
                if(response.getCode()==200){
                    hotChatingData.clear();
                    hotChatingData.addAll(response.getResult());
                   if(hotChatingGroupAdpter!=null){
                       hotChatingGroupAdpter.notifyDataSetChanged();
                   }

                }
            }
        }

        @Override
        public void onFailure(int requestCode, int state, Object result) {

        }
    });
}
    /**
     * Reloads all three lists in place; since each loader notifies its held nested adapter,
     * visible rows update without the outer list rebinding.
     */
    public void setRefresh() {
        initNewGroupData();
        initHotGroupData();
        initHotChatingData();
    }
}
