/*
 * Models a refund-detail reply: a status code, a message and one data object describing a single
 * refund request. That object holds its state, type, reason, amount, a list of voucher strings,
 * return shipping and timestamps. The data object has only getters, so once filled, other code
 * cannot change its values.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 退款详情
 */
public class RefundDetailsResponse {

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

    /**
     * status: 1 退款中(待商家处理) 2 商家同意退货,待买家寄回 3 退货中 4 退款成功 5 商家拒绝 6 已撤销 7 平台介入中;
     * cancel_type: 1 仅退款 2 退货退款
     */
    public static class DataBean {
        /**
         * No setters exist on this type, so whatever fills it must write the private fields
         * directly, as reflection-based JSON mapping does.
         */
        private String cancel_id;
        private String increment_id;
        private String item_id;
        /**
         * Kept as a raw int; a value outside the listed codes has no meaning here, so branch on it
         * with a default case.
         */
        private int status;
        /**
         * Text held beside the numeric status; nothing here keeps the two in agreement.
         */
        private String status_text;
        private int cancel_type;
        private String reason;
        /**
         * The amount is a String, so parse it before any arithmetic or comparison.
         */
        private String send_back_money;
        private String description;
        /**
         * May be null or empty; check before indexing into it.
         */
        private List<String> voucher;
        private String refuse_reason;
        private String logistics;
        private String shipping_number;
        /**
         * Both timestamps stay as unparsed Strings.
         */
        private String created_at;
        private String updated_at;
        private String return_address;

        public String getCancel_id() {
            return cancel_id;
        }

        public String getIncrement_id() {
            return increment_id;
        }

        public String getItem_id() {
            return item_id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public int getCancel_type() {
            return cancel_type;
        }

        public String getReason() {
            return reason;
        }

        public String getSend_back_money() {
            return send_back_money;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getVoucher() {
            return voucher;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public String getLogistics() {
            return logistics;
        }

        public String getShipping_number() {
            return shipping_number;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getReturn_address() {
            return return_address;
        }
    }
}
