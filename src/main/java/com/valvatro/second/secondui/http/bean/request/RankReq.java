/*
 * Holder for one page of a ranking: a time scope code plus page and page size.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 排行榜（分页）
 */
public class RankReq {

    /**
     * timeScope is a bare int whose meaning is not defined here; all three fields default to 0 and
     * are not range-checked.
     */
    private int timeScope;
    private int page;
    private int pageSize;

    public RankReq() {
    }

    public RankReq(int timeScope, int page, int pageSize) {
        this.timeScope = timeScope;
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(int timeScope) {
        this.timeScope = timeScope;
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
