/*
 * Plain holder for one product entry with five String fields, listed by NewSprititedResponse;
 * accessors only store and return them.
 */
package com.valvatro.second.secondui.bean.response;

public class ShopDataBean {

    private String product_id;
    private String name;
    private String image;
    /**
     * price and score are Strings, so sorting or comparing them numerically needs parsing first;
     * compared as text, "10" sorts before "9".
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
