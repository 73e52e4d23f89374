package com.valvatro.second.secondui.http.bean.request;

/**
 * Paged query for the comments of one feed.
 */
public class CommentsListRequest {
    /**
     * feedId : 1
     * page : 2
     * pageSize : 20
     */

    private String feedId;
    private int page;
    private int pageSize;

    public CommentsListRequest(String feedId, int page, int pageSize) {
        this.feedId = feedId;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * Leaves page and pageSize at 0; being ints, they are still sent as 0 rather than omitted.
     */
    public CommentsListRequest(String feedId) {
        this.feedId = feedId;
    }
}
