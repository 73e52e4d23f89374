/*
 * Describes one poster position with an id, a type, a description and a money string.
 */
package com.valvatro.second.secondui.bean.poster;

public class PosterPositionModel {

    private int id;
    private int type;
    private String describe;
    /**
     * Kept as text, so it is shown as given and must be parsed before any arithmetic.
     */
    private String money;

    public PosterPositionModel() {
    }

    /**
     * Sets only type and describe; id stays 0 and money stays null until their setters are called.
     */
    public PosterPositionModel(int type, String describe) {
        this.type = type;
        this.describe = describe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
