/*
 * Models a paged order-list reply: a code, a message and a DataBean holding a count and a list of
 * OrderListBean orders. Each order holds one ProductListBean object, which pairs a ShopBean with a
 * list of ProductsBean lines. Reading a product line follows the path data, orderList,
 * product_list, products, and any step on that path may be null. Money amounts and several status
 * fields arrive as strings, so they must be parsed before any arithmetic or numeric comparison.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 我的订单列表（分页）：每个订单一家店和它的商品
 */
public class OrderBean {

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
         * count is set independently of orderList, so the two need not agree; iterate the list
         * rather than looping up to count.
         */
        private int count;
        private List<OrderListBean> orderList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderListBean> orderList) {
            this.orderList = orderList;
        }

        public static class OrderListBean {

            /**
             * increment_id is a String, so leading zeros and non-digit characters are kept.
             */
            private String increment_id;
            /**
             * order_status is text, so compare it by its string value.
             */
            private String order_status;
            /**
             * items_count is set independently of product_list.products, so it may differ from
             * that list's size.
             */
            private int items_count;
            /**
             * shipping_total is a String; parse it before adding it to prices, and expect a
             * NumberFormatException from Double.parseDouble or new BigDecimal if it is empty or
             * malformed.
             */
            private String shipping_total;
            private String tracking_number;
            /**
             * tip_switch and tip are set independently, so tip can hold text while tip_switch is
             * 0.
             */
            private int tip_switch;
            private String tip;
            /**
             * A single object per order, not a list, so each order has exactly one shop.
             */
            private ProductListBean product_list;

            public String getIncrement_id() {
                return increment_id;
            }

            public void setIncrement_id(String increment_id) {
                this.increment_id = increment_id;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public int getItems_count() {
                return items_count;
            }

            public void setItems_count(int items_count) {
                this.items_count = items_count;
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

            public int getTip_switch() {
                return tip_switch;
            }

            public void setTip_switch(int tip_switch) {
                this.tip_switch = tip_switch;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }

            public ProductListBean getProduct_list() {
                return product_list;
            }

            public void setProduct_list(ProductListBean product_list) {
                this.product_list = product_list;
            }

            public static class ProductListBean {

                private ShopBean shop;
                private List<ProductsBean> products;

                public ShopBean getShop() {
                    return shop;
                }

                public void setShop(ShopBean shop) {
                    this.shop = shop;
                }

                public List<ProductsBean> getProducts() {
                    return products;
                }

                public void setProducts(List<ProductsBean> products) {
                    this.products = products;
                }

                public static class ShopBean {

                    /**
                     * The shop id is an int, unlike the String ids used for orders and products,
                     * so it cannot be compared with them directly.
                     */
                    private int id;
                    private String name;
                    private String logo_url;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getLogo_url() {
                        return logo_url;
                    }

                    public void setLogo_url(String logo_url) {
                        this.logo_url = logo_url;
                    }
                }

                /**
                 * Nested five levels deep, so outside code must write
                 * OrderBean.DataBean.OrderListBean.ProductListBean.ProductsBean or import it.
                 */
                public static class ProductsBean {

                    private String product_id;
                    private String name;
                    private String image;
                    /**
                     * price is a String, so a line total needs parsing first: "12.50" with qty 2
                     * gives 25.00 only after conversion to a number.
                     */
                    private String price;
                    private int qty;
                    /**
                     * custom_option_sku is stored as given; nothing here checks it against
                     * product_id.
                     */
                    private String custom_option_sku;
                    /**
                     * is_cancel is text, not a boolean, so compare its string value.
                     */
                    private String is_cancel;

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

                    public int getQty() {
                        return qty;
                    }

                    public void setQty(int qty) {
                        this.qty = qty;
                    }

                    public String getCustom_option_sku() {
                        return custom_option_sku;
                    }

                    public void setCustom_option_sku(String custom_option_sku) {
                        this.custom_option_sku = custom_option_sku;
                    }

                    public String getIs_cancel() {
                        return is_cancel;
                    }

                    public void setIs_cancel(String is_cancel) {
                        this.is_cancel = is_cancel;
                    }
                }
            }
        }
    }
}
