/*
 * Shows four advertising-slot pages in a zooming ViewPager with a row of dot indicators. On
 * construction the dots are built and a background request asks whether the user may buy a
 * personal slot. On success the returned verif_purchase value decides the first page's button
 * state and the adapter is installed, so the pager has no pages until then, or at all if the
 * request fails. Page selection recolours the dots, and every page's button click goes to the
 * adapter, which acts only on type 1 by opening the purchase screen and closing the current
 * activity.
 */
package com.valvatro.second.secondui.frag.ad.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.poster.AdHelpModel;
import com.valvatro.second.secondui.frag.ad.union.BuyPosterPositionFragment;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

public class AdTabPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Dot views indexed by page position; onPageSelected relies on dot i belonging to page i.
     */
    private List<View> views = new ArrayList<>();
    private ViewPager viewPager;

    public AdTabPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_ad_tab_pager, this);
        viewPager = findViewById(R.id.viewPager);
        LinearLayoutCompat layoutCompat = findViewById(R.id.points);
        // Registered here and again in onAttachedToWindow, which removes it first so it is never
        // registered twice.
        viewPager.addOnPageChangeListener(this);
        // Five density-independent pixels converted to pixels for each dot's width and height,
        // e.g. 10px at a density of 2.
        int dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Exactly four dots, one per model built by getList; the first starts blue to match page
        // 0.
        for (int i = 0; i < 4; i++) {
            View point = new View(context);
            point.setBackgroundResource((i == 0) ? R.drawable.blue_circle_shape : R.drawable.grey_circle_shape);
            views.add(point);
            layoutCompat.addView(point, new ViewGroup.LayoutParams(dpSize, dpSize));
        }
        viewPager.setPageMargin(20);//设置page间间距，自行根据需求设置
        // Keeps up to four pages on each side alive, so with four pages none is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
        // The true flag draws pages in reverse order; ZoomOutPageTransformer shrinks the pages
        // beside the current one.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Started last so viewPager and the dots already exist when onSuccess installs the
        // adapter.
        checkHasPosterPosition();
    }

    public AdTabPagerView(Context context) {
        this(context, null);
    }

    public AdTabPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void checkHasPosterPosition() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).isBuyPosterPosition();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // Only a non-null response with code 200 and a non-empty result installs the
                // adapter; every other outcome, like onFailure, leaves the pager without pages.
                if (result != null) {
                    HttpResponse<String> response = (HttpResponse<String>) result;
                    if (response.getCode() == 200) {
                        if (!TextUtils.isEmpty(response.getResult())) {
                            // fastjson's getIntValue returns 0 when the key is absent, which
                            // counts as below 3 and enables purchase.
                            int verif_purchase = JSON.parseObject(response.getResult()).getIntValue("verif_purchase");
                            List<AdHelpModel> list = getList(verif_purchase);
                            viewPager.setAdapter(new Adapter(list));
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
     * Builds the four page models in indicator order. Only the first depends on verif_purchase:
     * below 3 it gets a blue button with white text and is enabled, so a value of 2 allows buying;
     * 3 or more gives the pale button with blue text and disables clicks. The other three keep
     * fixed pale colours and never call setEnable.
     */
    private List<AdHelpModel> getList(int verif_purchase) {
        List<AdHelpModel> list = new ArrayList<>();
        AdHelpModel model = new AdHelpModel();
        model.setImage(R.drawable.ic_person_ad_banner);
        model.setType(1);
        model.setTitle("个人广告位");
        model.setButton("去购买");
        model.setButtonColor(verif_purchase < 3 ? "#00A6FF" : "#E0F4FF");
        model.setButtonTextColor(verif_purchase < 3 ? "#ffffff" : "#00A6FF");
        model.setEnable(verif_purchase < 3 ? true : false);
        model.setDesc("所有用户均可购买");
        list.add(model);

        model = new AdHelpModel();
        model.setImage(R.drawable.ic_circle_ad_banner);
        model.setType(2);
        model.setTitle("好友圈广告");
        model.setButton("无需购买");
        model.setButtonColor("#E0F4FF");
        model.setButtonTextColor("#00A6FF");
        model.setDesc("所有用户均可购买");
        list.add(model);

        model = new AdHelpModel();
        model.setImage(R.drawable.ic_group_ad_banner);
        model.setType(3);
        model.setTitle("普通群广告");
        model.setButton("无需购买");
        model.setButtonColor("#E0F4FF");
        model.setButtonTextColor("#00A6FF");
        model.setDesc("创建普通群获得");
        list.add(model);

        model = new AdHelpModel();
        model.setImage(R.drawable.ic_shop_ad_banner);
        model.setType(4);
        model.setTitle("店铺群广告");
        model.setButton("无需购买");
        model.setButtonColor("#E0F4FF");
        model.setButtonTextColor("#00A6FF");
        model.setDesc("创建店铺群获得");
        list.add(model);
        return list;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Walks every dot, turning the one at position blue and the rest grey.
        for (int i = 0; i < views.size(); i++) {
            if (position == i) {
                views.get(i).setBackgroundResource(R.drawable.blue_circle_shape);
            } else {
                views.get(i).setBackgroundResource(R.drawable.grey_circle_shape);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Remove-then-add keeps exactly one registration however often the view is attached.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            // Unregisters the page listener. onAttachedToWindow adds it again if the view is
            // reattached.
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * Static, so it holds no reference to the outer view; it builds a page view per position and
     * is the click listener for every page.
     */
    private static class Adapter extends PagerAdapter implements AdPagerItemView.OnPagerButtonClickListener {
        private List<AdHelpModel> data;

        Adapter(List<AdHelpModel> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is built on every instantiation; destroyItem only detaches it, and
            // nothing is recycled.
            AdPagerItemView itemView = new AdPagerItemView(container.getContext());
            itemView.updateUI(data.get(position));
            itemView.setOnPagerButtonClickListener(this);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public void onButtonClick(View v, int type) {
            // Only type 1 has an action; types 2 to 4 fall to default and do nothing.
            switch (type) {
                case 1:
                    Context context = v.getContext();
                    // Push and finish need an activity, so with any other context the click is
                    // ignored; finish runs after push, closing the screen that hosted this pager.
                    if (context instanceof FragmentActivity) {
                        ToolbarContentActivity.push(((FragmentActivity) context), "购买个人广告位",
                                BuyPosterPositionFragment.class.getName(), null);
                        ((FragmentActivity) context).finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
