/*
 * Wraps either an isLast flag or a group result bean, depending on which constructor is used.
 */
package com.valvatro.second.secondui.bean;

import com.valvatro.second.server.response.GetGroupResponse;

public class MyShopGroupResultWrapper {
    private boolean isLast;
    private GetGroupResponse.ResultBean resultBean;

    /**
     * Leaves resultBean null; only the flag is set.
     */
    public MyShopGroupResultWrapper(boolean isLast) {
        this.isLast =isLast;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public GetGroupResponse.ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(GetGroupResponse.ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    /**
     * Leaves isLast at false, Java's default for a boolean field.
     */
    public MyShopGroupResultWrapper(GetGroupResponse.ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
