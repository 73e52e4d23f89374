/*
 * Shows a cascading region picker in a popup, where a province leads to a city, then a district,
 * then a town. The constructor parses a cached JSON tree of Address nodes, and a single adapter
 * shows one level of that tree at a time in the ListView. Picking a row records its name and id,
 * loads that node's children as the next level and slides the underline to the next header tab.
 * Tapping a header tab goes back to that level. All of this runs on shared fields: level, the four
 * index_* fields, the dataShi/dataQu/dataZhen child lists, the four ids and fromX. The views
 * assigned in initViews must exist before initAddressData or initEvents touch them.
 */
package com.valvatro.second.secondui.view.popupwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.bean.address.Address;
import com.valvatro.second.secondui.util.FileCacheUtil;
import com.valvatro.second.secondui.util.RequestUtil;
import com.valvatro.second.server.SealAction;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区本地地址选择器 popupwindow
 */
public class AgentAddrPopupWindow extends BasePopupWindow {

    /**
     * Confirm button. It is enabled and shown as selected only after a pick that ends the chain,
     * which is either the deepest level allowed by type or a node with no children.
     */
    private TextView tv_sure;
    private ImageView iv_chahao;
    private TextView line;
    private ListView listview;
    private LinearLayout ll_line;
    /**
     * Ids of the current picks, one per level. They start null and stay null for levels that were
     * never picked, and they are passed to the listener unchanged.
     */
    private String provinceId, cityId, areaId, townId;
    private TextView tv_sheng, tv_shi, tv_qu, tv_zhen;
    /**
     * Full parsed tree from the cache file. It becomes an empty list when parsing yields null.
     */
    private List<Address> addressList;
    /**
     * Province list shown at level 1. It is filled once from addressList and returned by getData
     * as the same list object.
     */
    private List<Address> addressData;
    /**
     * Children of the selected province, city and district. Each list is swapped for the picked
     * node's child list on selection, so the adapter reads the tree's own lists.
     */
    private List<Address> dataShi;
    private List<Address> dataQu;
    private List<Address> dataZhen;
    /**
     * Level currently shown in the list: 1 province, 2 city, 3 district, 4 town. initData branches
     * on it.
     */
    private int level = 1;
    /**
     * Row index of the pick at each level, or -1 for none. The adapter highlights the row whose
     * position equals the index for its tag, and initData scrolls to it.
     */
    private int index_sheng = -1, index_shi = -1, index_qu = -1, index_zhen = -1;
    /**
     * Current horizontal offset of the underline. setLineAnimation stores each target here so the
     * next slide starts where the last one ended, and closing or confirming puts it back to 0.
     */
    private float fromX;
    private float toX;
    /**
     * Underline targets for each tab. Each one is the sum of the measured widths of the tabs to
     * its left.
     */
    private float to1, to2, to3, to4;
    private ChooseFinishListener mChooseFinishListener;
    /**
     * Deepest level the caller wants, set by initAddressData. The row click handler checks it to
     * decide when a pick completes the choice.
     */
    private int type;
    private boolean isCanSure;
    private String address;
    private ShengShiQuAdapter adapter;
    private SealAction action;

    /**
     * obj must hold at least three entries, with a String at index 0 and a SealAction at index 2.
     * Otherwise the casts or the array access below throw.
     */
    public AgentAddrPopupWindow(View contentView, int width, int height,
                                boolean isBackgroundColor, List list, Object... obj) {
        super(contentView, width, height, isBackgroundColor, list, obj);
        address = (String) obj[0];
        action = (SealAction) obj[2];
        // Reads the region tree from the cached file and parses it with Gson as a list of Address
        // nodes. The TypeToken subclass keeps the generic element type, which a plain List.class
        // would lose.
        String json = FileCacheUtil.getCache1(mContext, "docs_cache.json");
        TypeToken<List<Address>> typeToken = new TypeToken<List<Address>>() {
        };
        Gson gson = SecondApplication.createGson();
        addressList = gson.fromJson(json, typeToken.getType());
        if (addressList == null) {
            addressList = new ArrayList<Address>();
        }
        // The child lists start empty rather than null, so the size() checks in initAddressData
        // work before any province is matched.
        addressData = new ArrayList<Address>();
        dataShi = new ArrayList<Address>();
        dataQu = new ArrayList<Address>();
        dataZhen = new ArrayList<Address>();
        addressData.addAll(addressList);
    }

    /**
     * Returns the live province list, not a copy, so callers that change it also change what level
     * 1 shows.
     */
    public List<Address> getData() {
        return addressData;
    }

    /**
     * @param level
     *            tag标志当前点击的省市区 1省 2市 3区 4镇
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 初始化头部
     *
     * @param address
     * @param textType
     *            省（1）、市（2）、区（3）、镇（4）配置文件
     */
    public void initAddressData(String address, int textType) {
        // type is stored even when the data is missing, so it still decides the click behaviour
        // later.
        this.type = textType;
        // With no cached data this only starts a region request through RequestUtil and returns.
        // Headers and list are left untouched, and initData is not reached.
        if (addressData == null || addressData.size() < 1) {
            RequestUtil.requestArea(mContext, action);
        } else {
            // Hides the tabs deeper than textType. Case 4, or any other value, hides nothing here.
            switch (textType) {
                case 1:
                    tv_shi.setVisibility(View.GONE);
                    tv_qu.setVisibility(View.GONE);
                    tv_zhen.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_qu.setVisibility(View.GONE);
                    tv_zhen.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_zhen.setVisibility(View.GONE);
                    break;
            }
            if (address != null && !TextUtils.isEmpty(address.trim())) {
                // The preset address is space-separated, one name per level. For example, "A B C"
                // gives adds of length 3. A double space produces an empty element, which the
                // isEmpty checks below treat as an absent level.
                String adds[] = address.trim().split(" ");
                // Finds the province by exact name. If nothing matches, dataShi stays as it was
                // and index_sheng stays -1, and with the initial empty dataShi the city step below
                // is skipped.
                for (int i = 0; i < addressData.size(); i++) {
                    if (addressData.get(i).getName().equals(adds[0])) {
                        dataShi = addressData.get(i).getChild();
                        index_sheng = i;
                        provinceId = addressData.get(i).getId();
                        tv_sheng.setText(adds[0]);
                        break;
                    }
                }
                // The city step runs only if textType allows cities, the matched province has
                // children and the address names a city. Example: "A B" with textType 3 matches A
                // and then B, but adds.length is 2, so the district block below falls into its
                // else branch and hides the district and town tabs.
                if ((textType == 2 || textType == 3 || textType == 4)
                        && dataShi.size() > 0 && adds.length > 1 && !TextUtils.isEmpty(adds[1])) {
                    for (int i = 0; i < dataShi.size(); i++) {
                        if (dataShi.get(i).getName().equals(adds[1])) {
                            dataQu = dataShi.get(i).getChild();
                            index_shi = i;
                            cityId = dataShi.get(i).getId();
                            tv_shi.setClickable(true);
                            tv_shi.setText(adds[1]);
                            break;
                        }
                    }
                } else {
                    // Reached for textType 1, a province without cities or an address with only
                    // one name. In each case no tab after the province stays visible.
                    tv_shi.setVisibility(View.GONE);
                    tv_qu.setVisibility(View.GONE);
                    tv_zhen.setVisibility(View.GONE);
                }
                // Same pattern one level down. The district tab is made visible again here because
                // the switch above may have hidden it.
                if ((textType == 3 || textType == 4) && dataQu.size() > 0
                        && adds.length > 2 && !TextUtils.isEmpty(adds[2])) {
                    tv_qu.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dataQu.size(); i++) {
                        if (dataQu.get(i).getName().equals(adds[2])) {
                            dataZhen = dataQu.get(i).getChild();
                            index_qu = i;
                            areaId = dataQu.get(i).getId();
                            tv_qu.setClickable(true);
                            tv_qu.setText(adds[2]);
                            break;
                        }
                    }
                } else {
                    tv_qu.setVisibility(View.GONE);
                    tv_zhen.setVisibility(View.GONE);
                }
                // Town step, only for textType 4 when the matched district has children and the
                // address names a fourth part.
                if (textType == 4 && dataZhen.size() > 0
                        && adds.length > 3 && !TextUtils.isEmpty(adds[3])) {
                    tv_zhen.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dataZhen.size(); i++) {
                        if (dataZhen.get(i).getName().equals(adds[3])) {
                            index_zhen = i;
                            townId = dataZhen.get(i).getId();
                            tv_zhen.setClickable(true);
                            tv_zhen.setText(adds[3]);
                            break;
                        }
                    }
                } else {
                    tv_zhen.setVisibility(View.GONE);
                }
            }
            // Runs whether or not an address was given, so the list always shows the current level,
            // scrolled to its selected index.
            initData();
        }
    }

    @Override
    public void initViews() {
        iv_chahao = (ImageView) findViewById(R.id.iv_chahao);
        tv_sheng = (TextView) findViewById(R.id.sheng);
        tv_shi = (TextView) findViewById(R.id.shi);
        tv_qu = (TextView) findViewById(R.id.qu);
        tv_zhen = (TextView) findViewById(R.id.zhen);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        line = (TextView) findViewById(R.id.line);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        listview = (ListView) findViewById(R.id.listview);
        // Placeholder text shown until a province is picked.
        tv_sheng.setText("请选择");
    }

    @Override
    public void initEvents() {

        // Each tab click does three things: it sizes the underline to that tab on the next draw,
        // slides the underline to the tab's left edge, and reloads the list for that level.
        // Setting a click listener also makes the view clickable, which matters for the confirm
        // button below.
        tv_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself first, so it runs on one frame only. There it reads
                // the tab's measured width after layout. The underline is 6 px tall and 60 px
                // narrower than the tab, with 30 px margins on each side. Example: a 200 px tab
                // gives a 140 px line.
                tv_sheng.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_sheng.getViewTreeObserver().removeOnPreDrawListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        tv_sheng.getMeasuredWidth() - 60, 6);
                                lp.leftMargin = 30;
                                lp.rightMargin = 30;
                                line.setLayoutParams(lp);
                                return true;
                            }
                        });
                // The province tab is leftmost, so the underline target is offset 0.
                to1 = 0;
                toX = to1;
                setLineAnimation(fromX, toX);
                level = 1;
                initData();
            }
        });
        tv_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_shi.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_shi.getViewTreeObserver().removeOnPreDrawListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        tv_shi.getMeasuredWidth() - 60, 6);
                                lp.leftMargin = 30;
                                lp.rightMargin = 30;
                                line.setLayoutParams(lp);
                                return true;
                            }
                        });
                // The city tab starts after the province tab. Example: a province tab 200 px wide
                // puts the target at 200.
                to2 = tv_sheng.getMeasuredWidth();
                toX = to2;
                setLineAnimation(fromX, toX);
                level = 2;
                initData();
            }
        });
        tv_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_qu.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_qu.getViewTreeObserver().removeOnPreDrawListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        tv_qu.getMeasuredWidth() - 60, 6);
                                lp.leftMargin = 30;
                                lp.rightMargin = 30;
                                line.setLayoutParams(lp);
                                return true;
                            }
                        });
                // District target is the province width plus the city width. Example: 200 + 180 =
                // 380.
                to3 = tv_sheng.getMeasuredWidth() + tv_shi.getMeasuredWidth();
                toX = to3;
                setLineAnimation(fromX, toX);
                level = 3;
                initData();
            }
        });
        tv_zhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_zhen.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_zhen.getViewTreeObserver().removeOnPreDrawListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        tv_zhen.getMeasuredWidth() - 60, 6);
                                lp.leftMargin = 30;
                                lp.rightMargin = 30;
                                line.setLayoutParams(lp);
                                return true;
                            }
                        });
                // Town target is the sum of the three tabs to its left.
                to4 = tv_sheng.getMeasuredWidth() + tv_shi.getMeasuredWidth()
                        + tv_qu.getMeasuredWidth();
                toX = to4;
                setLineAnimation(fromX, toX);
                level = 4;
                initData();
            }
        });
        // 设置动画
        setAnimationStyle(R.style.popwin_anim_style);
        // Every dismissal, including the close icon and confirm, disables confirm again and
        // restores the window alpha to 1, which undoes any dimming set through backgroundAlpha.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_sure.setSelected(false);
                tv_sure.setClickable(false);
                backgroundAlpha(1F);
            }
        });
        iv_chahao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Resets the underline origin so the next opening animates from the left edge.
                fromX = 0;
            }
        });

        // 确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_qu.getViewTreeObserver()
                        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                tv_qu.getViewTreeObserver().removeOnPreDrawListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        tv_qu.getMeasuredWidth() - 60, 6);
                                lp.leftMargin = 30;
                                lp.rightMargin = 30;
                                line.setLayoutParams(lp);
                                return true;
                            }
                        });
                // Reports the four tab texts and four ids, in province, city, district, town
                // order. Ids for levels that were not picked are null, and texts for tabs that
                // were cleared are empty.
                if (mChooseFinishListener != null) {
                    mChooseFinishListener.ChooseFinish(
                            tv_sheng.getText().toString(), tv_shi.getText()
                                    .toString(), tv_qu.getText().toString(),
                            tv_zhen.getText().toString(), provinceId, cityId,
                            areaId, townId);
                }
                dismissPop();
                // Same reset as the close icon, so the next slide starts at 0.
                fromX = 0;
            }
        });
        // Needed after setOnClickListener, because registering the listener makes the view
        // clickable. Confirm stays disabled until a pick completes the chain.
        tv_sure.setClickable(false);
    }

    /**
     * Creates and attaches the adapter only if none exists yet, with tag 1. Later calls do
     * nothing.
     */
    public void setData() {
        if (adapter == null) {
            adapter = new ShengShiQuAdapter();
            adapter.setTag(1);
            listview.setAdapter(adapter);
            listview.smoothScrollToPosition(0);
        }
    }

    /**
     * Points the shared adapter at the list for the current level and scrolls to that level's
     * selected index. Tab clicks, row clicks and initAddressData all refresh the list through this
     * method.
     */
    public void initData() {
        if (level == 1) {// 省
            // The adapter is created lazily on the first level-1 load. The other branches reuse
            // the existing adapter and do not create one.
            if (adapter == null) {
                adapter = new ShengShiQuAdapter();
                adapter.setTag(1);
                adapter.setDatas(addressData);
                listview.setAdapter(adapter);
                listview.smoothScrollToPosition(index_sheng);
            } else {
                adapter.setTag(1);
                adapter.setDatas(addressData);
                listview.smoothScrollToPosition(index_sheng);
            }
        } else if (level == 2) {// 市
            adapter.setTag(2);
            adapter.setDatas(dataShi);
            listview.smoothScrollToPosition(index_shi);
        } else if (level == 3) {// 区
            adapter.setTag(3);
            adapter.setDatas(dataQu);
            listview.smoothScrollToPosition(index_qu);
        } else if (level == 4) {// 镇
            adapter.setTag(4);
            adapter.setDatas(dataZhen);
            listview.smoothScrollToPosition(index_zhen);
        }
    }

    /**
     * @param fromX
     *            开始的位置
     * @param toX
     *            移动到的位置
     */
    private void setLineAnimation(float fromX, float toX) {
        // Animates a horizontal pixel shift of the underline container from fromX to toX, with no
        // vertical movement.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(500);
        // Fill-after keeps the container at toX when the animation ends instead of snapping back,
        // which is why the next slide must start from the stored fromX.
        animation.setFillAfter(true);
        ll_line.setAnimation(animation);
        // Stores the end position so the next call can use it as its start.
        this.fromX = toX;
    }

    /**
     * One adapter serves all four levels. tag tells getView which index_* field marks the
     * highlighted row and which branch a row click takes.
     */
    private class ShengShiQuAdapter extends BaseAdapter {

        private int tag;
        /**
         * Holds the list reference passed to setDatas, not a copy, so it is the same list object
         * as the popup's level lists.
         */
        private List<Address> mDatas = new ArrayList<Address>();
        private int selectionPosition = -1;

        public void setTag(int tag) {
            this.tag = tag;
        }

        /**
         * Swaps the shown list and redraws, so it runs on every level change.
         */
        private void setDatas(List<Address> data) {
            this.mDatas = data;
            selectionPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Triggers a redraw after a row click. Rows are rebuilt on a later layout pass, so index
         * fields assigned later in the same click handler are already set when the highlight is
         * redrawn.
         */
        private void setSelectionPosition(int position) {
            selectionPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Reuses convertView when the ListView passes one back and stores the holder in
                // its tag, so findViewById runs only once per inflated row.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_ssq, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Address item = mDatas.get(position);
            holder.tvName.setText(item.getName());
            // Highlights the row whose position matches the picked index for this level, and
            // clears the highlight otherwise. The else branches matter because recycled rows keep
            // their old selected state.
            switch (tag) {
                case 1:
                    if (position == index_sheng) {
                        holder.tvName.setSelected(true);
                    } else {
                        holder.tvName.setSelected(false);
                    }
                    break;
                case 2:
                    if (position == index_shi) {
                        holder.tvName.setSelected(true);
                    } else {
                        holder.tvName.setSelected(false);
                    }
                    break;
                case 3:
                    if (position == index_qu) {
                        holder.tvName.setSelected(true);
                    } else {
                        holder.tvName.setSelected(false);
                    }
                    break;
                case 4:
                    if (position == index_zhen) {
                        holder.tvName.setSelected(true);
                    } else {
                        holder.tvName.setSelected(false);
                    }
                    break;
            }
            // The click handler captures position and item, so each bound row reports its own node
            // even after the view is recycled for another row.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectionPosition(position);
                    switch (tag) {
                        case 1:// 省
                            tv_sheng.setText(item.getName());
                            provinceId = item.getId();
                            // A new province invalidates every deeper pick, so the deeper ids are
                            // cleared here whichever branch follows.
                            cityId = null;
                            areaId = null;
                            townId = null;
                            dataShi = item.getChild();
                            // With type 1 a province is the final answer. Deeper tabs are disabled
                            // and confirm is enabled immediately.
                            if (type == 1) {// 只有省一级
                                index_sheng = position;
                                tv_shi.setClickable(false);
                                tv_qu.setClickable(false);
                                tv_zhen.setClickable(false);
                                tv_sure.setSelected(true);
                                tv_sure.setClickable(true);
                            } else if (dataShi.size() > 0) {
                                tv_shi.setText("城市");
                                tv_qu.setText("");
                                tv_zhen.setText("");
                                index_sheng = position;
                                index_shi = -1;
                                index_qu = -1;
                                index_zhen = -1;
                                tv_shi.setClickable(true);
                                tv_qu.setClickable(false);
                                tv_zhen.setClickable(false);
                                tv_sure.setSelected(false);
                                tv_sure.setClickable(false);
                                tv_shi.setVisibility(View.VISIBLE);
                                level = 2;
                                initData();
                                // The target here adds 15 px to the province tab width. The
                                // tab-click handler uses the width alone.
                                to2 = tv_sheng.getMeasuredWidth() + 15;
                                toX = to2;
                                setLineAnimation(fromX, toX);
                            } else {// 没有城市
                                tv_shi.setText("");
                                tv_qu.setText("");
                                tv_zhen.setText("");
                                index_sheng = position;
                                tv_shi.setVisibility(View.GONE);
                                tv_shi.setClickable(false);
                                tv_qu.setVisibility(View.GONE);
                                tv_qu.setClickable(false);
                                tv_zhen.setVisibility(View.GONE);
                                tv_zhen.setClickable(false);
                                tv_sure.setClickable(true);
                                tv_sure.setSelected(true);
                            }
                            break;
                        case 2:// 市
                            tv_shi.setText(item.getName());
                            cityId = item.getId();
                            dataQu = item.getChild();
                            // With type 2 the city completes the choice. areaId and townId are not
                            // touched in this branch.
                            if (type == 2) {// 只有省、市二级
                                index_shi = position;
                                tv_qu.setClickable(false);
                                tv_zhen.setClickable(false);
                                tv_sure.setClickable(true);
                                tv_sure.setSelected(true);
                            } else {
                                // The city has districts: prompt in the district tab, reset the
                                // district and town indexes, switch to level 3 and slide the
                                // underline past the first two tabs plus 15 px.
                                if (dataQu.size() > 0) {// 有区县
                                    tv_qu.setText("区县");
                                    tv_zhen.setText("");
                                    index_shi = position;
                                    index_qu = -1;
                                    index_zhen = -1;
                                    tv_qu.setClickable(true);
                                    tv_zhen.setClickable(false);
                                    tv_sure.setClickable(false);
                                    tv_sure.setSelected(false);
                                    tv_qu.setVisibility(View.VISIBLE);
                                    tv_qu.setClickable(true);
                                    level = 3;
                                    initData();
                                    toX = tv_sheng.getMeasuredWidth()
                                            + tv_shi.getMeasuredWidth() + 15;
                                    setLineAnimation(fromX, toX);
                                } else {// 没有区县
                                    index_shi = position;
                                    tv_qu.setText("");
                                    tv_zhen.setText("");
                                    areaId = null;
                                    townId = null;
                                    tv_qu.setVisibility(View.GONE);
                                    tv_qu.setClickable(false);
                                    tv_zhen.setVisibility(View.GONE);
                                    tv_zhen.setClickable(false);
                                    tv_sure.setClickable(true);
                                    tv_sure.setSelected(true);
                                }
                            }
                            break;
                        case 3:// 区县
                            // Any previous town pick is dropped, because a new district has a
                            // different set of towns.
                            index_qu = position;
                            tv_qu.setText(item.getName());
                            index_zhen = -1;
                            areaId = item.getId();
                            dataZhen = item.getChild();
                            // With type 3 the district is final. Otherwise, if the district has
                            // towns, the town level opens. If it has none, the chain ends and
                            // confirm is enabled.
                            if (type == 3) {// 只有省、市、区县三级
                                tv_zhen.setVisibility(View.GONE);
                                tv_zhen.setClickable(false);
                                tv_sure.setClickable(true);
                                tv_sure.setSelected(true);
                            } else {
                                if (dataZhen.size() > 0) {// 有街道
                                    tv_zhen.setVisibility(View.VISIBLE);
                                    tv_zhen.setText("街道/乡镇");
                                    tv_zhen.setClickable(true);
                                    tv_sure.setClickable(false);
                                    tv_sure.setSelected(false);
                                    level = 4;
                                    initData();
                                    toX = tv_sheng.getMeasuredWidth()
                                            + tv_shi.getMeasuredWidth()
                                            + tv_qu.getMeasuredWidth() + 15;
                                    setLineAnimation(fromX, toX);
                                } else {// 没有街道
                                    tv_zhen.setVisibility(View.GONE);
                                    tv_zhen.setClickable(false);
                                    tv_sure.setClickable(true);
                                    tv_sure.setSelected(true);
                                }
                            }
                            break;
                        // Town is the deepest level, so this pick always enables confirm.
                        case 4:// 街道
                            tv_zhen.setText(item.getName());
                            index_zhen = position;
                            townId = item.getId();
                            isCanSure = true;
                            tv_zhen.setClickable(true);
                            tv_sure.setClickable(true);
                            tv_sure.setSelected(true);
                            break;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }

    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        // mContext must be an Activity for this cast. The modified attributes only take effect
        // once they are passed back through setAttributes.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Receives the final choice: four display names, then the four matching ids, in the same level
     * order.
     */
    public interface ChooseFinishListener {
        void ChooseFinish(String province, String city, String area,
                          String street, String provinceId, String cityId,
                          String areaId, String streetId);
    }

    /**
     * 弹出框消失
     */
    public void dismissPop() {
        // Dismissing runs the dismiss listener above, which disables confirm and restores the
        // window alpha.
        dismiss();
    }

    /**
     * 选择完成接口，选择完成触发
     *
     * @param chooseFinishListener
     */
    public void setChooseFinishListener(
            ChooseFinishListener chooseFinishListener) {
        // Only one listener is kept. Setting a new one replaces the old one, and setting null
        // makes confirm just close the popup.
        this.mChooseFinishListener = chooseFinishListener;
    }
}
