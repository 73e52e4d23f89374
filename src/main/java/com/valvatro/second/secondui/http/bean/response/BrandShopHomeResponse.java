/*
 * Response for the featured-shop home page, nested three levels deep. The top holds code, message
 * and a data object, data holds a list of shop entries, and each entry pairs one shop with that
 * shop's goods. A reader walks getData().getGoods_shop(), then calls getShop() and getGoods() on
 * each entry. Any level can be null when its key is absent, so check each getter's result before
 * going down a level.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 精品好店首页：推荐店铺和各店的商品
 */
public class BrandShopHomeResponse {

    private int code;
    private String message;
    /**
     * Stays null when the payload has no data object, and getData() then returns null.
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

        /**
         * One element per shop entry. An empty list means there are no shops to show, while null
         * means the key was missing.
         */
        private List<GoodsShopBean> goods_shop;

        public List<GoodsShopBean> getGoods_shop() {
            return goods_shop;
        }

        public void setGoods_shop(List<GoodsShopBean> goods_shop) {
            this.goods_shop = goods_shop;
        }

        public static class GoodsShopBean {

            /**
             * These are the goods of the shop in the same entry. GoodsBean carries no shop id, so
             * the only link between a shop and its goods is that they sit in the same
             * GoodsShopBean.
             */
            private List<GoodsBean> goods;
            private ShopBean shop;

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public void setGoods(List<GoodsBean> goods) {
                this.goods = goods;
            }

            public ShopBean getShop() {
                return shop;
            }

            public void setShop(ShopBean shop) {
                this.shop = shop;
            }

            public static class GoodsBean {

                private String product_id;
                private String name;
                private String image;
                /**
                 * The price is kept as text, so any sum or comparison must parse it first. Its
                 * format is whatever the payload holds.
                 */
                private String price;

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
            }

            public static class ShopBean {

                private String id;
                private String name;
                private String logo;
                /**
                 * The rating is a string rather than a number, so parse it before any numeric use.
                 */
                private String star;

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

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public String getStar() {
                    return star;
                }

                public void setStar(String star) {
                    this.star = star;
                }
            }
        }
    }
}
