/*
 * Holds a withdrawal records reply with a status code, a message and a list of DataBean entries;
 * getData returns the stored list itself, which is null until setData runs.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class WithdrawalRecordsBean {

    private int code;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
