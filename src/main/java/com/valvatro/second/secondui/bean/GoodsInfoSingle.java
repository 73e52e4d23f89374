/*
 * Holds one product line and travels between components as a Parcelable. writeToParcel writes the
 * six fields, and the Parcel constructor, reached through CREATOR, reads them back.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of a single-shop order: its id, its shop and how many are bought.
 */
public class GoodsInfoSingle implements Parcelable {

    private String id;
    private String shopId;
    private String name;
    private String image;
    /**
     * Kept as text, so any arithmetic on it is left to the reader.
     */
    private String price;
    private int count;

    public GoodsInfoSingle(String id, String shopId, String name, String image, String price, int count) {
        this.id = id;
        this.shopId = shopId;
        this.name = name;
        this.image = image;
        this.price = price;
        this.count = count;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, from id through count.
     * Changing one order without the other shifts every field.
     */
    protected GoodsInfoSingle(Parcel in) {
        id = in.readString();
        shopId = in.readString();
        name = in.readString();
        image = in.readString();
        price = in.readString();
        count = in.readInt();
    }

    /**
     * Parcelable needs this static field to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<GoodsInfoSingle> CREATOR = new Creator<GoodsInfoSingle>() {
        @Override
        public GoodsInfoSingle createFromParcel(Parcel in) {
            return new GoodsInfoSingle(in);
        }

        @Override
        public GoodsInfoSingle[] newArray(int size) {
            return new GoodsInfoSingle[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(price);
        // The count goes last, as an int, after the five strings.
        dest.writeInt(count);
    }
}
