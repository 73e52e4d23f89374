/*
 * Header for a group conversation screen that shows the group's portrait, name, member count, tags
 * and verified mark, and opens the group's shop. setTargetId starts a fetch of group info. On
 * success it fills the views and stores shop_id. For the group's creator it also adds a plugin to
 * the bound input extension, so bindRongExtension must be called before that fetch completes.
 * onScroll switches between a full title layout and a compact one, according to the direction set
 * from outside. Back and more clicks go to an OnHeadViewClickListener; the shop buttons open a web
 * page or a notice dialog, depending on shop_id.
 */
package com.valvatro.second.secondui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.message.SquareRedPacketPlugin;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.server.utils.NToast;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Store dialog head
 */

public class ShopHeadView extends FrameLayout implements OnClickListener, AbsListView.OnScrollListener {
    private ImageView shop_photo;
    private TextView shop_number;
    private TextView title1, title2;
    private View more1, more2;
    private LinearLayout layout1, layout2;
    private RecyclerView tags;
    private OnHeadViewClickListener listener;
    private TextView verify;
    private Button enter1;
    /**
     * Stays -1 until a fetch succeeds; enterShop treats both -1 and 0 as having no shop to open
     * and shows the notice dialog instead.
     */
    private int shop_id = -1;
    /**
     * The starting value -1 matches neither case in onScroll, so the title does not switch until
     * setDirection is called.
     */
    private int direction = -1;
    private String mTargetId;
    private RongExtension extension;

    public ShopHeadView(@NonNull Context context) {
        this(context, null);
    }

    public ShopHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShopHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs in the constructor, so every view field it assigns is set before any other
        // instance method can be called.
        initView();
    }

    /**
     * Binds the input extension so that plugins can be added to it
     *
     * @param extension input extension
     */
    public void bindRongExtension(RongExtension extension) {
        this.extension = extension;
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's views as its children, which
        // the findViewById calls below then search.
        View view = inflate(getContext(), R.layout.shop_conversation_layout_head, this);
        layout1 = view.findViewById(R.id.layout1);
        // Turning on CHANGING makes layout1 animate size changes caused by its children, not only
        // children being added or removed.
        LayoutTransition transitioning = new LayoutTransition();
        transitioning.enableTransitionType(LayoutTransition.CHANGING);
        layout1.setLayoutTransition(transitioning);
        layout2 = view.findViewById(R.id.layout2);
        tags = view.findViewById(R.id.tags_layout);
        ImageView btn_left_1 = view.findViewById(R.id.btn_left_1);
        ImageView btn_left_2 = view.findViewById(R.id.btn_left_2);
        more1 = view.findViewById(R.id.btn_right_1);
        more2 = view.findViewById(R.id.btn_right_2);
        title1 = view.findViewById(R.id.tv_group_name);
        title2 = view.findViewById(R.id.tv_title_2);
        enter1 = view.findViewById(R.id.iv_group_enter);
        // Kept as a local because it only needs a click listener; it and enter1 both lead to
        // enterShop.
        Button shopButton2 = view.findViewById(R.id.btn_shop_2);
        btn_left_1.setOnClickListener(this);
        btn_left_2.setOnClickListener(this);
        more1.setOnClickListener(this);
        more2.setOnClickListener(this);
        enter1.setOnClickListener(this);
        shopButton2.setOnClickListener(this);
        shop_photo = view.findViewById(R.id.iv_user_photo);
        shop_number = view.findViewById(R.id.tv_group_people_number);
        verify = view.findViewById(R.id.tv_group_verify);
    }

    /**
     * Entry store
     */
    private void enterShop() {
        // -1 means no group info has loaded yet; 0 is the value stored from getShop_id, the same
        // value that picks the ic_group_shop_t background in onSuccess.
        if (shop_id == 0 || shop_id == -1) {
            new AlertDialog
                    .Builder(getContext(), R.style.MyDialogTheme)
                    .setMessage("\u8be5\u7fa4\u5e97\u94fa\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85")
                    .setPositiveButton("\u597d\u7684", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        } else {
            Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
            // Two addresses go to the web activity under weburl and weburl1: the first carries the
            // cached access token and the shop id, the second only the shop id.
            intent.putExtra("weburl", "https://shop.example/#/groupShop/home?token=" +
                                      SpUtils.getCache(SecondApplication.mContext, "access_token") +
                                      "&shop_id=" + shop_id);
            intent.putExtra("weburl1", "https://shop.example/#/groupShop/home?shop_id=" + shop_id);
            getContext().startActivity(intent);
        }
    }

    public void setTargetId(String mTargetId) {
        this.mTargetId = mTargetId;
        // Each call starts a new fetch for the new target id.
        syncShopGroupTitle();
    }

    /**
     * Synchronous store title bar
     */
    private void syncShopGroupTitle() {
        // Returns without fetching if initView has not yet assigned these views.
        if (shop_number == null || shop_photo == null)
            return;

        // doInBackground loads the group info for mTargetId, and onSuccess receives that object as
        // result, which is why it is cast back to GetGroupInfoResponse; 297 is the request code
        // handed back to both callbacks.
        AsyncTaskManager.getInstance(getContext()).request(297, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getGroupInfo(mTargetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetGroupInfoResponse response = (GetGroupInfoResponse) result;
                GetGroupInfoResponse.ResultBean resultBean = response.getResult();
                //Image
                ImageLoaderManager.getInstance().displayGroup(resultBean.getPortraitUri(), shop_photo);
                //Title
                String name = resultBean.getName();
                //People
                int memberCount = resultBean.getMemberCount();

                title1.setText(name);
                // The compact title adds the member count in parentheses, e.g. a group named X
                // with 12 members shows X(12).
                title2.setText(name + "(" + memberCount + ")");
                shop_number.setText(memberCount + "\u6210\u5458");
                // shop_id is stored for enterShop and onMore; 0 picks the ic_group_shop_t
                // background and any other value picks ic_group_shop_f.
                shop_id = resultBean.getShop_id();
                enter1.setBackground(shop_id == 0 ? getResources().getDrawable(R.drawable.ic_group_shop_t) : getResources().getDrawable(R.drawable.ic_group_shop_f));
                //Group tag
                showTags(resultBean.getTag());
                // INVISIBLE rather than GONE keeps the mark's space in the layout when the group
                // is not verified.
                verify.setVisibility(resultBean.getIsBond() == 1 ? View.VISIBLE : View.INVISIBLE);
                //The group creator gets the red envelope plugin
                if (extension != null && getContext() != null) {
                    // The plugin is added only when the creator id equals the user id stored under
                    // userid in the config preferences.
                    SharedPreferences sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
                    String userId = sp.getString("userid", "");
                    if (resultBean.getCreatorId().equals(userId))
                        extension.addPlugin(new SquareRedPacketPlugin());
                }

                //Show the more buttons only if the group is not dissolved and has been joined
                if (resultBean.getIsDel() != 1 && resultBean.getIsJoin() == 1) {
                    showMore(true);
                } else {
                    showMore(false);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // On failure the views keep their earlier contents and shop_id is left as it was.
                NToast.shortToast(getContext(), "\u83b7\u53d6\u5e97\u94fa\u7fa4\u4fe1\u606f\u5931\u8d25");
            }
        });
    }

    /**
     * Adds nothing to ViewHolder; its item view is the ShopTagView that onBindViewHolder casts and
     * fills.
     */
    private class TagHolder extends RecyclerView.ViewHolder {

        TagHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class TagAdapter extends RecyclerView.Adapter<TagHolder> {
        private List<String> tags;

        TagAdapter(List<String> tags) {
            this.tags = tags;
        }

        @NonNull
        @Override
        public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each tag row is a ShopTagView built in code, with no layout inflation.
            ShopTagView shopTagView = new ShopTagView(parent.getContext());
            return new TagHolder(shopTagView);
        }

        @Override
        public void onBindViewHolder(@NonNull TagHolder holder, int position) {
            ShopTagView shopTagView = (ShopTagView) holder.itemView;
            shopTagView.setText(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }


    /**
     * Splits the tag text on commas and drops empty pieces, e.g. "a,,b" gives [a, b], and text
     * with no comma is kept whole; null or empty text gives an empty list, so the row shows no
     * tags.
     */
    private void showTags(String tagText) {
        List<String> stringList = new ArrayList<>();
        if (!TextUtils.isEmpty(tagText)) {
            if (tagText.contains(",")) {
                for (String data : tagText.split(",")) {
                    if (!TextUtils.isEmpty(data))
                        stringList.add(data);
                }
            } else {
                stringList.add(tagText);
            }
        }
        // A new adapter and a horizontal layout manager are set on each call, replacing any
        // earlier tags.
        TagAdapter adapter = new TagAdapter(stringList);
        tags.setAdapter(adapter);
        tags.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void updateView(Group group) {
        // Ignores updates for other groups; setTargetId must have run first, because mTargetId is
        // dereferenced here.
        if (!mTargetId.equals(group.getId()))
            return;
        title1.setText(group.getName());
        // Unlike onSuccess, this sets the compact title to the bare name without the member count.
        title2.setText(group.getName());
        // The portrait changes only when the group has one; a null URI keeps the current image.
        if (group.getPortraitUri() != null)
            ImageLoaderManager.getInstance().displayGroup(group.getPortraitUri().toString(), shop_photo);
    }


    @Override
    public void onClick(View v) {
        // Ids ending in 1 and 2 share one branch, so both title variants trigger the same action.
        switch (v.getId()) {
            case R.id.btn_left_1:
            case R.id.btn_left_2:
                if (listener != null) {
                    listener.onBack();
                }
                break;
            case R.id.btn_right_1:
            case R.id.btn_right_2:
                if (listener != null) {
                    // onMore receives the current shop_id, which is -1 until a fetch succeeds.
                    listener.onMore(shop_id);
                }
                break;
            case R.id.iv_group_enter:
            case R.id.btn_shop_2:
                enterShop();
                break;
        }
    }

    public void setListener(OnHeadViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * true shows layout1 and hides layout2, false does the reverse. Visibility is set only from
     * the expected state, e.g. layout1 goes from GONE to VISIBLE, but an INVISIBLE layout1 is left
     * as it is.
     */
    private void showTitleView(boolean show) {
        if (show) {
            if (layout1.getVisibility() == View.GONE)
                layout1.setVisibility(View.VISIBLE);
            if (layout2.getVisibility() == View.VISIBLE)
                layout2.setVisibility(View.GONE);
        } else {
            if (layout1.getVisibility() == View.VISIBLE)
                layout1.setVisibility(View.GONE);
            if (layout2.getVisibility() == View.GONE)
                layout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scroll direction of the message list: 0 shows the compact title, 1 restores the full title at the top
     *
     * @param direction direction
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Switches the title bar according to the scroll direction
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on each scroll callback. Direction 0 switches to the compact title at any position,
        // while direction 1 brings back the full title only when item 0 is the first one visible.
        // Any other direction changes nothing.
        if (direction == 0) {
            showTitleView(false);
        }
        if (direction == 1 && firstVisibleItem== (0)) {
            showTitleView(true);
        }
    }

    public void showMore(boolean show) {
        // Guards calls made before initView has found the buttons.
        if (null == more1 || null == more2)
            return;
        more1.setVisibility(show ? View.VISIBLE : View.GONE);
        more2.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * The scroll state is not used; only onScroll drives the title switch.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    /**
     * Interface callback home
     */
    public interface OnHeadViewClickListener {
        /**
         * Back to main
         */
        void onBack();

        /**
         * Click More
         */
        void onMore(int shopId);
    }
}
