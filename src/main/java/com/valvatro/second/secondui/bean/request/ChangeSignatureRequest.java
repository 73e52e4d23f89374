/*
 * Holds a signature string that is set at construction and can be replaced through the setter.
 * Null and empty values pass through unchecked.
 */
package com.valvatro.second.secondui.bean.request;

public class ChangeSignatureRequest {

    private String signature;

    public ChangeSignatureRequest(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
