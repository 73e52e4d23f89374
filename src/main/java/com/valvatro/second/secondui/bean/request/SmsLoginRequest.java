/*
 * Wraps one verification token string, set by the only constructor and replaceable through the
 * setter.
 */
package com.valvatro.second.secondui.bean.request;

public class SmsLoginRequest {
    private String verification_token;

    public SmsLoginRequest(String verification_token) {
        this.verification_token = verification_token;
    }

    public String getVerification_token() {
        return verification_token;
    }

    public void setVerification_token(String verification_token) {
        this.verification_token = verification_token;
    }
}
