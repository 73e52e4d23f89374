/*
 * Models a reply listing refund reasons: the data object wraps a single list of reasons, each an
 * id paired with display text.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 退款原因列表
 */
public class RefundCauseResponse {

    private int code;
    private String message;
    /**
     * Null until set; reach the reasons through getData().getReasonList(), checking each step for
     * null.
     */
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

        private List<ReasonListBean> reasonList;

        public List<ReasonListBean> getReasonList() {
            return reasonList;
        }

        public void setReasonList(List<ReasonListBean> reasonList) {
            this.reasonList = reasonList;
        }

        /**
         * Pairs an id String with content text; keep the two together when a reason is picked, so
         * the chosen text and its id cannot drift apart.
         */
        public static class ReasonListBean {

            private String id;
            private String content;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
