/*
 * Models one reply for the followed-shops list: a status code, a message and a data object holding
 * a total count plus a list of shops, each with an id, name and logo.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 关注的店铺列表
 */
public class ShopFollowListResponse {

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
         * Held apart from the list and not derived from it, so nothing makes it equal list.size();
         * read each for its own purpose.
         */
        private int total;
        /**
         * Stays null until set; an empty list and a missing one both leave nothing to show.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * The shop id is a String here, so compare ids with equals, not ==.
             */
            private String shop_id;
            private String shop_name;
            private String logo;

            public String getShop_id() {
                return shop_id;
            }

            public void setShop_id(String shop_id) {
                this.shop_id = shop_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }
        }
    }
}
