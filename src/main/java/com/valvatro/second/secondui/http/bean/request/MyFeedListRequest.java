package com.valvatro.second.secondui.http.bean.request;

/**
 * Paged query for a feed list, optionally for another user.
 */
public class MyFeedListRequest {
    /**
     * page : 2
     * pageSize : 20
     * otherUserId : 1
     */

    private int page;
    private int pageSize;
    private String otherUserId;

    /**
     * Leaves otherUserId null, and default Gson drops it; the three-argument form fills it in.
     */
    public MyFeedListRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public MyFeedListRequest(int page, int pageSize, String otherUserId) {
        this.page = page;
        this.pageSize = pageSize;
        this.otherUserId = otherUserId;
    }

    /**
     * Page only: pageSize stays 0 and is sent as 0.
     */
    public MyFeedListRequest(int page) {
        this.page = page;
    }
}
