/*
 * Shows album photos in a sectioned grid, where header rows carry a time label and item rows carry
 * a thumbnail, and tapping a thumbnail opens the detail screen with the whole photo list and an
 * index into it. convertHead records each header's adapter position in headerList as headers are
 * bound, and the click handler counts those positions to step over headers. setAlbumList must run
 * before items are bound, because it sets both the list handed to the detail screen and the
 * thumbnail size. clearHeadList empties the recorded positions.
 */
package com.valvatro.second.secondui.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.album.AlbumDetailsActivity;
import com.valvatro.second.secondui.bean.album.AlbumListBaseBean;
import com.valvatro.second.secondui.bean.album.AlbumSection;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.Otin;
import com.valvatro.second.secondui.view.multi_image_selector.view.SquaredImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseSectionQuickAdapter<AlbumSection, BaseViewHolder> {

    /**
     * Thumbnail request size in pixels, set in setAlbumList; until then it is 0, and 0 goes into
     * the image URL.
     */
    private int imgPX;
    private List<AlbumListBaseBean> albumListBaseBeans = new ArrayList<>();
    /**
     * Adapter positions of headers bound so far; a header that has not been bound yet is missing
     * from it.
     */
    private List<Integer> headerList = new ArrayList<>();

    public AlbumListAdapter(int layoutResId, int sectionHeadResId, List<AlbumSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public void clearHeadList() {
        headerList.clear();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AlbumSection item) {
        helper.setText(R.id.tv_time_header, item.header);
        // The contains check stops a header that is bound again after scrolling back into view
        // from being recorded twice.
        if (!headerList.contains(helper.getAdapterPosition())) {
            headerList.add(helper.getAdapterPosition());
        }
    }

    public void setAlbumList(List<AlbumListBaseBean> albumListBaseBeans1) {
        this.albumListBaseBeans = albumListBaseBeans1;

        int screenWidth = Otin.getScreenWH(mContext, "w");
        //每行三图，取单图宽度的 2/3
        imgPX = ((screenWidth - ((Otin.dip2px(mContext, 10)) * 4)) / 3) * 2 / 3;
    }


    @Override
    protected void convert(BaseViewHolder helper, AlbumSection item) {
        AlbumListBaseBean albumListBaseBean = item.t;

        SquaredImageView img = helper.getView(R.id.img);
        // Appends a resize query that uses imgPX for both width and height.
        ImageLoaderManager.getInstance().displayImage(albumListBaseBean.getPic() + "?imageView2/0/w/" + imgPX + "/h/" +
                imgPX, img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击进入大图页（去除Header）
                int count = 0;
                // Counts the recorded headers above the tapped item; with headers recorded at 0
                // and 4, a tap at position 6 gives count 2 and an index of 6 - 2 - 1 = 3.
                for (Integer i : headerList) {
                    if (helper.getAdapterPosition() > i) {
                        count++;
                    }
                }
                Intent intent = new Intent(mContext, AlbumDetailsActivity.class);
                // The whole list from setAlbumList is passed, cast to Serializable, so its runtime
                // type must be serializable for the extra to be written.
                intent.putExtra("photo_show", (Serializable) albumListBaseBeans);
                intent.putExtra("position", helper.getAdapterPosition() - count - 1);
                mContext.startActivity(intent);
            }
        });


    }
}
