/*
 * Holds a report against a user: a target user id, a report type id, free text and image URLs. It
 * only stores values, filled by the full constructor or by setters after the empty one.
 */
package com.valvatro.second.secondui.bean.request;

import java.util.List;

public class AddUserReportRequest {
    private String to_user_id;
    private String report_content_type_id;
    private String content;
    /**
     * The constructor and setter keep the caller's list by reference, so later changes to that
     * list show up here.
     */
    private List<String> img_url_data;

    /**
     * Leaves all four fields null until the setters are called.
     */
    public AddUserReportRequest() {
    }

    public AddUserReportRequest(String to_user_id, String report_content_type_id, String content, List<String> img_url_data) {
        this.to_user_id = to_user_id;
        this.report_content_type_id = report_content_type_id;
        this.content = content;
        this.img_url_data = img_url_data;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getReport_content_type_id() {
        return report_content_type_id;
    }

    public void setReport_content_type_id(String report_content_type_id) {
        this.report_content_type_id = report_content_type_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImg_url_data() {
        return img_url_data;
    }

    public void setImg_url_data(List<String> img_url_data) {
        this.img_url_data = img_url_data;
    }


}
