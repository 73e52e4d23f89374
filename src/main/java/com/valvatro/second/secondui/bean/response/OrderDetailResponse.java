/*
 * Models an order-detail reply as an int code, a String message and one DataBean. The DataBean
 * holds the order's identifiers, shop, money totals, tracking number, time fields, customer
 * contact and address fields, plus a list of ItemsBean line items. Data flows one way, from the
 * setters into the fields and back out through the getters, and no method computes or checks
 * anything, so every value is whatever was last stored. Only the innermost ItemsBean implements
 * Serializable, so a line item can be written by Java serialization apart from its order.
 */
package com.valvatro.second.secondui.bean.response;

import java.io.Serializable;
import java.util.List;

public class OrderDetailResponse {

    private int code;
    private String message;
    /**
     * Null until set, so callers reading order fields must check it first.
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

    /**
     * Static nested holder for one order; it is not Serializable, unlike its items.
     */
    public static class DataBean {

        /**
         * order_id and increment_id are two separate String identifiers; nothing here keeps them
         * in step or relates one to the other.
         */
        private String order_id;
        private String increment_id;
        /**
         * order_status is an int here while ItemsBean.order_status is a String, so comparing an
         * order's status with an item's status needs a conversion on one side.
         */
        private int order_status;
        /**
         * shop_id is an int here, whereas the freight classes in the shop package keep shop_id as
         * a String. Moving an id between them needs String.valueOf or Integer.parseInt, and the
         * latter throws NumberFormatException on non-digits.
         */
        private int shop_id;
        private String shop_name;
        private String shop_logo;
        /**
         * The money totals are Strings, so no rounding or binary-fraction error is introduced
         * here. Any sum or comparison needs the caller to parse them; for example, new
         * BigDecimal("12.50") plus new BigDecimal("3.00") gives 15.50.
         */
        private String grand_total;
        private String shipping_total;
        private String tracking_number;
        /**
         * tip and tip_switch are stored independently; nothing ties the String text to the int
         * switch value.
         */
        private String tip;
        private int tip_switch;
        /**
         * The four time fields are Strings that are never parsed here, so their format is whatever
         * was stored, and any of them may be null if never set.
         */
        private String created_at;
        private String pay_at;
        private String shipping_time;
        private String confirm_receipt_time;
        /**
         * Customer contact and address fields are plain Strings with no formatting or validation;
         * street2 may be null or empty independently of street1.
         */
        private String customer_firstname;
        private String customer_telephone;
        private String customer_address_state;
        private String customer_address_city;
        private String customer_address_street1;
        private String customer_address_street2;
        /**
         * Null until setItems is called. getItems returns the stored list itself, so changes made
         * through it are seen by every holder of this DataBean.
         */
        private List<ItemsBean> items;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getIncrement_id() {
            return increment_id;
        }

        public void setIncrement_id(String increment_id) {
            this.increment_id = increment_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getGrand_total() {
            return grand_total;
        }

        public void setGrand_total(String grand_total) {
            this.grand_total = grand_total;
        }

        public String getShipping_total() {
            return shipping_total;
        }

        public void setShipping_total(String shipping_total) {
            this.shipping_total = shipping_total;
        }

        public String getTracking_number() {
            return tracking_number;
        }

        public void setTracking_number(String tracking_number) {
            this.tracking_number = tracking_number;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getTip_switch() {
            return tip_switch;
        }

        public void setTip_switch(int tip_switch) {
            this.tip_switch = tip_switch;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getPay_at() {
            return pay_at;
        }

        public void setPay_at(String pay_at) {
            this.pay_at = pay_at;
        }

        public String getShipping_time() {
            return shipping_time;
        }

        public void setShipping_time(String shipping_time) {
            this.shipping_time = shipping_time;
        }

        public String getConfirm_receipt_time() {
            return confirm_receipt_time;
        }

        public void setConfirm_receipt_time(String confirm_receipt_time) {
            this.confirm_receipt_time = confirm_receipt_time;
        }

        public String getCustomer_firstname() {
            return customer_firstname;
        }

        public void setCustomer_firstname(String customer_firstname) {
            this.customer_firstname = customer_firstname;
        }

        public String getCustomer_telephone() {
            return customer_telephone;
        }

        public void setCustomer_telephone(String customer_telephone) {
            this.customer_telephone = customer_telephone;
        }

        public String getCustomer_address_state() {
            return customer_address_state;
        }

        public void setCustomer_address_state(String customer_address_state) {
            this.customer_address_state = customer_address_state;
        }

        public String getCustomer_address_city() {
            return customer_address_city;
        }

        public void setCustomer_address_city(String customer_address_city) {
            this.customer_address_city = customer_address_city;
        }

        public String getCustomer_address_street1() {
            return customer_address_street1;
        }

        public void setCustomer_address_street1(String customer_address_street1) {
            this.customer_address_street1 = customer_address_street1;
        }

        public String getCustomer_address_street2() {
            return customer_address_street2;
        }

        public void setCustomer_address_street2(String customer_address_street2) {
            this.customer_address_street2 = customer_address_street2;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Serialization works here because every field is a String or an int; adding a field of a
         * non-serializable type would make writing an item throw NotSerializableException.
         */
        public static class ItemsBean implements Serializable {

            private String item_id;
            /**
             * Repeats the order id on each item, so an item can be handled apart from its
             * DataBean; nothing checks that it matches the enclosing order_id.
             */
            private String order_id;
            private String product_id;
            private String name;
            private String image;
            /**
             * price and qty are both Strings, so a line total needs both parsed; for example,
             * "2.50" times "3" gives 7.50.
             */
            private String price;
            private String qty;
            private String custom_option_sku;
            /**
             * Per-item status kept as a String, separate from the order-level int.
             */
            private String order_status;
            /**
             * cancel_type and jump are ints whose values are not interpreted anywhere in this
             * class; unset, both read as 0.
             */
            private int cancel_type;
            private int jump;

            public String getItem_id() {
                return item_id;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getQty() {
                return qty;
            }

            public void setQty(String qty) {
                this.qty = qty;
            }

            public String getCustom_option_sku() {
                return custom_option_sku;
            }

            public void setCustom_option_sku(String custom_option_sku) {
                this.custom_option_sku = custom_option_sku;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public int getCancel_type() {
                return cancel_type;
            }

            public void setCancel_type(int cancel_type) {
                this.cancel_type = cancel_type;
            }

            public int getJump() {
                return jump;
            }

            public void setJump(int jump) {
                this.jump = jump;
            }
        }
    }
}
