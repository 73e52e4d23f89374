/*
 * Result holder with an int code and a message. When the key is absent, code stays 0, which is not
 * the success value 200.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 添加入群审核的返回（code 200 表示成功）
 */
public class AddAuditResp {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
