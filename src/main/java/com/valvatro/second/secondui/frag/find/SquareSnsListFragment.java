/*
 * Paged feed fragment. onRefresh resets pageIndex to 0, onLoadMore increments it, and doRequest
 * sends the page with a SnsSubscriber that replaces or appends the models. doRequest uses the
 * recommend endpoint here and is overridden by subclasses. The right action shields the post with
 * type "1". SnsSubscriber moves pageIndex back one step on failure, so the next load-more asks for
 * the same page again.
 */
package com.valvatro.second.secondui.frag.find;

import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Description：广场动态fragment
 */

public class SquareSnsListFragment extends BaseSnsListFragment {

    @Override
    public void onRefresh() {
        pageIndex = 0;
        doRequest();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        doRequest();
    }

    @Override
    public void onRightActionClick(int position) {
        remove("1", position);
    }

    /**
     * The type string is sent to the server unchanged: this class passes "1" and
     * FriendCircleSnsListFragment passes "2".
     */
    protected void remove(String type, final int position) {
        // The item object is captured, not just its position, so the success handler can find it
        // again after the list has changed.
        final MyFeedListBean.ResultBean result = adapter.getItem(position);
        HttpMethods.getInstance()
                .reportShield(result.get_id(), type, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showMsg("屏蔽失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean != null && baseBean.code.equals("200")) {
                            showMsg("屏蔽成功");
                            // Removes the row of the item captured when the action was
                            // clicked, wherever it is now.
                            int index = models.indexOf(result);
                            if (index >= 0) {
                                models.remove(index);
                                adapter.notifyItemRemoved(index);
                                // Rows after the removed one are rebound so that the positions
                                // captured in their click listeners shift down by one.
                                adapter.notifyItemRangeChanged(index, models.size() - index);
                            }
                        } else {
                            onError(null);
                        }
                    }
                });
    }

    /**
     * Sends only the page index. onNext still enables load-more only when a page holds exactly
     * PAGE_SIZE items.
     */
    protected void doRequest() {
        HttpMethods.getInstance().obtainRecommend(pageIndex, new SnsSubscriber());
    }

    @Override
    public boolean enableShowTopView() {
        return true;
    }

    protected class SnsSubscriber extends Subscriber<MyFeedListBean> {

        @Override
        public void onCompleted() {
            // EventMsg(22) is posted on both completion and error, so every request posts it once.
            EventBus.getDefault().post(new EventMsg(22));
        }

        @Override
        public void onError(Throwable e) {
            EventBus.getDefault().post(new EventMsg(22));
            // Example: a load-more from page 2 to page 3 fails, so pageIndex goes back to 2 and
            // the next load-more asks for page 3 again. It never goes below 0.
            if (pageIndex > 0) {
                pageIndex--;
            }
            showMsg("网络开小差了，请稍后再试");
        }

        @Override
        public void onNext(MyFeedListBean bean) {
            // Skips results that arrive after the view is gone, so the adapter is not touched for
            // a view that no longer exists.
            if (isViewDestroyed) {
                return;
            }
            if (bean.getCode() == 200) {
                List<MyFeedListBean.ResultBean> data = bean.getResult();
                // On page 0 the list is replaced, otherwise the new items are appended. Load-more
                // is enabled only after a full page of PAGE_SIZE items.
                if (pageIndex == 0) {
                    newData(data);
                } else {
                    addData(data);
                }
                adapter.setEnableLoadMore(data.size() == PAGE_SIZE);
            } else {
                // A non-200 code also rolls the page back, so a rejected page is requested again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                showMsg("请求出错" + bean.getCode());
            }
        }
    }
}
