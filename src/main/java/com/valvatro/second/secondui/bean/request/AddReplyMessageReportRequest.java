/*
 * Adds a comment id string to the fields inherited from AddMessageReportRequest. The no-arg
 * constructor leaves it null until setCommentId runs.
 */
package com.valvatro.second.secondui.bean.request;

public class AddReplyMessageReportRequest extends AddMessageReportRequest {

    private String commentId;

    public AddReplyMessageReportRequest() {
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
