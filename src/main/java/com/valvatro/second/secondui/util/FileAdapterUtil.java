/*
 * Turns one feed item's video and images into a list of SelectableFileBean and shows them in a
 * read-only grid inside the given RecyclerView. Both setupAdapter overloads run collect, then
 * layout, and set a PublishFileAdapter only when layout reports files to show; they differ only in
 * the publisher data passed to the adapter. layout picks the column count from the number of files
 * and sizes the list width from imgWidth.
 */
package com.valvatro.second.secondui.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.secondui.adapter.PublishFileAdapter;
import com.valvatro.second.secondui.bean.SelectableFileBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一条动态的视频或图片放进一个 RecyclerView 网格里显示（不可编辑）。
 * 一张图一列，2 张或 4 张两列，其余三列；imgWidth 是一格的边长，列表宽度按列数算。
 */
public class FileAdapterUtil {

    private FileAdapterUtil() {
    }

    public static void setupAdapter(MyFeedListBean.ResultBean bean, RecyclerView recyclerView, int imgWidth) {
        List<SelectableFileBean> files = collect(bean);
        if (!layout(recyclerView, files, imgWidth)) {
            return;
        }
        recyclerView.setAdapter(new PublishFileAdapter(files, null, false));
    }

    /**
     * 同上，另外把发布人和发布时间交给预览界面（可以收藏）。
     */
    public static void setupAdapter(MyFeedListBean.ResultBean bean, RecyclerView recyclerView, int imgWidth,
                                    String userId, String nickName, long timestamp) {
        List<SelectableFileBean> files = collect(bean);
        if (!layout(recyclerView, files, imgWidth)) {
            return;
        }
        recyclerView.setAdapter(new PublishFileAdapter(files, null, false, userId, nickName, timestamp));
    }

    private static List<SelectableFileBean> collect(MyFeedListBean.ResultBean bean) {
        List<SelectableFileBean> files = new ArrayList<>();
        // A null item or content gives an empty list, which layout turns into a hidden
        // RecyclerView.
        if (bean == null || bean.getContent() == null) {
            return files;
        }
        MyFeedListBean.ResultBean.ContentBean content = bean.getContent();
        // The video, when present, goes first so it fills the first cell; empty image URLs are
        // skipped and not counted.
        if (!TextUtils.isEmpty(content.getVideo())) {
            files.add(SelectableFileBean.video(content.getVideo(), content.getThumbnail()));
        }
        if (content.getImages() != null) {
            for (String image : content.getImages()) {
                if (!TextUtils.isEmpty(image)) {
                    files.add(SelectableFileBean.image(image));
                }
            }
        }
        return files;
    }

    /**
     * 按文件数设置列数和宽度；没有文件时隐藏列表并返回 false。
     */
    private static boolean layout(RecyclerView recyclerView, List<SelectableFileBean> files, int imgWidth) {
        if (files.isEmpty()) {
            // The adapter is cleared so no files from an earlier call stay attached to this list.
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            return false;
        }
        recyclerView.setVisibility(View.VISIBLE);
        int count = files.size();
        // Examples: 1 file gives 1 column, 2 or 4 give 2, 3 or 5 and more give 3, so 4 files form
        // a 2 by 2 square.
        int columns = count == 1 ? 1 : (count == 2 || count == 4 ? 2 : 3);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columns));
        // The grid does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        if (imgWidth > 0) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            // A single file gets twice a cell's width; otherwise width is cell times columns, e.g.
            // imgWidth 200 and 5 files gives 3 x 200 = 600. With imgWidth 0 or less the existing
            // width is left as it is.
            int width = count == 1 ? imgWidth * 2 : imgWidth * columns;
            if (lp != null) {
                lp.width = width;
                recyclerView.setLayoutParams(lp);
            }
        }
        return true;
    }
}
