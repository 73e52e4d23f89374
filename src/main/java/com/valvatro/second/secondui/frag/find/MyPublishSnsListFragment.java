/*
 * Lists posts from the myFeedList endpoint, with paging inherited from SquareSnsListFragment. The
 * right action opens a bottom menu whose confirm entry calls delSns. On code 200 the row is
 * removed from models and later rows are rebound. The more icon is shown and the top label is
 * hidden.
 */
package com.valvatro.second.secondui.frag.find;

import android.view.View;

import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;

import rx.Subscriber;

public class MyPublishSnsListFragment extends SquareSnsListFragment {

    /**
     * Holds one bottom menu at a time. showPhotoDialog dismisses a menu that is still showing
     * before replacing it.
     */
    private BottomMenuDialog dialog;

    @Override
    public void onRightActionClick(int position) {
        // The post id is read when the icon is clicked and captured with the position, so delete()
        // sends this post's id.
        showPhotoDialog(adapter.getItem(position).get_id(), position);
    }

    private void showPhotoDialog(String id, int position) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The confirm entry deletes the post, and the middle entry only dismisses the menu.
        dialog = new BottomMenuDialog(getContext(), "删除", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                delete(id, position);
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void doRequest() {
        HttpMethods.getInstance().myFeedList(pageIndex, PAGE_SIZE, new SnsSubscriber());
    }

    @Override
    public boolean enableShowMoreView() {
        return true;
    }

    @Override
    public boolean enableShowTopView() {
        return false;
    }

    private void delete(String id, final int position) {
        // The loading dialog is dismissed in both onCompleted and onError. onCompleted runs after
        // onNext, so the dialog closes after the row has been removed.
        LoadDialog.show(getContext());
        HttpMethods.getInstance()
                .delSns(id,
                        new Subscriber<BaseResponse>() {
                            @Override
                            public void onCompleted() {
                                LoadDialog.dismiss(getContext());
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadDialog.dismiss(getContext());
                                showMsg("请求失败");
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                if (baseResponse.getCode() == 200) {
                                    showMsg("删除成功");
                                    models.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    // Later rows are rebound because SnsListAdapter captures
                                    // positions in its click listeners. For example, removing
                                    // position 1 from 5 items leaves 4, so rows 1 to 3 are
                                    // rebound.
                                    adapter.notifyItemRangeChanged(position, models.size() - position);
                                } else {
                                    showMsg("删除失败");
                                }
                            }
                        });
    }
}
