/*
 * Holder for one page of an album's photos, set through the three-argument constructor or setters.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 相册里的图片（分页）
 */
public class MyPhotoRequest {

    /**
     * All three are ints defaulting to 0; the class does not check page or pageSize for range, and
     * it does not fix whether paging starts at 0 or 1.
     */
    private int page;
    private int pageSize;
    private int albumId;

    public MyPhotoRequest() {
    }

    public MyPhotoRequest(int page, int pageSize, int albumId) {
        this.page = page;
        this.pageSize = pageSize;
        this.albumId = albumId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }
}
