/*
 * Carries one int type set at construction. Any int value is accepted unchanged.
 */
package com.valvatro.second.secondui.bean.request;

public class ReportTypeRequest {

    private int type;

    public ReportTypeRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
