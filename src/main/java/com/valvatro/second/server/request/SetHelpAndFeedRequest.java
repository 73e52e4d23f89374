/*
 * Carries one free-text content string for a help-and-feedback submission, stored without length
 * or empty checks.
 */
package com.valvatro.second.server.request;

public class SetHelpAndFeedRequest {

    private String content;

    public SetHelpAndFeedRequest(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
