/*
 * Makes one row of a sectioned list: either a header with a title string or an item holding one
 * AlbumListBaseBean.
 */
package com.valvatro.second.secondui.bean.album;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AlbumSection extends SectionEntity<AlbumListBaseBean> {

    public AlbumSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AlbumSection(AlbumListBaseBean bean) {
        super(bean);
    }
}
