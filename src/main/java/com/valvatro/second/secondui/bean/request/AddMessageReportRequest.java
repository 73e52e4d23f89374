/*
 * Carries a report with a feedId, a toUserId, a reportContentTypeId, text content and a list of
 * image URL strings.
 */
package com.valvatro.second.secondui.bean.request;

import java.util.List;

public class AddMessageReportRequest {

    private String feedId;
    private String toUserId;
    private String reportContentTypeId;
    private String content;
    /**
     * Null rather than empty when no images were set; the list reference is kept as given, not
     * copied.
     */
    private List<String> imgUrlData;

    /**
     * Takes no arguments, so every field, the image list included, starts null and is filled by
     * setters.
     */
    public AddMessageReportRequest() {
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getReportContentTypeId() {
        return reportContentTypeId;
    }

    public void setReportContentTypeId(String reportContentTypeId) {
        this.reportContentTypeId = reportContentTypeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrlData() {
        return imgUrlData;
    }

    public void setImgUrlData(List<String> imgUrlData) {
        this.imgUrlData = imgUrlData;
    }
}
