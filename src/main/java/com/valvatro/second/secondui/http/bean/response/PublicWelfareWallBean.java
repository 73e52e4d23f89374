/*
 * Holds one welfare-wall item as an amount, a text and a Drawable; because the image is an
 * in-memory Drawable, instances are built in code, either with the three-argument constructor or
 * with the empty one followed by the setters.
 */
package com.valvatro.second.secondui.http.bean.response;

import android.graphics.drawable.Drawable;

/**
 * 公益墙商品（本地数据）
 */
public class PublicWelfareWallBean {

    private double money;
    private String content;
    private Drawable pic;

    public PublicWelfareWallBean() {
    }

    public PublicWelfareWallBean(double money, String content, Drawable pic) {
        this.money = money;
        this.content = content;
        this.pic = pic;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Drawable getPic() {
        return pic;
    }

    public void setPic(Drawable pic) {
        this.pic = pic;
    }
}
