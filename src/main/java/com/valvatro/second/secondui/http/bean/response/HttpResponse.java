package com.valvatro.second.secondui.http.bean.response;

/**
 * 通用返回外壳：code、message（BaseResponse 的）和 result。fastjson 通过 TypeReference 解析，所以要有无参构造和
 * setter。ShopVerifySuccessFragment 把它当作 BaseResponse 读取 code。
 */
public class HttpResponse<T> extends BaseResponse {

    private T result;

    public HttpResponse() {
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
