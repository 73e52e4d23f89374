package com.valvatro.second.secondui.http.bean.request;

/**
 * Has no fields, so it serializes to {} whatever the sample above lists.
 */
public class MyDiffCollectRequest {
    /**
     * {
     * "group_id":"1",
     * "page":1页数
     * "page_num":10"每页数量
     * }
     */
}
