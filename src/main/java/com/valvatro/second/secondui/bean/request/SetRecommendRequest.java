/*
 * Wraps one phone string set by the constructor. No format or length check is applied.
 */
package com.valvatro.second.secondui.bean.request;

public class SetRecommendRequest {

    private String phone;

    public SetRecommendRequest(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
