/*
 * Holds only the page number p, sent as text, e.g. "1".
 */
package com.valvatro.second.secondui.http.bean.request;

public class My_OrderList {
    /*
     *
     * {
           "p":"1"
        }
     * */

    private String p;

    public My_OrderList(String p) {
        this.p = p;
    }


}
