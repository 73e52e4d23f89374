/*
 * Bundles shop, cart item, product, SKU, name, quantity, price, image, custom-option SKU and a
 * selection flag, and lets Android pass it between components as a Parcel. writeToParcel flattens
 * the fields in a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back
 * in that same sequence. The two sequences must stay aligned whenever a field is added, removed or
 * reordered, or values land in the wrong fields.
 */
package com.valvatro.second.secondui.bean.shopcat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product line of a shop in the cart or the confirm-order screen.
 */
public class GoodsInfo implements Parcelable {

    private String shop_id;
    private String item_id;
    private int active;
    private String product_id;
    private String sku;
    private String name;
    private int qty;
    private String product_price;
    private String product_image;
    private String custom_option_sku;
    /**
     * Selection state kept alongside the product data. It travels through the parcel as one byte.
     */
    private boolean isChoosed;

    /**
     * Sets all eleven fields directly with no checks, so the strings may be null and qty may be
     * any int, including zero or negative.
     */
    public GoodsInfo(String shop_id, String item_id, int active, String product_id, String sku, String name,
                     int qty, String product_price, String product_image, String custom_option_sku, boolean isChoosed) {
        this.shop_id = shop_id;
        this.item_id = item_id;
        this.active = active;
        this.product_id = product_id;
        this.sku = sku;
        this.name = name;
        this.qty = qty;
        this.product_price = product_price;
        this.product_image = product_image;
        this.custom_option_sku = custom_option_sku;
        this.isChoosed = isChoosed;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them.
     * Strings and ints are interleaved as shop_id, item_id, active, product_id and so on.
     */
    protected GoodsInfo(Parcel in) {
        shop_id = in.readString();
        item_id = in.readString();
        active = in.readInt();
        product_id = in.readString();
        sku = in.readString();
        name = in.readString();
        qty = in.readInt();
        product_price = in.readString();
        product_image = in.readString();
        custom_option_sku = in.readString();
        // The flag was written as byte 1 or 0, so any nonzero byte reads back as true.
        isChoosed = in.readByte() != 0;
    }

    /**
     * Factory that the Parcelable contract requires. createFromParcel hands the parcel to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel in) {
            return new GoodsInfo(in);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getCustom_option_sku() {
        return custom_option_sku;
    }

    public void setCustom_option_sku(String custom_option_sku) {
        this.custom_option_sku = custom_option_sku;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; the flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shop_id);
        dest.writeString(item_id);
        dest.writeInt(active);
        dest.writeString(product_id);
        dest.writeString(sku);
        dest.writeString(name);
        dest.writeInt(qty);
        dest.writeString(product_price);
        dest.writeString(product_image);
        dest.writeString(custom_option_sku);
        // The boolean goes out as a byte: true becomes 1 and false becomes 0.
        dest.writeByte((byte) (isChoosed ? 1 : 0));
    }
}
