/*
 * Shows a two-column grid of fixed sample products chosen by the category number passed to
 * newInstance. The number is stored in the fragment's arguments, read back in onCreateView and
 * used in initView. initView runs from onActivityCreated, after the view exists. Each of the four
 * categories builds four items, each with a price, a title and a drawable, and binds a new adapter
 * to the grid.
 */
package com.valvatro.second.secondui.frag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.SpiritedContentAdapter;
import com.valvatro.second.secondui.http.bean.response.PublicWelfareWallBean;
import com.valvatro.second.secondui.view.GlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SpititedContentFragment extends BaseFragment {

    private GlideRecyclerView recyclerView;
    private SpiritedContentAdapter spiritedContentAdapter;
    private int type;

    /**
     * Storing the type in the arguments rather than in a constructor parameter lets it survive
     * when the system recreates the fragment.
     */
    public static SpititedContentFragment newInstance(int type) {
        SpititedContentFragment fragment = new SpititedContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the category stored by newInstance, so this fragment expects to be created through
        // that method.
        type = getArguments().getInt("type");
        View inflate = inflater.inflate(R.layout.fragment_my_publish, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // getView is non-null here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        recyclerView = getView().findViewById(R.id.recyclerview);
        // Two columns, so each category's four items fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Types 0 to 3 select fruit, dried fruit, nuts and seafood; any other value leaves the
        // grid with no adapter, so it stays empty.
        switch (type) {
            case 0:
                List<PublicWelfareWallBean> mShopList = new ArrayList<>();
                // Each item holds a price as a double, a title and a drawable loaded through the
                // activity's resources.
                mShopList.add(new PublicWelfareWallBean(48.0, "广西小青芒4个150g以上/个 芒果新鲜水果", getActivity().getResources().getDrawable(R.drawable.fruit1)));
                mShopList.add(new PublicWelfareWallBean(89.0, "海阳普罗旺斯西红柿2.5kg", getActivity().getResources().getDrawable(R.drawable.fruit2)));
                mShopList.add(new PublicWelfareWallBean(5.9, "四川安岳黄柠檬4个75g以上/个 水果新鲜柠檬", getActivity().getResources().getDrawable(R.drawable.fruit3)));
                mShopList.add(new PublicWelfareWallBean(19.9, "广东潮汕杨桃1盒(2个) 新鲜水果 洋桃 国产水果", getActivity().getResources().getDrawable(R.drawable.fruit4)));
                spiritedContentAdapter = new SpiritedContentAdapter(mShopList);
                // bindToRecyclerView attaches the adapter to the grid, so no separate setAdapter
                // call is needed.
                spiritedContentAdapter.bindToRecyclerView(recyclerView);
                break;
            case 1:
                List<PublicWelfareWallBean> CropList = new ArrayList<>();
                CropList.add(new PublicWelfareWallBean(18.8, "蔓越莓干120g进口休闲干果脯零食", getActivity().getResources().getDrawable(R.drawable.dried1)));
                CropList.add(new PublicWelfareWallBean(18.8, "四川乌梅干180g西梅酸梅果干休闲零食", getActivity().getResources().getDrawable(R.drawable.dried2)));
                CropList.add(new PublicWelfareWallBean(16.9, "海南芒果干50g泰国蜜饯果脯水果干休闲网红零食", getActivity().getResources().getDrawable(R.drawable.dried3)));
                CropList.add(new PublicWelfareWallBean(20.0, "广东草莓干120g 办公室休闲零食蜜饯果脯水果干", getActivity().getResources().getDrawable(R.drawable.dried4)));
                spiritedContentAdapter = new SpiritedContentAdapter(CropList);
                // Each case creates its own adapter, and one fragment instance only ever builds
                // one list.
                spiritedContentAdapter.bindToRecyclerView(recyclerView);
                break;
            case 2:
                List<PublicWelfareWallBean> NutsList = new ArrayList<>();
                NutsList.add(new PublicWelfareWallBean(58.8, "Planters 坚果 蜂蜜腰果 每日坚果 混合坚果 美国进口 233g", getActivity().getResources().getDrawable(R.drawable.nut1)));
                NutsList.add(new PublicWelfareWallBean(69.8, "planters 益心混合坚果罐装276g 每日坚果进口 碧根果", getActivity().getResources().getDrawable(R.drawable.nut2)));
                NutsList.add(new PublicWelfareWallBean(59.9, "混合坚果250g/罐干果仁零食炒货礼盒", getActivity().getResources().getDrawable(R.drawable.nut3)));
                NutsList.add(new PublicWelfareWallBean(10.9, "甘源蟹黄味蚕豆285g坚果炒货休闲零食", getActivity().getResources().getDrawable(R.drawable.nut4)));
                spiritedContentAdapter = new SpiritedContentAdapter(NutsList);
                spiritedContentAdapter.bindToRecyclerView(recyclerView);
                break;
            case 3:
                List<PublicWelfareWallBean> PoultryList = new ArrayList<>();
                PoultryList.add(new PublicWelfareWallBean(45.8, "原味三文鱼排（2片装）250g 生鲜日料海鲜水产", getActivity().getResources().getDrawable(R.drawable.poultry1)));
                PoultryList.add(new PublicWelfareWallBean(128.0, "青岛白虾1.8kg(50-60只/kg)海鲜水产虾生鲜", getActivity().getResources().getDrawable(R.drawable.poultry2)));
                PoultryList.add(new PublicWelfareWallBean(159.0, "海鲜盛宴速冻黑鳕切身400g 鳕鱼海鲜水产 火锅食材", getActivity().getResources().getDrawable(R.drawable.poultry3)));
                PoultryList.add(new PublicWelfareWallBean(86.0, "福建鲜活鲍鱼500g 约15-18头 鲜活 新鲜鲍鱼", getActivity().getResources().getDrawable(R.drawable.poultry4)));
                spiritedContentAdapter = new SpiritedContentAdapter(PoultryList);
                spiritedContentAdapter.bindToRecyclerView(recyclerView);
                break;
        }

    }
}
