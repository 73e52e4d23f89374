/*
 * Pairs a new password with a verification token for a password reset; both strings are stored
 * exactly as passed, with no null, empty or format checks.
 */
package com.valvatro.second.server.request;

public class RestPasswordRequest {

    private String password;
    /**
     * The underscored name is kept as written, and the getter and setter follow it, so callers use
     * getVerification_token rather than a camel-case form.
     */
    private String verification_token;

    /**
     * The second argument is the token user/verify_code returned, as FindPassTwoActivity and
     * MySettingPassActivity pass it.
     */
    public RestPasswordRequest(String password, String verification_token) {
        this.password = password;
        this.verification_token = verification_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerification_token() {
        return verification_token;
    }

    public void setVerification_token(String verification_token) {
        this.verification_token = verification_token;
    }
}
