/*
 * Carries a single platform_id value, set by the only constructor and replaceable through the
 * setter.
 */
package com.valvatro.second.secondui.bean.wallet;

public class UnBundBankCardRequest {

    private String platform_id;

    public UnBundBankCardRequest(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }
}
