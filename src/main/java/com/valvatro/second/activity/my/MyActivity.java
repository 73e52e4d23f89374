/*
 * Builds the profile hub screen. init fills arrayList with one MyBean per row from the parallel
 * titles and ids arrays, and initView then binds that list through MyAdapter and wires the four
 * shortcut texts. A row tap opens targetActivities at the tapped position. A tap on any shortcut
 * goes through onClick, which picks the target screen by view id. init runs before initView so
 * that the list already holds its rows when the adapter is created.
 */
package com.valvatro.second.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.bean.MyBean;
import com.valvatro.second.secondui.activity.find.bbs.MyRealseActivity;
import com.valvatro.second.secondui.activity.my.MyCouponActivity;
import com.valvatro.second.secondui.activity.my.MyFollowActivity;
import com.valvatro.second.secondui.activity.my.MyShopChatActivity;
import com.valvatro.second.secondui.activity.my.SettingActivity;
import com.valvatro.second.secondui.activity.my.mo.MyCollectionActivity;
import com.valvatro.second.secondui.activity.my.mo.MyRefoundAfterSealActivity;
import com.valvatro.second.secondui.activity.my.wallet.MyWalletActivity;
import com.valvatro.second.view.CommonAdapter;
import com.valvatro.second.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile hub: a list built from titles, ids and targetActivities, plus four text shortcuts whose taps are routed
 * through onClick.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout titleLine;
	private ListView ids_list;
	private TextView ids_follow, ids_collection, ids_friend;
	private TextView ids_group;
	/**
	 * These are the row labels, in the same order as targetActivities. The eighth label, "设置",
	 * gets no row, because init's loop bound comes from ids.
	 */
	private String[] titles = { "钱包", "我的发布", "相册", "订单", "退款/售后", "购物车", "优惠券",
			"设置" };
	private ArrayList<MyBean> arrayList = new ArrayList<MyBean>();
	/**
	 * Holds one drawable per row, and all of them are the same wallet icon. Its length of seven
	 * caps how many rows can be built.
	 */
	private int[] ids = { R.drawable.wallet, R.drawable.wallet,
			R.drawable.wallet, R.drawable.wallet, R.drawable.wallet,
			R.drawable.wallet, R.drawable.wallet };
	/**
	 * These classes are the row targets, looked up by list position. Adding a row means adding a
	 * title, an id and a target at the same index.
	 */
	private Class[] targetActivities = { MyWalletActivity.class, MyRealseActivity.class,
			MyAlbumActivity.class, MyOrderActivity.class,
			MyRefoundAfterSealActivity.class, MyShopChatActivity.class,
			MyCouponActivity.class, SettingActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initView, because the findViewById calls there look up
		// views in the my layout.
		setContentView(R.layout.my);
		init();
		initView();
	}

	public void init() {
		// Stops at titles.length - 1, which is 7, matching the seven entries in ids; row i shows
		// titles[i] with ids[i].
		for (int i = 0; i < titles.length - 1; i++) {
			MyBean bean = new MyBean();
			bean.setImgId(ids[i]);
			bean.setName(titles[i]);
			arrayList.add(bean);
		}
	}

	private void initView() {
		titleLine = (RelativeLayout) findViewById(R.id.title_line);
		// The shared title bar is hidden on this screen.
		titleLine.setVisibility(View.GONE);
		ids_list = (ListView) findViewById(R.id.ids_list);
		// The 0 passed as the layout id has no effect, because MyAdapter always hands
		// R.layout.my_item to CommonAdapter.
		ids_list.setAdapter(new MyAdapter(MyActivity.this, 0, arrayList));
		ids_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes targetActivities directly, so targetActivities must keep the same order as titles; only
				// positions 0 to 6 have rows.
				startActivity(targetActivities[position]);
			}
		});
		ids_follow = (TextView) findViewById(R.id.ids_follow);
		ids_follow.setOnClickListener(this);
		// This anonymous listener replaces the one set on the line above. It forwards to onClick,
		// so a follow tap still takes the same switch path.
		ids_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivity.this.onClick(v);
			}
		});
		ids_collection = (TextView) findViewById(R.id.ids_collection);
		ids_collection.setOnClickListener(this);
		ids_group = (TextView) findViewById(R.id.ids_group);
		ids_group.setOnClickListener(this);
		ids_friend = (TextView) findViewById(R.id.ids_friend);
		ids_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each shortcut id maps to exactly one screen. An id with no case falls to default and
		// starts nothing.
		switch (v.getId()) {
		case R.id.ids_follow:
			startActivity(MyFollowActivity.class);
			break;
		case R.id.ids_collection:
			startActivity(MyCollectionActivity.class);
			break;
		case R.id.ids_group:
			startActivity(MyGroupActivity.class);
			break;
		case R.id.ids_friend:
			startActivity(MyFrendActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills one my_item row per MyBean, putting the name in ids_st2 and the image resource in
	 * ids_image.
	 */
	class MyAdapter extends CommonAdapter<MyBean> {
		public MyAdapter(Context context, int layoutId, List<MyBean> mDatas) {
			// The layoutId parameter is ignored here, so every row inflates R.layout.my_item.
			super(context, R.layout.my_item, mDatas);
		}

		@Override
		public void convert(ViewHolder holder, MyBean t, int position) {
			holder.setText(R.id.ids_st2, t.getName());
			holder.setImage(R.id.ids_image, t.getImgId());
		}
	}
}
