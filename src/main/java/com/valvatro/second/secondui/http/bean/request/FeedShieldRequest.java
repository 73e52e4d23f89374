/*
 * Holder naming the feed to block and the kind of block, both as strings.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 屏蔽动态
 */
public class FeedShieldRequest {

    private String feedId;
    /**
     * blockType is free text; the class does not restrict it to any set of values.
     */
    private String blockType;

    public FeedShieldRequest() {
    }

    public FeedShieldRequest(String feedId, String blockType) {
        this.feedId = feedId;
        this.blockType = blockType;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getBlockType() {
        return blockType;
    }

    public void setBlockType(String blockType) {
        this.blockType = blockType;
    }
}
