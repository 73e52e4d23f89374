/*
 * Shows a tabbed pager of the user's own poster slots, where each tab is a list fragment nested in
 * this class that loads its rows from SealAction through AsyncTaskManager. initView asks the
 * server which group tabs apply. It then rebuilds the pager with the personal and circle tabs,
 * adds the normal-group and shop-group tabs only when their flags are 1, and selects the tab named
 * by the "tabName" argument. The nested list fragments form a chain: the shop-group list reuses
 * the normal-group list, which reuses the personal list's row layouts, binding, take-down action
 * and tap routing, and each swaps only the request or the parsing. The circle list instead pages
 * through results twenty at a time. A header button, visible only on the second tab, leaves this
 * screen for the union poster page.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.base.TabPagerFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.base.Triple;
import com.valvatro.second.secondui.bean.poster.PosterGroupInfo;
import com.valvatro.second.secondui.bean.poster.PosterPersonInfo;
import com.valvatro.second.secondui.frag.ad.union.BuyPosterPositionFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterUnionFragment;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyPosterSpacePagerFragment extends TabPagerFragment implements View.OnClickListener {
    /**
     * Bound to R.id.btnSubmit and shown only while tab index 1 is current.
     */
    private AppCompatImageView imageView;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        imageView = find(rootView,R.id.btnSubmit);
        imageView.setOnClickListener(this);
        // The group check is asynchronous, so the pager keeps its initial tabs until the response
        // arrives, and if the request fails nothing is rebuilt.
        checkHasGroup();
    }

    @Override
    protected List<Triple<String, String, Bundle>> getTabs() {
        // Lists all four tabs, each with an empty Bundle. checkHasGroup builds a trimmed copy of
        // these same entries, and the tabName lookup matches on the title, so a title changed here
        // must also change there.
        List<Triple<String, String, Bundle>> data = new ArrayList<>();
        data.add(new Triple<>("个人资料", SpacePersonInfoFragment.class.getName(), new Bundle()));
        data.add(new Triple<>("好友圈", SpaceCircleFragment.class.getName(), new Bundle()));
        data.add(new Triple<>("普通群", SpaceNormalGroupFragment.class.getName(), new Bundle()));
        data.add(new Triple<>("店铺群", SpaceShopGroupFragment.class.getName(), new Bundle()));
        return data;
    }

    private void checkHasGroup() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).verifyUserGroup();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    HttpResponse httpResponse = (HttpResponse) result;
                    // The result is cast to CharSequence and then String, so it is expected to be
                    // a JSON string. A non-200 code or an empty result leaves the current tabs
                    // unchanged.
                    if (httpResponse.getCode() == 200 && !TextUtils.isEmpty((CharSequence) httpResponse.getResult())) {
                        String data = (String) httpResponse.getResult();
                        JSONObject jsonObject = JSON.parseObject(data);
                        // Only the exact value 1 shows a group tab, so 0, any other number or an
                        // absent key hides it.
                        int isGroup = jsonObject.getIntValue("is_group");
                        int isShopGroup = jsonObject.getIntValue("is_shop_group");
                        List<Triple<String, String, Bundle>> databaseList = new ArrayList<>();
                        databaseList.add(new Triple<>("个人资料", SpacePersonInfoFragment.class.getName(), new Bundle()));
                        databaseList.add(new Triple<>("好友圈", SpaceCircleFragment.class.getName(), new Bundle()));
                        // For example, is_group 0 with is_shop_group 1 gives three tabs, with the
                        // shop-group tab at index 2 rather than 3. That is why the selection below
                        // searches by title instead of using a fixed index.
                        if (isGroup == 1) {
                            databaseList.add(new Triple<>("普通群", SpaceNormalGroupFragment.class.getName(), new Bundle()));
                        }
                        if (isShopGroup == 1) {
                            databaseList.add(new Triple<>("店铺群", SpaceShopGroupFragment.class.getName(), new Bundle()));
                        }
                        setAdapter(databaseList);
                        Bundle bundle = getArguments();
                        int index = 0;
                        // Without arguments, setCurrentItem is never called. With arguments but an
                        // unknown or missing tabName, index stays 0 and the first tab is chosen.
                        // The first two entries never move, so position 1 is always the circle
                        // tab, which the button toggling relies on.
                        if (bundle != null) {
                            String name = bundle.getString("tabName", "");
                            for (int i = 0; i < databaseList.size(); i++) {
                                if (name.equals(databaseList.get(i).first)) {
                                    index = i;
                                    break;
                                }
                            }
                            setCurrentItem(index);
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
     * Uses the same parsing, padding and row handling as the normal-group list, and only the
     * endpoint differs.
     */
    public static class SpaceShopGroupFragment extends SpaceNormalGroupFragment {
        @Override
        protected Object getRequest() throws HttpException {
            return new SealAction(getContext()).getMyPosterShopGroup();
        }
    }

    /**
     * Expects a PosterGroupInfo wrapper instead of a bare list, forces every row into the history
     * layout and pads short lists.
     */
    public static class SpaceNormalGroupFragment extends SpacePersonInfoFragment {
        @Override
        protected Object getRequest() throws HttpException {
            return new SealAction(getContext()).getMyPosterNormalGroup();
        }

        @Override
        protected void parseData(Object result) {
            HttpResponse httpResponse = (HttpResponse) result;
            if (httpResponse.getCode() == 200) {
                // Unlike the base version, the result is unwrapped through
                // PosterGroupInfo.getData. A null list leaves the old rows on screen.
                List<PosterPersonInfo> data = ((PosterGroupInfo) httpResponse.getResult()).getData();
                if (data != null) {
                    dataSource.clear();
                    dataSource.addAll(parseData(data)); // 修改状态
                    adapter.notifyDataSetChanged();
                }
            } else {
                NToast.shortToast(getContext(), httpResponse.getMessage());
            }
        }

        /**
         * Every returned item gets custom status 2, so it renders with the history layout and is
         * filled by convert. Padding rows get status 1, which use the get-position layout and open
         * the union page on tap. Example: one item yields that item plus two status-1 rows, three
         * in all, while three or more items pass through unchanged.
         */
        protected List<PosterPersonInfo> parseData(List<PosterPersonInfo> data) {
            List<PosterPersonInfo> dataSource = new ArrayList<>();
            for (PosterPersonInfo posterPersonInfo : data) {
                posterPersonInfo.setCustomStatus(2);
                dataSource.add(posterPersonInfo);
            }
            // 不足3行时用空白行补齐
            if (dataSource.size() == 0) {
                PosterPersonInfo info = new PosterPersonInfo();
                info.setCustomStatus(1);
                dataSource.add(info);
                PosterPersonInfo info1 = new PosterPersonInfo();
                info1.setCustomStatus(1);
                dataSource.add(info1);
                PosterPersonInfo info2 = new PosterPersonInfo();
                info2.setCustomStatus(1);
                dataSource.add(info2);
            } else if (dataSource.size() == 1) {
                PosterPersonInfo info1 = new PosterPersonInfo();
                info1.setCustomStatus(1);
                dataSource.add(info1);
                PosterPersonInfo info2 = new PosterPersonInfo();
                info2.setCustomStatus(1);
                dataSource.add(info2);
            } else if (dataSource.size() == 2) {
                PosterPersonInfo info2 = new PosterPersonInfo();
                info2.setCustomStatus(1);
                dataSource.add(info2);
            }
            return dataSource;
        }
    }

    /**
     * Pages through circle results. It overrides onRefresh, so the base getRequest and parseData
     * are not used on this path, and rows are added without any custom status being set here.
     */
    public static class SpaceCircleFragment extends SpacePersonInfoFragment {
        /**
         * Holds the page number of the next request, starting at 1. It is stepped back when a
         * later page fails, so the next load-more retries the same page.
         */
        private int page = 1;

        @Override
        public void onRefresh() {
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            // The page is incremented before the request, so each failure branch below undoes it
            // for pages above 1.
            page++;
            loadData();
        }

        private void loadData() {
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return new SealAction(getContext()).getMyPosterCircle(page, 20);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    // Called first so the refresh indicator stops on every success path, including
                    // a null or non-200 result.
                    setRefreshComplete();
                    if (result != null) {
                        HttpResponse httpResponse = (HttpResponse) result;
                        if (httpResponse.getCode() == 200) {
                            List<PosterPersonInfo> data = ((PosterGroupInfo) httpResponse.getResult()).getData();
                            if (data != null) {
                                // Only the first page replaces the list, and later pages append.
                                if (page == 1) {
                                    dataSource.clear();
                                }
                                // A full page of 20 keeps load-more on. For example, page 3
                                // returning 7 items turns it off, while exactly 20 leaves it on
                                // even if the next page turns out empty.
                                adapter.setEnableLoadMore(data.size() == 20);
                                dataSource.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            NToast.shortToast(getContext(), httpResponse.getMessage());
                            if (page > 1) {
                                page--;
                            }
                        }
                    } else if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    setRefreshComplete();
                    NToast.shortToast(getContext(), "请求出错");
                    if (page > 1) {
                        page--;
                    }
                }
            });
        }
    }

    /**
     * The personal list, which is also the base of the other tabs. It picks a row layout from each
     * item's custom status, binds content only for status-2 rows, routes taps by status and offers
     * a take-down button.
     */
    public static class SpacePersonInfoFragment extends BaseListFragment<PosterPersonInfo> {

        @Override
        protected int getItemViewLayout(int viewType) {
            int itemViewLayout = 0;
            // viewType is used as an index into dataSource, so it must be a valid row position.
            // Status 0 maps to the buy-position layout, 1 to the get-position layout and 2 to the
            // history layout, and any other status leaves the layout id at 0.
            int customStatus = dataSource.get(viewType).getCustomStatus();
            switch (customStatus) {
                case 0:
                    itemViewLayout = R.layout.rv_item_buy_poster_position;
                    break;
                case 1:
                    itemViewLayout = R.layout.rv_item_get_poster_position;
                    break;
                case 2:
                    itemViewLayout = R.layout.rv_item_history_advertisement;
                    break;
            }
            return itemViewLayout;
        }

        @Override
        protected void initView(View rootView) {
            super.initView(rootView);
            // Gives the list area an opaque white background.
            recyclerView.setBackgroundColor(0xFFFFFFFF);
        }

        @Override
        protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull PosterPersonInfo model) {
            // Only status-2 rows get fields set here. Status 0 and 1 rows show their layouts as
            // inflated.
            if (model.getCustomStatus() == 2) {
                // The click text shows clicks over total clicks, so 3 of 10 becomes "点击次数3/10次".
                // Both gold lines go through getGetGoldMessage with different colors.
                holder.setText(R.id.tv_title, model.getThemeTitle())
                        .setText(R.id.tv_number, String.format(Locale.getDefault(), "点击次数%d/%d次", model.getClicks(), model.getTotalClicks()))
                        .setText(R.id.tv_type, model.getCategory())
                        .setText(R.id.tv_accept, getGetGoldMessage(model.getGetGold(), "#B4A078"))
                        .setText(R.id.tv_point, getGetGoldMessage(model.getClickGold(), "#CEA184"))
                        .setText(R.id.tv_amount_label, "当前收益")
                        .setText(R.id.tv_accept_amount, String.valueOf(model.getGoldEarnings()));
                // The image, button and ad-area lookups are null-checked, so a layout lacking
                // these ids still binds.
                AppCompatImageView imageView = holder.getView(R.id.iv_image);
                if (imageView != null) {
                    ImageLoaderManager.getInstance().displayImage(model.getThemeImg(), imageView);
                }
                Button delete = holder.getView(R.id.btn_delete);
                if (delete != null) {
                    delete.setText("下架");
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time through getAdapterPosition
                            // instead of being captured at bind time, because rows can shift after
                            // binding.
                            putDown(model.getObtainId(), holder.getAdapterPosition());
                        }
                    });
                }
                LinearLayoutCompat layoutCompat = holder.getView(R.id.ad_layout);
                if (layoutCompat != null) {
                    layoutCompat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap on the ad area goes through onItemClick, which for a status-2
                            // row opens the detail screen for this row's obtain id.
                            onItemClick(adapter, layoutCompat, holder.getAdapterPosition());
                        }
                    });
                }
            }
        }

        /**
         * Takes down the poster with this obtain id. On a 200 response it reloads through
         * onRefresh, which dispatches to the subclass, so the circle list restarts at page 1 and
         * the group lists refetch their own endpoint. Other codes show the server message, and a
         * null result is ignored.
         */
        private void putDown(final String id, final int position) {
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String requestId) throws HttpException {
                    return new SealAction(getContext()).downPoster(id);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        HttpResponse httpResponse = (HttpResponse) result;
                        if (httpResponse.getCode() == 200) {
                            ToastUtil.showCenterToast(getActivity(), "下架成功！");
                            onRefresh();
                        } else {
                            NToast.shortToast(getContext(), httpResponse.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    NToast.shortToast(getContext(), "请求出错");
                }
            });
        }

        /**
         * Formats the value as "<value>秒豆/次" and colors the whole text. For example, "5" becomes
         * "5秒豆/次", with the span covering characters 0 to 5. A malformed color string makes
         * Color.parseColor throw, and a null value prints as "null" through %s.
         */
        private SpannableString getGetGoldMessage(String value, String color) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
            String message = String.format(Locale.getDefault(), "%s秒豆/次", value);
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(foregroundColorSpan, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        @Override
        public void onRefresh() {
            // Shared loader for the personal and group lists: getRequest picks the endpoint and
            // parseData the response shape, and subclasses override both. A null result is dropped
            // without a message, and a failure shows a generic toast.
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return getRequest();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    if (result != null) {
                        parseData(result);
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    NToast.shortToast(getContext(), "请求出错");
                }
            });
        }

        protected Object getRequest() throws HttpException {
            // Personal endpoint, which the group subclasses replace with their own.
            return new SealAction(getContext()).getMyPosterPerson();
        }

        @Override
        protected boolean isEnableRefresh() {
            return false;
        }

        protected void parseData(Object result) {
            HttpResponse httpResponse = (HttpResponse) result;
            if (httpResponse.getCode() == 200) {
                // The personal result is cast straight to a list, and rows keep whatever custom
                // status they already carry. The group lists, by contrast, force status 2 and pad.
                List<PosterPersonInfo> data = (List<PosterPersonInfo>) httpResponse.getResult();
                if (data != null) {
                    dataSource.clear();
                    dataSource.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                NToast.shortToast(getContext(), httpResponse.getMessage());
            }
        }

        @Override
        public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
            // Status 0 opens the buy-position screen, status 1 opens the union page, and every
            // other status opens the detail screen for that row's obtain id.
            PosterPersonInfo posterPersonInfo = dataSource.get(position);
            if (posterPersonInfo.getCustomStatus() == 0) { // 投放新广告
                ToolbarContentActivity.push(this, "购买个人广告位", BuyPosterPositionFragment.class.getName(), null);
            } else if (posterPersonInfo.getCustomStatus() == 1) { // 立即获取广告位
                ContentActivity.push(this, PosterUnionFragment.class.getName(), null);
            } else { // 获取广告详情
                Bundle bundle = MyPosterSpaceInfoFragment.getArguments(posterPersonInfo.getObtainId(), MyPosterSpaceInfoFragment.MY_POSITION_POSTER_INFO);
                ToolbarContentActivity.push(this, "广告详情", MyPosterSpaceInfoFragment.class.getName(), bundle);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Position 1 is the circle tab in both the full and the trimmed tab lists, so the button
        // appears only there.
        imageView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Guards against a null tab and applies the same rule as onPageSelected, so both paths
        // agree.
        if (tab != null) {
            int position = tab.getPosition();
            imageView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the union page, then calls finish on this screen.
        ContentActivity.push(this, PosterUnionFragment.class.getName(), null);
        finish();
    }
}
