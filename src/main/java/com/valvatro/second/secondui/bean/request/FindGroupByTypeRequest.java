/*
 * Carries a type id plus page and pageSize, all ints and all set together by the constructor. No
 * field is checked, so zero or negative values are stored as given. For example, new
 * FindGroupByTypeRequest(3, 1, 20) stores type 3, page 1 and pageSize 20.
 */
package com.valvatro.second.secondui.bean.request;

public class FindGroupByTypeRequest {

    private int type;
    private int page;
    private int pageSize;

    public FindGroupByTypeRequest(int type, int page, int pageSize) {
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
