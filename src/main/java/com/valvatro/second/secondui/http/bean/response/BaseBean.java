/*
 * Generic wrapper whose data field takes the payload type T chosen by the caller. Because code is
 * a String, a success check must compare it with "200" as text. An absent code leaves the field
 * null.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 商城和社区接口的通用返回外壳：code 是字符串（"200" 表示成功），message 是提示，data 是内容。
 * 调用处直接读公有字段。
 */
public class BaseBean<T> {

    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
