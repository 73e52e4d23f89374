/*
 * Pairs an int code and a message with a result of type MyFeedListBean.ResultBean, reusing that
 * nested type. Only the default constructor exists, so code starts at 0 and the other fields start
 * null.
 */
package com.valvatro.second.secondui.bean.request;

import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;

public class FeedInfoBean {

    private int code;
    private String message;
    private MyFeedListBean.ResultBean result;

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

    public MyFeedListBean.ResultBean getResult() {
        return result;
    }

    public void setResult(MyFeedListBean.ResultBean result) {
        this.result = result;
    }
}
