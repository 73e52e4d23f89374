/*
 * Paged response for a featured shop's product list. Its data carries an int count and the
 * products of the current page. The two are filled independently, so nothing in this class ties
 * count to products.size().
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 精品好店的商品列表（分页）
 */
public class BrandShopProductResponse {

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
         * Defaults to 0 when the key is absent.
         */
        private int count;
        /**
         * Null when the key is absent; an empty list is a page with no items.
         */
        private List<ProductsBean> products;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public void setProducts(List<ProductsBean> products) {
            this.products = products;
        }

        public static class ProductsBean {

            private String product_id;
            private String name;
            private String image;
            /**
             * Price and score are both strings, so convert them before arithmetic. Either is null
             * when the payload omits it.
             */
            private String price;
            private String score;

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

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
