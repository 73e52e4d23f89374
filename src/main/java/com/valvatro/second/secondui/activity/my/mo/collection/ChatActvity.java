/*
 * Fetches the user's chat records and shows them in a vertical list with three row layouts.
 * onCreate sets the header, starts request MY_CHAT_LIST and builds the RecyclerView.
 * doInBackground maps that code to the inherited action's setMyChatList call. onSuccess appends
 * the response rows to mList, the list the adapter was built on, and refreshes the view. The
 * adapter picks a layout from each row's item type and fills it in convert, formatting the
 * creation time with timedate.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.MyChatListResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.SpaceItemDecoration;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActvity extends BaseActivity {

    private RecyclerView rv_chat;
    /**
     * The adapter reads this same list instance, so rows appended here show up after
     * notifyDataSetChanged. Replacing the list object would break that link.
     */
    private List<MyChatListResponse.ResultBean>mList = new ArrayList<>();
    private static final int MY_CHAT_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_actvity);

        showTitle();
        requestChatList();
        initView();
    }

    /**
     * 调用接口获取聊天
     */
    private void requestChatList() {
        request(MY_CHAT_LIST);
    }

    private void showTitle() {
        setHeadVisibility(View.VISIBLE);
        setTitle("聊天记录",false);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode){
            case MY_CHAT_LIST:
                return action.setMyChatList(5);
        }
        // Request codes other than MY_CHAT_LIST fall through to BaseActivity's handling.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.dismiss(mContext);
        MyChatListResponse chatResponse= (MyChatListResponse) result;
        // A null result returns silently. Only code 200 fills the list and shows the success toast.
        if (chatResponse==null)
            return;
        if (chatResponse.getCode()==200){
            // Rows are appended to whatever mList already holds rather than replacing it.
            mList.addAll(chatResponse.getResult());
            rv_chat.getAdapter().notifyDataSetChanged();
            NToast.shortToast(mContext,"聊天记录，获取成功！");
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only MY_CHAT_LIST dismisses the loading dialog and shows the failure toast. Other codes
        // are ignored.
        switch (requestCode){
            case MY_CHAT_LIST:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext,"聊天记录，获取失败！");
                break;
        }
    }

    private void initView() {
        rv_chat = (RecyclerView) findViewById(R.id.ids_chat);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_chat.setLayoutManager(manager);
        rv_chat.addItemDecoration(new SpaceItemDecoration(0,10));

        MultipleItemQuickAdapter adapter = new MultipleItemQuickAdapter(mList);
        rv_chat.setAdapter(adapter);
    }

    class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<MyChatListResponse.ResultBean, BaseViewHolder> {

        /**
         * Each constant is compared with a row's getItemType() to choose the layout registered for
         * it below.
         */
        private static final int TEXT = 1;
        private static final int TEXT_LIST=2;
        private static final int TEXT_AND_IMG=3;

        public MultipleItemQuickAdapter(List<MyChatListResponse.ResultBean> data) {
            super(data);
            addItemType(TEXT, R.layout.item_chat_text);
            addItemType(TEXT_LIST, R.layout.item_chat_text_list);
            addItemType(TEXT_AND_IMG, R.layout.item_chat_text_and_img);
            // Every item type gets its layout registered above, so items added later can be bound.
            if (data!=null && data.size()>0){
                for (int i=0;i<data.size();i++){
                    if(data.get(i).getItemType()==TEXT){
                        addItemType(TEXT, R.layout.item_chat_text);
                    }else if (data.get(i).getItemType()==TEXT_LIST){
                        addItemType(TEXT_LIST, R.layout.item_chat_text_list);
                    }else if (data.get(i).getItemType()==TEXT_AND_IMG){
                        addItemType(TEXT_AND_IMG, R.layout.item_chat_text_and_img);
                    }
                }

            }


        }

        @Override
        protected void convert(BaseViewHolder holder, MyChatListResponse.ResultBean item) {
            MyChatListResponse.ResultBean.ContentBean contentBean = item.getContent();

            // The time is formatted before the switch, so every row needs a parseable create_time,
            // including TEXT_LIST rows.
            String createTime = timedate(String.valueOf(item.getCreate_time()));
            switch (holder.getItemViewType()){
                case TEXT:
                    holder.setText(R.id.tv_content,contentBean.getTitle());
                    // TEXT rows join the name and time with two spaces; TEXT_AND_IMG rows use one.
                    holder.setText(R.id.tv_nickname_and_date,contentBean.getName()+"  "+createTime);
                    break;
                case TEXT_LIST:
                    break;
                case TEXT_AND_IMG:
                    ImageLoaderManager.getInstance().displayImage(contentBean.getUrl(),(ImageView) holder.getView(R.id.iv_photo));
                    holder.setText(R.id.tv_text_and_date,contentBean.getName()+" " +createTime);
                    // The nested list gets a fresh vertical layout manager each time the row is
                    // bound.
                    RecyclerView rv_list = (RecyclerView) holder.getView(R.id.rv_list);

                    LinearLayoutManager manager = new LinearLayoutManager(ChatActvity.this);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_list.setLayoutManager(manager);

                    break;
            }
        }
    }
    /**
     * Treats time as Unix seconds. parseInt yields an int, and multiplying by 1000L widens it to
     * long before the multiply, so "60" becomes 60000 ms without int overflow. The output uses the
     * device's default time zone. Non-numeric text, or a value beyond the int range, throws
     * NumberFormatException.
     */
    public static String timedate(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdr.format(new java.util.Date(Integer.parseInt(time)*1000L));
    }
}
