/*
 * Feeds an Android ListView of saved collection entries, choosing one of eight row layouts for
 * each entry from its numeric type. getItemViewType maps that type to a layout index, and getView
 * inflates or recycles a row for the index through a view holder kept in the view's tag. It then
 * parses the entry's JSON content to fill the row and attach click listeners. The from string
 * given at construction decides whether a click hands the position to the registered
 * OnItemClickListener (when it equals "im") or opens a detail screen. Deleting takes two taps and
 * reports the entry id and position to the OnDeleteItemListener.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.mo.collection.CollectImageDetailActivity;
import com.valvatro.second.secondui.activity.my.mo.collection.CollectMp4PlayActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.http.bean.response.MyCollectionResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.multi_image_selector.view.SquaredImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Heterogeneous list adapter: each of the eight LAYOUT_* indices has its own inflated layout and
 * holder class, and the index from getItemViewType selects both when a row is created and when it
 * is recycled.
 */
public class MyDiffCollectAdapter extends BaseAdapter
{

    /**
     * Replaced in the constructor by the caller's list, not a copy, so entries the caller changes
     * appear once the ListView refreshes.
     */
    private List<MyCollectionResponse.ResultBean> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Mode flag checked in every click handler; only the exact value "im" redirects clicks to
     * onItemClickListener, and null or any other value opens the detail screens.
     */
    private String from;
    private int  delCount = 0;
    /**
     * Must be set through setOnItemClickListener before any row is clicked in "im" mode, since the
     * handlers call it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Layout indices returned by getItemViewType and switched on in getView; they must stay within
     * 0 to getViewTypeCount() - 1 for ListView recycling to work.
     */
    public static final int LAYOUT_CHAT_LIST = 0;
    public static final int LAYOUT_IMAGE = 1;
    public static final int LAYOUT_VOICE = 2;
    public static final int LAYOUT_VIDEO = 3;
    public static final int LAYOUT_PRODUCT = 4;
    public static final int LAYOUT_ADDRESS = 5;
    public static final int LAYOUT_FILE = 6;
    public static final int LAYOUT_LINK = 7;
    //删除
    private OnDeleteItemListener deleteItemListener;

    /**
     * Keeps the inflater, the context that launches activities and the caller's list; from fixes
     * the click mode for the adapter's whole life.
     */
    public MyDiffCollectAdapter(Context context, List<MyCollectionResponse.ResultBean> list, String from)
    {
        mInflater = LayoutInflater.from(context);
        this.from = from;
        mContext = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (0 through 7),
        // because ListView keeps one recycle pool per type.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        // 返回当前位置应该显示的Type，如0、1、2、3
        MyCollectionResponse.ResultBean model = list.get(position);
        LogUtil.e("model = "+model);
        // The entry's type starts at 1, while the layout indices start at 0.
        int type = model.getType();

        // Types 1 to 7 shift down by one: for example type 4 gives 3 (LAYOUT_VIDEO) and type 5
        // gives 4 (LAYOUT_PRODUCT).
        if (type==1){return 0;}
        if (type==2){return 1;}
        if (type==3){return 2;}
        if (type==4){return 3;}
        if (type==5){return 4;}
        if (type==6){return 5;}
        if (type==7){return 6;}

        // Any other type, including 0, negatives or values above 7, falls through to LAYOUT_LINK.
        return 7;
    }

    /**
     * Builds or reuses the row in two phases, first obtaining the holder for this type and then
     * binding data and listeners, and only one holder variable is non-null for any given type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取当前Item应该应用的Layout类型，如0、1、2、3
        int type = getItemViewType(position);
        ChatListViewHolder chatListViewHolder = null;
        ImageViewHolder imageViewHolder = null;
        VideoViewHolder videoViewHolder = null;
        ProductViewHolder productViewHolder = null;
        LinkViewHolder linkViewHolder = null;
        VoiceViewHolder voiceViewHolder = null;
        FileViewHolder fileViewHolder = null;
        AddressViewHolder addressViewHolder = null;
        View view = convertView;
        // ListView passes back only a view of the same type, so the holder cast in the else branch
        // matches the class stored in the tag here.
        if (convertView == null) {
            switch(type) {
                case LAYOUT_CHAT_LIST:
                    // Inflating with a null parent means the root's layout_* attributes from the
                    // XML are not applied.
                    view = mInflater.inflate(R.layout.item_collect_chat_list, null);
                    chatListViewHolder = new ChatListViewHolder();
                    chatListViewHolder.clChat = (LinearLayout)view.findViewById(R.id.cl_chat);
                    chatListViewHolder.chatContent = (TextView)view.findViewById(R.id.tv_chat);
                    chatListViewHolder.chatNickName = (TextView)view.findViewById(R.id.tv_ChatNickName);
                    chatListViewHolder.chatTime = (TextView)view.findViewById(R.id.tv_ChatTime);
                    //删除
                    chatListViewHolder.ll_del = (LinearLayout)view.findViewById(R.id.ll_del);
                    chatListViewHolder.iv_del = (ImageView)view.findViewById(R.id.iv_del);
                    chatListViewHolder.tv_confirm_del = (TextView)view.findViewById(R.id.tv_confirm_del);
                    view.setTag(chatListViewHolder);
                    break;
                case LAYOUT_IMAGE:
                    view = mInflater.inflate(R.layout.item_collect_image, null);
                    imageViewHolder = new ImageViewHolder();
                    imageViewHolder.cl_image = (ConstraintLayout)view.findViewById(R.id.cl_image);
                    imageViewHolder.iv_image = (ImageView)view.findViewById(R.id.iv_image);
                    imageViewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
                    //删除
                    imageViewHolder.ll_del = (LinearLayout)view.findViewById(R.id.ll_del);
                    imageViewHolder.iv_del = (ImageView)view.findViewById(R.id.iv_del);
                    imageViewHolder.tv_confirm_del = (TextView)view.findViewById(R.id.tv_confirm_del);
                    view.setTag(imageViewHolder);
                    break;
                case LAYOUT_VOICE:
                    view = mInflater.inflate(R.layout.item_collect_voice, null);
                    voiceViewHolder = new VoiceViewHolder();
                    voiceViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    voiceViewHolder.tv_calculate_time = (TextView) view.findViewById(R.id.tv_calculate_time);
                    voiceViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    view.setTag(voiceViewHolder);
                    break;
                case LAYOUT_VIDEO:
                    view = mInflater.inflate(R.layout.item_collect_video, null);
                    videoViewHolder = new VideoViewHolder();
                    videoViewHolder.cl_video = (ConstraintLayout)view.findViewById(R.id.cl_video);
                    videoViewHolder.img = (SquaredImageView)view.findViewById(R.id.img);
                    videoViewHolder.videoIcon = (ImageView)view.findViewById(R.id.videoIcon);
                    videoViewHolder.tv_duration = (TextView)view.findViewById(R.id.tv_duration);
                    videoViewHolder.tv_time = (TextView)view.findViewById(R.id.tv_time);
                    //删除
                    videoViewHolder.ll_del = (LinearLayout)view.findViewById(R.id.ll_del);
                    videoViewHolder.iv_del = (ImageView)view.findViewById(R.id.iv_del);
                    videoViewHolder.tv_confirm_del = (TextView)view.findViewById(R.id.tv_confirm_del);
                    view.setTag(videoViewHolder);
                    break;
                case LAYOUT_PRODUCT:
                    view = mInflater.inflate(R.layout.item_collect_product, null);
                    productViewHolder = new ProductViewHolder();
                    productViewHolder.cl_product = (ConstraintLayout) view.findViewById(R.id.cl_product);
                    productViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    productViewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                    productViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    //删除
                    productViewHolder.ll_del = (LinearLayout)view.findViewById(R.id.ll_del);
                    productViewHolder.iv_del = (ImageView)view.findViewById(R.id.iv_del);
                    productViewHolder.tv_confirm_del = (TextView)view.findViewById(R.id.tv_confirm_del);
                    view.setTag(productViewHolder);
                    break;
                case LAYOUT_ADDRESS:
                    view = mInflater.inflate(R.layout.item_collect_address, null);
                    addressViewHolder = new AddressViewHolder();
                    addressViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    addressViewHolder.tv_address_name = (TextView) view.findViewById(R.id.tv_address_name);
                    addressViewHolder.tv_address_detail = (TextView) view.findViewById(R.id.tv_address_detail);
                    addressViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    view.setTag(addressViewHolder);
                    break;
                case LAYOUT_FILE:
                    view = mInflater.inflate(R.layout.item_collect_file, null);
                    fileViewHolder = new FileViewHolder();
                    fileViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    fileViewHolder.tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
                    fileViewHolder.tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
                    fileViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    view.setTag(fileViewHolder);
                    break;
                case LAYOUT_LINK:
                    // Link rows reuse the product layout and its view ids, so LinkViewHolder
                    // mirrors ProductViewHolder field for field.
                    view = mInflater.inflate(R.layout.item_collect_product, null);
                    linkViewHolder = new LinkViewHolder();
                    linkViewHolder.cl_product = (ConstraintLayout) view.findViewById(R.id.cl_product);
                    linkViewHolder.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
                    linkViewHolder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                    linkViewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    //删除
                    linkViewHolder.ll_del = (LinearLayout)view.findViewById(R.id.ll_del);
                    linkViewHolder.iv_del = (ImageView)view.findViewById(R.id.iv_del);
                    linkViewHolder.tv_confirm_del = (TextView)view.findViewById(R.id.tv_confirm_del);
                    view.setTag(linkViewHolder);
                    break;
                default:
                    view = convertView;
                    break;
            }
        } else {
            // Recycled views already carry their holder in the tag, which skips the findViewById
            // lookups on every scroll.
            switch(type) {
                case LAYOUT_CHAT_LIST:
                    chatListViewHolder = (ChatListViewHolder) view.getTag();
                    break;
                case LAYOUT_IMAGE:
                    imageViewHolder = (ImageViewHolder) view.getTag();
                    break;
                case LAYOUT_VOICE:
                    voiceViewHolder = (VoiceViewHolder) view.getTag();
                    break;
                case LAYOUT_VIDEO:
                    videoViewHolder = (VideoViewHolder) view.getTag();
                    break;
                case LAYOUT_PRODUCT:
                    productViewHolder = (ProductViewHolder) view.getTag();
                    break;
                case LAYOUT_ADDRESS:
                    addressViewHolder = (AddressViewHolder) view.getTag();
                    break;
                case LAYOUT_FILE:
                    fileViewHolder = (FileViewHolder) view.getTag();
                    break;
                case LAYOUT_LINK:
                    linkViewHolder = (LinkViewHolder) view.getTag();
                    break;
                default:
                    view = convertView;
                    break;
            }
        }
        // 设置资源
        try {
            // All binding runs inside one try, so malformed JSON content throws a JSONException
            // that is only logged, leaving the row bound up to the failing step.
            MyCollectionResponse.ResultBean resultBean = list.get(position);
            String content = resultBean.getContent();
            switch(type) {
                //文本复制类型
                case LAYOUT_CHAT_LIST:
                    chatListViewHolder.chatTime.setText(resultBean.getCreate_date());
                    chatListViewHolder.chatNickName.setText(resultBean.getTo_nickname());
                    // An empty or null content skips parsing and leaves the text view showing
                    // whatever a recycled row last held.
                    if (!TextUtils.isEmpty(content)){
                        JSONObject chatListJsonObject = new JSONObject(content);
                        if (chatListJsonObject.has("textContest")){
                            String chatContent = chatListJsonObject.optString("textContest");
                            chatListViewHolder.chatContent.setText(chatContent);
                        }
                    }
                    // Listeners are attached anew on every bind, so the captured position always
                    // matches the row currently shown in this view.
                    chatListViewHolder.clChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(from) && from.equals("im")){
                                onItemClickListener.onItemClick(position);
                            }
                        }
                    });

                    final ChatListViewHolder finalChatListViewHolder = chatListViewHolder;
                    // Two-tap delete: the first tap reveals the confirmation text, and only a
                    // second tap on the same listener calls delItem.
                    chatListViewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                        // Per-listener state: because a new listener replaces the old one on every
                        // bind, rebinding a row disarms the pending confirmation.
                        boolean isCk = false;
                        public void onClick(View v) {
                            if (!isCk){
                                finalChatListViewHolder.tv_confirm_del.setVisibility(View.VISIBLE);
                                isCk = true;
                            }else {
                                if (deleteItemListener != null){
                                    deleteItemListener.delItem(list.get(position).getId(),position);
                                }
                            }
                        }
                    });
                    break;
                //图片类型
                case LAYOUT_IMAGE:
                    // Stays empty when the content lacks img_url, and that empty value is what the
                    // detail screen receives as imgUrl.
                    String img_url = "";
                    if (!TextUtils.isEmpty(content)){
                        JSONObject imageJsonObject = new JSONObject(content);
                        if (imageJsonObject.has("img_url")){
                            img_url = imageJsonObject.optString("img_url");
                            ImageLoaderManager.getInstance().displayImage(img_url,imageViewHolder.iv_image);
                        }
                        if (imageJsonObject.has("send_time")){
                            String sendTime = imageJsonObject.optString("send_time");
                            String ymdByString = DateUtil.ToYMD_bySymbolDivide(imageJsonObject.optLong("send_time"));
                            String translateDate = DateUtil.translateDate(imageJsonObject.optLong("send_time"), System.currentTimeMillis());
                        }
                    }
                    // The label shows the nickname and creation date of the entry, separated by
                    // two spaces.
                    imageViewHolder.tv_time.setText(list.get(position).getTo_nickname() + "  " + list.get(position).getCreate_date());
                    // Copied into a final local so the anonymous click listener can capture it.
                    final String imgUrl = img_url;
                    imageViewHolder.cl_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(from) && from.equals("im")){
                                onItemClickListener.onItemClick(position);
                            }else {
                                // Outside "im" mode the detail screen receives the entry id, image
                                // URL, nickname and creation date as extras.
                                Intent intent = new Intent(mContext, CollectImageDetailActivity.class);
                                intent.putExtra("id",list.get(position).getId());
                                intent.putExtra("imgUrl",imgUrl);
                                intent.putExtra("nickName",list.get(position).getTo_nickname());
                                intent.putExtra("createDate",list.get(position).getCreate_date());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    final ImageViewHolder finalImageViewHolder = imageViewHolder;
                    // Same two-tap confirmation as the chat row; it reports the entry id together
                    // with the row position.
                    imageViewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                        boolean isCk = false;
                        public void onClick(View v) {
                            if (!isCk){
                                finalImageViewHolder.tv_confirm_del.setVisibility(View.VISIBLE);
                                isCk = true;
                            }else {
                                //执行删除方法
                                if (deleteItemListener != null){
                                    deleteItemListener.delItem(list.get(position).getId(),position);
                                }
                            }

                        }
                    });
                    break;
                //语音类型
                case LAYOUT_VOICE:
                    break;
                //视频类型
                case LAYOUT_VIDEO:
                    // With empty content no thumbnail, duration, label or listener is bound, so a
                    // recycled view keeps the values and listeners from its previous entry.
                    if (!TextUtils.isEmpty(content)){
                        String mediaUrl = "";
                        String duration = "";
                        String received_time = "";
                        JSONObject videoJsonObject = new JSONObject(content);
                        if (videoJsonObject.has("media_url")){
                            mediaUrl = videoJsonObject.optString("media_url");
                        }
                        if (videoJsonObject.has("duration")){
                            duration = videoJsonObject.optString("duration");
                        }
                        if (videoJsonObject.has("received_time")){
                            received_time = videoJsonObject.optString("received_time");
                        }

                        //媒体影片（视频缩略图）
                        ImageLoaderManager.getInstance().displayImage(mediaUrl,videoViewHolder.img);
                        //视频时长
                        int seconds = videoJsonObject.optInt("duration");
                        // Duration is read as whole seconds and shown as mm:ss; for example 125
                        // gives 125 / 60 = 2 and 125 % 60 = 5, so "02:05", while a missing key
                        // yields 0 and shows "00:00".
                        videoViewHolder.tv_duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                        videoViewHolder.videoIcon.setVisibility(View.VISIBLE);
                        videoViewHolder.tv_duration.setVisibility(View.VISIBLE);
                        //接收日期
                        if (!TextUtils.isEmpty(received_time)){
                            String translateDate = DateUtil.translateDate(videoJsonObject.optLong("received_time"), System.currentTimeMillis());
                        }

                        videoViewHolder.tv_time.setText(list.get(position).getTo_nickname() + "  " + list.get(position).getCreate_date());
                        Long time = videoJsonObject.optLong("received_time");
                        final String finalMediaUrl = mediaUrl;
                        // Clicks do nothing when media_url is missing or empty; otherwise they go
                        // to the listener in "im" mode or start the player with id, nickname and
                        // URL.
                        videoViewHolder.cl_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(finalMediaUrl)){
                                    if (!TextUtils.isEmpty(from) && from.equals("im")){
                                        onItemClickListener.onItemClick(position);
                                    }else {
                                        CollectMp4PlayActivity.startActivity(mContext,list.get(position).getId(),list.get(position).getTo_nickname(),finalMediaUrl);
                                    }

                                }
                            }
                        });

                        final VideoViewHolder finalVideoViewHolder = videoViewHolder;
                        videoViewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                            boolean isCk = false;
                            public void onClick(View v) {
                                if (!isCk){
                                    finalVideoViewHolder.tv_confirm_del.setVisibility(View.VISIBLE);
                                    isCk = true;
                                }else {
                                    if (deleteItemListener != null){
                                        deleteItemListener.delItem(list.get(position).getId(),position);
                                    }
                                }
                            }
                        });
                    }
                    break;
                //商品类型
                case LAYOUT_PRODUCT:
                    // Product rows bind image, description and label only from non-empty content;
                    // the "url" field is read but the click builds its own address from
                    // product_id.
                    if (!TextUtils.isEmpty(content)){
                        JSONObject productJsonObject = new JSONObject(content);
                        if (productJsonObject.has("img")){
                            String productImg = productJsonObject.optString("img");
                            // Product images go through displayGoods rather than displayImage.
                            ImageLoaderManager.getInstance().displayGoods(productImg,productViewHolder.iv_photo);
                        }
                        if (productJsonObject.has("des")){
                            String des = productJsonObject.optString("des");
                            productViewHolder.tv_detail.setText(des);
                        }
                        String url = "";
                        if (productJsonObject.has("url")){
                            url = productJsonObject.optString("url");
                        }

                            String createDate = list.get(position).getCreate_date();
                            if (!TextUtils.isEmpty(createDate)){
                            String translateDate = DateUtil.translateDate(DateUtil.getStringToDate(createDate,"yyyy-MM-dd HH:mm:ss"), System.currentTimeMillis());
                        }
                            productViewHolder.tv_time.setText(list.get(position).getTo_nickname() + "  " + list.get(position).getCreate_date());
                        // optString returns an empty string when product_id is absent, and the
                        // click handler then starts nothing.
                        final String product_id = productJsonObject.optString("product_id");
                        productViewHolder.cl_product.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Products are the one type that does not reach
                                // onItemClickListener in "im" mode; a centered toast is shown
                                // instead.
                                if (!TextUtils.isEmpty(from) && from.equals("im")){
                                    //该类型的信息不能直接返回到聊天
                                    ToastUtil.showCenterToast(mContext,"暂不支持该类型直接分享到聊天");
                                }else {
                                    if (!TextUtils.isEmpty(product_id)){
                                        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                                        // Passes two addresses for the same product id, one
                                        // carrying the access token cached under "access_token"
                                        // and one without it.
                                        intent.putExtra("weburl", "https://shop.example/#/details?token="+SpUtils.getCache(SecondApplication.mContext, "access_token")+"&id="+product_id);
                                        intent.putExtra("weburl1", "http://shop.example/#/details?id="+product_id);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        });

                        final ProductViewHolder finalProductViewHolder = productViewHolder;
                        productViewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                            boolean isCk = false;
                            public void onClick(View v) {
                                if (!isCk){
                                    finalProductViewHolder.tv_confirm_del.setVisibility(View.VISIBLE);
                                    isCk = true;
                                }else {
                                    if (deleteItemListener != null){
                                        deleteItemListener.delItem(list.get(position).getId(),position);
                                    }
                                }
                            }
                        });
                    }
                    break;
                //地址类型
                case LAYOUT_ADDRESS:
                    break;
                //文件类型
                case LAYOUT_FILE:
                    break;
                case LAYOUT_LINK:
                    // Link rows show theme_img and theme_title from the content; their label shows
                    // only the creation date, without the nickname.
                    if (!TextUtils.isEmpty(content)){
                        JSONObject linkJsonObject = new JSONObject(content);
                        if (linkJsonObject.has("theme_img")){
                            String theme_img = linkJsonObject.optString("theme_img");
                            ImageLoaderManager.getInstance().displayImage(theme_img,linkViewHolder.iv_photo);
                        }
                        if (linkJsonObject.has("theme_title")){
                            String theme_title = linkJsonObject.optString("theme_title");
                            linkViewHolder.tv_detail.setText(theme_title);
                        }
                        linkViewHolder.cl_product.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(from) && from.equals("im")){
                                    onItemClickListener.onItemClick(position);
                                }else {
                                    // The raw content string is parsed again with fastjson into a
                                    // PosterItemModel, which CommonManager.click then acts on.
                                    PosterItemModel posterItemModel = JSON.parseObject(content, PosterItemModel.class);
                                    CommonManager.click(mContext, posterItemModel);
                                }

                            }
                        });
                        linkViewHolder.tv_time.setText(resultBean.getCreate_date());

                        final LinkViewHolder finalProductViewHolder = linkViewHolder;
                        linkViewHolder.ll_del.setOnClickListener(new View.OnClickListener() {
                            boolean isCk = false;
                            public void onClick(View v) {
                                if (!isCk){
                                    finalProductViewHolder.tv_confirm_del.setVisibility(View.VISIBLE);
                                    isCk = true;
                                }else {
                                    if (deleteItemListener != null){
                                        deleteItemListener.delItem(list.get(position).getId(),position);
                                    }
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Receives the id and position of confirmed deletions; when it is unset, the second tap does
     * nothing.
     */
    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener){
        this.deleteItemListener = onDeleteItemListener;
    }

    /**
     * Holds views of the text row; clChat is the click target and ll_del with tv_confirm_del drive
     * the two-tap delete.
     */
    class ChatListViewHolder {
        LinearLayout clChat;
        TextView chatContent;
        TextView chatNickName;
        TextView chatTime;

        //删除用的布局组件
        LinearLayout ll_del;
        ImageView iv_del;
        TextView tv_confirm_del;
    }

    class ImageViewHolder {
        ConstraintLayout cl_image;
        ImageView iv_image;
        TextView tv_time;

        //删除用的布局组件
        LinearLayout ll_del;
        ImageView iv_del;
        TextView tv_confirm_del;
    }

    /**
     * Voice, address and file holders have no delete views, so those rows offer no delete control
     * through this adapter.
     */
    class VoiceViewHolder {
        ImageView iv_photo;
        TextView tv_calculate_time;
        TextView tv_time;
    }

    class VideoViewHolder {
        SquaredImageView img;
        ImageView videoIcon;
        TextView tv_duration;
        TextView tv_time;
        ConstraintLayout cl_video;

        //删除用的布局组件
        LinearLayout ll_del;
        ImageView iv_del;
        TextView tv_confirm_del;
    }

    class ProductViewHolder {
        ImageView iv_photo;
        TextView tv_detail;
        TextView tv_time;
        ConstraintLayout cl_product;

        //删除用的布局组件
        LinearLayout ll_del;
        ImageView iv_del;
        TextView tv_confirm_del;
    }

    /**
     * Filled from item_collect_product, which is why its click target keeps the cl_product name.
     */
    class LinkViewHolder {
        ImageView iv_photo;
        TextView tv_detail;
        TextView tv_time;
        ConstraintLayout cl_product;

        //删除用的布局组件
        LinearLayout ll_del;
        ImageView iv_del;
        TextView tv_confirm_del;
    }

    /**
     * Looked up when an address row is created; getView binds no data into these views.
     */
    class AddressViewHolder {
        ImageView iv_photo;
        TextView tv_address_name;
        TextView tv_address_detail;
        TextView tv_time;
    }

    class FileViewHolder {
        ImageView iv_photo;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_time;
    }

    //定义Item点击事件接口
    public interface OnItemClickListener{
        /**
         * Receives the adapter position of the tapped row in "im" mode, for image, video, link and
         * chat entries.
         */
        void onItemClick(int position);
    }
    // 给Item点击事件设置监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener){
        // Replaces any earlier listener; rows already bound read the field on click, so they pick
        // up the new listener too.
        this.onItemClickListener = listener;
    }

    /**
     * Callback for a confirmed deletion; the adapter itself never removes the entry from its list.
     */
    public interface OnDeleteItemListener{
        /**
         * The id comes from the entry's getId, and position is the row index captured when the row
         * was bound.
         */
        void delItem(String id,int position);
    }
}
