/*
 * Holds a group id string with int page and pageSize for a paged request. Unlike
 * GetMyShopGroupRequest, page is an int here. No bounds are enforced, so page 0 or a negative
 * pageSize is stored unchanged.
 */
package com.valvatro.second.secondui.bean.request;

public class GetGroupMemberNewRequest {

    private String groupId;
    private int page;
    private int pageSize;

    public GetGroupMemberNewRequest(String groupId, int page, int pageSize) {
        this.groupId = groupId;
        this.page = page;
        this.pageSize = pageSize;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
