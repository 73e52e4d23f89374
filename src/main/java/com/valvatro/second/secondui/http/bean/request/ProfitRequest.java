package com.valvatro.second.secondui.http.bean.request;

/**
 * Paged income list query with an optional type filter.
 */
public class ProfitRequest {
    /**
     * page : 2
     * page_num : 20
     */

    private int page;
    private int page_num;
    private String type;

    /**
     * type stays null here and default Gson drops it, so no filter is sent.
     */
    public ProfitRequest(int page, int page_num) {
        this.page = page;
        this.page_num = page_num;
    }

    public ProfitRequest(String type, int page, int page_num) {
        this.type = type;
        this.page = page;
        this.page_num = page_num;
    }
}
