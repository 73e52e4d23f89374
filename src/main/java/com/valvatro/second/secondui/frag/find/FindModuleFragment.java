/*
 * Builds the discovery screen: a banner, shortcut buttons that open shop, nearby, ad, red-packet,
 * ranking and publish screens, and a ViewPager with two FindTabFragment tabs under a TabLayout,
 * all inside a pull-to-refresh layout. onViewCreated binds views, attaches listeners and then
 * loads the banner and tabs, in that order. A pull reloads the banner and posts EventMsg code 10,
 * and the spinner stops only when an EventMsg with code 22 arrives. Pulling is allowed only while
 * the app bar is fully expanded and the pager is not being dragged. The nearby buttons need
 * location permission and GPS, and nearby_type remembers which screen to open while the permission
 * request is pending.
 */
package com.valvatro.second.secondui.frag.find;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.find.location.LocationCityActivity;
import com.valvatro.second.secondui.activity.my.person.shareRank.RankingActivity;
import com.valvatro.second.secondui.activity.shop.SeondMallActivity;
import com.valvatro.second.secondui.activity.shop.ShopSearchActivity;
import com.valvatro.second.secondui.activity.shop.SpiritedMallActivity;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.base.ContentActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.GetPosterSuccessEvent;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.frag.ad.union.PosterUnionFragment;
import com.valvatro.second.secondui.frag.publish.PublishActionFragment;
import com.valvatro.second.secondui.redpck.RedPacketMarketActivity;
import com.valvatro.second.secondui.util.SetBannerUtil;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.view.NewBanner;
import com.valvatro.second.secondui.view.ViewPagerSwipeRefreshLayout;
import com.valvatro.second.ui.activity.NearbyPersonActivity;
import com.valvatro.second.ui.activity.NearbyShopActivity;

import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindModuleFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {


    private TextView tv_location;
    private EditText query;
    private NewBanner banner;
    private TextView tv_logo_shop;
    private TextView student_mall;
    private TextView group_master_mall;
    private TextView soldier_home;
    private TextView neary_person;
    private TextView neary_shop;
    private TextView tv_ad;
    private TextView tv_red_pkg_square;
    private TextView tv_rank;

    private AppCompatImageView btnRelease;
    private ViewPager findFragment;
    private TabLayout findTab;
    private ViewPagerSwipeRefreshLayout refresh_layout;

    /**
     * Request code shared by both nearby buttons and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_LOCATION_PERMISSION = 17;
    private AppBarLayout appBarLayout;
    private TextView tv_welfare_shop;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_module, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turned on before any view work, because the two @Subscribe methods below take posted
        // events on the main thread.
        setOpenEventBus(true);
        initView(view);
        attachListener();
        getData();
    }

    private void initView(View view) {
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        query = (EditText) view.findViewById(R.id.query);
        banner = (NewBanner) view.findViewById(R.id.banner);
        tv_logo_shop = (TextView) view.findViewById(R.id.tv_logo_shop);
        tv_welfare_shop = (TextView) view.findViewById(R.id.tv_welfare_shop);
        student_mall = (TextView) view.findViewById(R.id.student_mall);
        group_master_mall = (TextView) view.findViewById(R.id.group_master_mall);
        soldier_home = (TextView) view.findViewById(R.id.soldier_home);
        neary_person = (TextView) view.findViewById(R.id.neary_person);
        neary_shop = (TextView) view.findViewById(R.id.neary_shop);
        tv_ad = (TextView) view.findViewById(R.id.tv_ad);
        tv_red_pkg_square = (TextView) view.findViewById(R.id.tv_red_pkg_square);
        tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        btnRelease = (AppCompatImageView) view.findViewById(R.id.btn_release);
        findFragment = (ViewPager) view.findViewById(R.id.find_fragment);
        findTab = (TabLayout) view.findViewById(R.id.find_tab);
        refresh_layout = (ViewPagerSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);

        // Links the banner to the refresh layout created in the same layout file.
        banner.bindRefreshLayout(refresh_layout);
    }

    private void attachListener() {
        tv_location.setOnClickListener(this);
        query.setOnClickListener(this);
        tv_logo_shop.setOnClickListener(this);
        tv_ad.setOnClickListener(this);
        student_mall.setOnClickListener(this);
        group_master_mall.setOnClickListener(this);
        soldier_home.setOnClickListener(this);
        neary_person.setOnClickListener(this);
        neary_shop.setOnClickListener(this);
        tv_red_pkg_square.setOnClickListener(this);
        btnRelease.setOnClickListener(this);
        tv_rank.setOnClickListener(this);

        refresh_layout.setOnRefreshListener(this);

        // These two listeners are removed again in onDestroyView.
        appBarLayout.addOnOffsetChangedListener(this);

        findFragment.addOnPageChangeListener(this);
        tv_welfare_shop.setOnClickListener(this);
    }

    private void getData() {
        // Loads banner content into the banner view. onRefresh calls it again with the same
        // arguments.
        SetBannerUtil.getInstance().setData(getContext(), 2, "4", banner);

        List<BaseFragment> fragmentList = new ArrayList<>();

        List<String> titleList = new ArrayList<>();


        // Tab index 0 holds FindTabFragment 1 and index 1 holds FindTabFragment 2, in the same
        // order as the titles. onGetPosterSuccessEvent relies on index 1 being the second tab.
        fragmentList.add(FindTabFragment.newInstance(1));
        titleList.add("广场");

        fragmentList.add(FindTabFragment.newInstance(2));
        titleList.add("好友圈");

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        findFragment.setAdapter(adapter);
        findTab.setupWithViewPager(findFragment);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPosterSuccessEvent(GetPosterSuccessEvent event) {

        // Jumps to the second tab with no animation and then posts the same code-10 message that a
        // pull refresh sends.
        if (findFragment != null) {
            findFragment.setCurrentItem(1, false);
            EventBus.getDefault().post(new EventMsg(10));
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 搜索地址
            case R.id.tv_location:
                startActivity(new Intent(getActivity(), LocationCityActivity.class));
                break;
            // 搜索商品
            case R.id.query:
                startActivity(new Intent(getActivity(), ShopSearchActivity.class));
                break;
            // 跳转到商城
            case R.id.tv_logo_shop:
                startActivity(new Intent(getActivity(), SeondMallActivity.class));
                break;
            //福利社
            case R.id.tv_welfare_shop:
                SpiritedMallActivity.startActivity(getActivity(), 0);
                break;
            //军人之家
            case R.id.soldier_home:
                SpiritedMallActivity.startActivity(getActivity(), 1);
                break;
            //学子商城
            case R.id.student_mall:
                SpiritedMallActivity.startActivity(getActivity(), 2);
                break;
            //团帅商城
            case R.id.group_master_mall:
                SpiritedMallActivity.startActivity(getActivity(), 3);
                break;
            //附近人
            case R.id.neary_person:
                // Stored before the permission request, because the result arrives in
                // onRequestPermissionsResult, which has only this field to know which screen was
                // asked for.
                nearby_type = 0;
                if (PermissionCheckUtil.requestPermissions(this, new String[]{

                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, REQUEST_LOCATION_PERMISSION)) {

                    // Runs when requestPermissions returns true. A disabled GPS provider shows a
                    // toast and returns from onClick without opening the screen.
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        ToastUtil.showCenterToast(getActivity(), "请检查GPS和定位权限是否开启");
                        return;
                    }
                    startActivity(new Intent(getActivity(), NearbyPersonActivity.class));

                }
                break;
            //附近店铺
            case R.id.neary_shop:
                // Same flow as the nearby-person case, but the value 1 makes the permission result
                // open the shop screen.
                nearby_type = 1;
                if (PermissionCheckUtil.requestPermissions(this, new String[]{

                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                }, REQUEST_LOCATION_PERMISSION)) {
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        ToastUtil.showCenterToast(getActivity(), "请检查GPS和定位权限是否开启");
                        return;
                    }
                    startActivity(new Intent(getActivity(), NearbyShopActivity.class));
                }
                break;
            //广告联盟
            case R.id.tv_ad:
                // Opens PosterUnionFragment inside ContentActivity by class name, with no
                // arguments.
                ContentActivity.push(this, PosterUnionFragment.class.getName(), null);


                break;
            //红包广场
            case R.id.tv_red_pkg_square:
                startActivity(new Intent(getActivity(), RedPacketMarketActivity.class));
                break;
            case R.id.btn_release:
                // Shown as a dialog through the child fragment manager with no tag, so it belongs
                // to this fragment.
                PublishActionFragment frag = new PublishActionFragment();
                frag.show(getChildFragmentManager(), null);
                break;
            case R.id.tv_rank:
                startActivity(new Intent(getActivity(), RankingActivity.class));

                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Null checks cover the case where the views were never bound.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        if (findFragment != null) {
            findFragment.removeOnPageChangeListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the application's RefWatcher so it is watched for leaks.
        SecondApplication.getInstance().getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onRefresh() {
        //广场、好友圈刷新、banner刷新
        refresh_layout.setRefreshing(true);
        // The spinner is set on by hand before the reloads. Only refreshComplete turns it off, on
        // code 22.
        SetBannerUtil.getInstance().setData(getContext(), 2, "4", banner);
        EventBus.getDefault().post(new EventMsg(10));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComplete(EventMsg eventMsg) {

        // Other message codes, including the 10 this fragment posts, are ignored here.
        if (eventMsg.getMsgCode() == 22) {
            if (refresh_layout != null) {
                refresh_layout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Kept for onPageScrollStateChanged. 0 means the app bar is fully expanded. For example,
        // an offset of -120 after collapsing disables pulling, and returning to 0 enables it
        // again.
        appBarOffset = verticalOffset;
        refresh_layout.setEnabled(verticalOffset == 0);
    }

    private int appBarOffset;


    @Override
    public void onPageScrollStateChanged(int state) {
        // Disabled during a horizontal drag so that swiping between tabs is not taken as a pull.
        // It is enabled again once the state leaves dragging, if the app bar is fully expanded.
        refresh_layout.setEnabled(state != ViewPager.SCROLL_STATE_DRAGGING && appBarOffset == 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 0 opens the nearby-person screen. Any other value, including the starting -1, opens the
     * nearby-shop screen after the permission result.
     */
    private int nearby_type = -1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            boolean anyDenied = grantResults.length == 0;
            // A single denied permission counts as a denial. An empty result array also counts
            // as a denial, so the screen does not open.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    anyDenied = true;
                    break;
                }
            }

            // On denial the user gets a toast and the screen does not open.
            if (!anyDenied) {
                // Even with permission granted, GPS must be on, the same check the click path
                // makes.
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    ToastUtil.showCenterToast(getActivity(), "请检查GPS和定位权限是否开启");
                    return;
                }

                if (nearby_type == 0) {
                    startActivity(new Intent(getActivity(), NearbyPersonActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), NearbyShopActivity.class));

                }
            } else {
                // tell the user the location permissions are missing
                ToastUtil.showCenterToast(getActivity(), "请检查GPS和定位权限是否开启");
            }
            // The location request is fully handled here, so nothing else runs for this code.
            return;
        }
    }
}
