/*
 * Paged friend, following or follower list request, chosen by type.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 好友列表请求
 */
public class MyFriendListRequest {
    /**
     * {
     * "page":1, "pageSize":1, "type":0 为好友  ，1为关注，2为粉丝
     * }
     */
    private int page;
    private int pageSize;
    private int type;

    /**
     * pageSize is never set here and goes out as 0.
     */
    public MyFriendListRequest(int page, int type) {
        this.page = page;
        this.type = type;
    }
}
