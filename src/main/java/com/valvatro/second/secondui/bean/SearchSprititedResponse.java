/*
 * Holds a search response: an int code, a message and a data object whose only content is a list
 * of ShopDataBean products.
 */
package com.valvatro.second.secondui.bean;

import com.valvatro.second.secondui.bean.response.ShopDataBean;
import java.util.List;

public class SearchSprititedResponse {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null, not empty, until setProducts is called, and data itself may be null too, so both
         * need checking before iterating.
         */
        private List<ShopDataBean> products;

        public List<ShopDataBean> getProducts() {
            return products;
        }

        public void setProducts(List<ShopDataBean> products) {
            this.products = products;
        }
    }
}
