/*
 * Holds page and pageSize ints, which the constructor sets in that order. Neither has a range
 * check, so new GetRecommendRequest(2, 10) stores page 2 and pageSize 10.
 */
package com.valvatro.second.secondui.bean.request;

public class GetRecommendRequest {

    private int page;
    private int pageSize;

    public GetRecommendRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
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
}
