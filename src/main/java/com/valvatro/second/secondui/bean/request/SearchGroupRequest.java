/*
 * Holds a search keyword string and an int page. The keyword is stored as given, so null, empty or
 * untrimmed text reaches any reader unchanged.
 */
package com.valvatro.second.secondui.bean.request;

public class SearchGroupRequest {

    private String keyword;
    private int page;

    public SearchGroupRequest(String keyword, int page) {
        this.keyword = keyword;
        this.page = page;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
