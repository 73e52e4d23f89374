/*
 * Shows a titled screen with a vertical list of fifteen rows built from a fixed array of empty
 * strings. The adapter binds nothing, so every row shows the item_video layout as inflated.
 */
package com.valvatro.second.secondui.activity.my.mo.collection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.view.SpaceItemDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class VideoActivity extends BaseActivity {
    /**
     * Only the array's length matters: fifteen entries give fifteen rows. Arrays.asList wraps it
     * as a fixed-size list.
     */
    String[] des = {"","","","","","","","","","","","","","",""};
    private RecyclerView ids_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();

    }

    private void initView() {
        setHeadVisibility(View.VISIBLE);
        setTitle("语音", false);

        List<String> data = Arrays.asList(des);
        ids_video = findViewById(R.id.ids_video);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ids_video.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 10);
        ids_video.addItemDecoration(spaceItemDecoration);
        RecyItem recyItem = new RecyItem(R.layout.item_video, data);
        ids_video.setAdapter(recyItem);

    }

    class RecyItem extends BaseQuickAdapter<String, BaseViewHolder> {

        public RecyItem(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {

        }
    }
}
