/*
 * Response for an immediate purchase. Its data holds one product object and one shop object rather
 * than lists, so it describes a single item from a single shop. The product side keeps the sku and
 * an option sku beside the text price and the int quantity. The shop side holds what is shown for
 * the seller.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 立即购买时取回的商品和店铺信息
 */
public class BuyProductResponse {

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
         * Named in the plural, but it holds a single ProductsBean, not a list, so there is no loop
         * over items here.
         */
        private ProductsBean products;
        /**
         * Null when the shop key is missing, so check it before reading its fields.
         */
        private ShopBean shop;

        public ProductsBean getProducts() {
            return products;
        }

        public void setProducts(ProductsBean products) {
            this.products = products;
        }

        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public static class ProductsBean {

            private String product_id;
            private String sku;
            private String name;
            private String img_url;
            /**
             * The unit price is text, not a number, so any total with qty needs parsing first. For
             * example, "19.90" and a qty of 2 give 39.80 only after conversion.
             */
            private String product_price;
            /**
             * This int quantity is 0 when the key is absent, so a 0 cannot tell a missing value
             * from an explicit zero.
             */
            private int qty;
            /**
             * Kept beside sku as a second identifier; nothing in this class links one to the other
             * or derives one from the other.
             */
            private String custom_option_sku;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getProduct_price() {
                return product_price;
            }

            public void setProduct_price(String product_price) {
                this.product_price = product_price;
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
        }

        public static class ShopBean {

            private String id;
            private String name;
            private String logo_url;

            public String getId() {
                return id;
            }

            public void setId(String id) {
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
    }
}
