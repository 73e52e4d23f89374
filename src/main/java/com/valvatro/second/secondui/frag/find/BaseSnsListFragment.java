/*
 * Base fragment that shows feed posts in a vertical RecyclerView inside a SwipeRefreshLayout.
 * Subclasses fill the shared models list through newData or addData, and override the empty
 * onRefresh and onLoadMore hooks and isEnableRefresh. Adapter callbacks for avatar, like, comment,
 * copy and row clicks all look up the post with models.get(position) and then open a screen, show
 * a dialog or call HttpMethods. A like or unlike changes the post in place and redraws its row
 * when the request completes.
 */
package com.valvatro.second.secondui.frag.find;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.activity.find.bbs.CommentsDetailActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.ui.activity.UserDetailActivity;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PromptPopupDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BaseSnsListFragment extends ChenjieFragment implements
        SnsListAdapter.OnSnsListAdapterCallback, QuickAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, QuickAdapter.OnLoadMoreListener {

    protected static final int PAGE_SIZE = 10;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected GlideRecyclerView glideRecyclerView;
    protected int pageIndex = 0;
    /**
     * The adapter below is given this exact list, so any change to it must be followed by a
     * matching notify call. addData and newData do both; reassigning the field would leave the
     * adapter on the old list.
     */
    protected ArrayList<MyFeedListBean.ResultBean> models = new ArrayList<>();
    /**
     * Built during field initialisation with models and this fragment as its callback, so it
     * exists before initView attaches it to the RecyclerView.
     */
    protected SnsListAdapter adapter = new SnsListAdapter(models, this);


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = find(view, R.id.swipeRefreshLayout);
        glideRecyclerView = find(view, R.id.recyclerView);
        swipeRefreshLayout.setEnabled(isEnableRefresh());
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setEmptyView(R.layout.view_empty);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        // With change animations off, notifyItemChanged after a like redraws the row in place
        // instead of cross-fading it.
        RecyclerView.ItemAnimator itemAnimator = glideRecyclerView.getItemAnimator();
        if(itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        glideRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        glideRecyclerView.addItemDecoration(getItemDecoration());
        glideRecyclerView.setAdapter(adapter);
    }

    protected boolean isEnableRefresh(){
        return false;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 6dp in pixels for the current screen, for example 18px at a density of 3.0.
        final int divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6,getResources().getDisplayMetrics());
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // NO_POSITION is returned for views that are not bound to an adapter item, such as
                // ones being removed; those get no offset.
                int position = parent.getChildAdapterPosition(view);
                if(position == RecyclerView.NO_POSITION){
                    return;
                }

                // Every item, the first one included, gets the gap above it, and nothing on the
                // other sides.
                outRect.set(0, divider, 0, 0);

            }
        };
    }

    protected void addData(List<MyFeedListBean.ResultBean> data) {
        // New items go at the end, so with 10 rows loaded and 10 more added this notifies an
        // insert of 10 items starting at index 10. Empty data notifies a range of 0.
        final int start = models.size();
        models.addAll(start,data);
        adapter.notifyItemRangeInserted(start,data.size());
    }

    /**
     * Replaces the whole list, so a full refresh is used because old and new sizes can differ.
     */
    protected void newData(List<MyFeedListBean.ResultBean> data){
        models.clear();
        models.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean enableShowMoreView() {
        return true;
    }

    @Override
    public boolean enableShowTopView() {
        return false;
    }

    @Override
    public void onAvatarClick(int position) {
        // The fast-click guard drops repeated taps so the screen is not opened twice.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        MyFeedListBean.ResultBean s = models.get(position);
        if(s == null || TextUtils.isEmpty(s.getUser_id())){
            return;
        }
        Intent intent = new Intent(getContext(), UserDetailActivity.class);
        // getUser() is used without a null check, so a post with a user id is expected to carry
        // its user. A missing portrait gives a null Uri instead of a parse.
        Friend friend = new Friend(s.getUser_id(),s.getUser().getNickname(), s.getUser().getPortrait_uri() != null ? Uri.parse(s.getUser().getPortrait_uri()) : null);
        intent.putExtra("friend",friend);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Override
    public void onRightActionClick(int position) {

    }

    /**
     * Returns false when the fragment has no context or the post is null, and otherwise shows a
     * one-option dialog and returns true. The listener ignores which because the dialog has only
     * one option. It puts the post text on the clipboard as plain text labelled "text".
     */
    @Override
    public boolean copyContent(int position) {
        final Context context = getContext();

        if(context == null){
            return false;
        }
        MyFeedListBean.ResultBean bean = models.get(position);
        if(bean == null){
            return false;
        }
        // A separate reference to this fragment, so the lambda can call showMsg after the copy.
        final BaseSnsListFragment that = this;

        OptionsPopupDialog dialog = OptionsPopupDialog.newInstance(getContext(), new String[]{
                "复制",
        }).setOptionsPopupDialogListener(which -> {

            ClipboardManager clipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(
                    ClipData.newPlainText("text", bean.getContent().getText()));
            that.showMsg("复制成功");
        });
        dialog.show();

        return true;
    }

    @Override
    public void onPraiseClick(int position) {
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        MyFeedListBean.ResultBean bean = models.get(position);
        if(bean != null){
            // Toggles on the isLike flag: 1 leads to unLike and any other value to onLike. For
            // example, a post with 5 likes and isLike 0 goes to onLike, and on code "200" it
            // becomes 6 likes with isLike 1.
            if(bean.getIsLike() == 1){
                unLike(position,bean);
            }else{
                onLike(position,bean);
            }
        }
    }


    /**
     * 点赞
     */

    private void onLike(final int position , final MyFeedListBean.ResultBean item) {

        // The post object is changed in place and the row at the captured position is redrawn in
        // onCompleted. Under RxJava only onError runs after an error, so the row is not redrawn in
        // that case.
        String id = item.get_id();
        HttpMethods.getInstance().giveLike(id, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean.code.equals("200")){
                    item.setLike(item.getLike()+1);
                    item.setIsLike(1);
                }else if ("9004".equals(baseBean.code)){
                    // Code "9004" shows a prompt built from a string resource, and the post is
                    // left unchanged.
                    PromptPopupDialog    popupDialog =PromptPopupDialog.newInstance(getContext(),getString(R.string.you_account_can_not_do_anything_like));
                    popupDialog.setLayoutRes(R.layout.rc_dialog_popup_prompt).show();
                }
            }
        });
    }

    /**
     * 取消点赞
     */

    private void unLike(final int position , final MyFeedListBean.ResultBean item) {
        // Mirror of onLike: on "200" the count drops by one and isLike becomes 0. The row is
        // redrawn in onCompleted at the position captured when the user tapped.
        String id = item.get_id();
        HttpMethods.getInstance().giveUnLike(id, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean.code.equals("200")){
                    item.setLike(item.getLike()-1);
                    item.setIsLike(0);
                }else if ("9004".equals(baseBean.code)){
                    PromptPopupDialog    popupDialog =PromptPopupDialog.newInstance(getContext(),getString(R.string.you_account_can_not_do_anything_unlike));
                    popupDialog.setLayoutRes(R.layout.rc_dialog_popup_prompt).show();
                }
            }
        });
    }

    @Override
    public void onCommentClick(int position) {
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        MyFeedListBean.ResultBean bean = models.get(position);

        if(bean != null){

            // Uses the same extras as the non-poster branch of onItemClick: the post under "bean"
            // and isShow set to false.
            Intent intent = new Intent(getContext(), CommentsDetailActivity.class);
            intent.putExtra("bean",bean);
            intent.putExtra("isShow",false);
            startActivity(intent);

        }

    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        MyFeedListBean.ResultBean bean = models.get(position);
        if (bean==null){
            return;
        }
        // Posts of type 4 go through the poster branch. The others open the comment detail screen.
        if (bean.getType()!=4) {
            Intent    intent = new Intent(getContext(), CommentsDetailActivity.class);
            intent.putExtra("bean",bean);
            intent.putExtra("isShow",false);
            startActivity(intent);

        }else {
            //发现广场海报详情

            PosterInfo posterInfo= JSON.parseObject(bean.getContent().getText(),PosterInfo.class);

            // A post whose text does not parse into a PosterInfo ends the click without opening
            // anything.
            if (posterInfo==null){
                return;
            }
            PosterItemModel posterItemModel= PosterInfo.format(posterInfo);
            //跳转海报详情
            CommonManager.click(getContext(),posterItemModel);

        }
    }
}
