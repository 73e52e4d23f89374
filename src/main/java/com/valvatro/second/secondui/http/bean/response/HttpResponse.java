package com.valvatro.second.secondui.http.bean.response;

/**
 * 通用返回外壳：code、message 和 result。fastjson 通过 TypeReference 解析，所以要有无参构造和 setter。
 */
public class HttpResponse<T> {

    private int code;
    private String message;
    private T result;

    public HttpResponse() {
    }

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
