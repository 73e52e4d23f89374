package com.valvatro.second.secondui.http.bean.request;

/**
 * Identifies a comment within a feed for deletion.
 */
public class DeleteCommentRequest {

    /**
     * feedId : 1
     * commentId : 2
     */

    private String feedId;
    private String commentId;

    public DeleteCommentRequest(String feedId, String commentId) {
        this.feedId = feedId;
        this.commentId = commentId;
    }

    /**
     * Feed-only form: commentId stays null and default Gson leaves it out.
     */
    public DeleteCommentRequest(String feedId) {
        this.feedId = feedId;
    }
}
