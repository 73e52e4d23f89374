/*
 * Holder created with a feed id and, optionally, content text; reply targets are added afterwards
 * through setters.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 评论、点赞：feedId 是动态 id；回复某条评论时带上被回复的评论和用户
 */
public class SendCommentRequest {

    private String feedId;
    private String content;
    /**
     * commentId, toUserId, toNickname and toUri stay null unless setters fill them after
     * construction.
     */
    private String commentId;
    private String toUserId;
    private String toNickname;
    private String toUri;

    /**
     * Leaves content and every reply field null. There is no no-arg constructor, so each instance
     * starts with a feedId.
     */
    public SendCommentRequest(String feedId) {
        this.feedId = feedId;
    }

    public SendCommentRequest(String feedId, String content) {
        this.feedId = feedId;
        this.content = content;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToUri() {
        return toUri;
    }

    public void setToUri(String toUri) {
        this.toUri = toUri;
    }
}
