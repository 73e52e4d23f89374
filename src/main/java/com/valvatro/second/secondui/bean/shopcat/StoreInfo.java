/*
 * Models one store in the cart, with display fields plus selection and edit flags, and carries
 * them across an Android Parcel. writeToParcel and the Parcel constructor must list the fields in
 * the same sequence, and that sequence differs from declaration order: shopShippingPrices travels
 * after user_follow, and flag travels last. Three public constructors fill progressively more
 * fields and leave the rest at Java defaults.
 */
package com.valvatro.second.secondui.bean.shopcat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺
 */

public class StoreInfo implements Parcelable {
    // 商家
    private String id;
    private String name;
    private String shopShippingPrices;
    private int star;
    private String logo_url;
    private int follow;
    private int user_follow;
    private int flag;
    /**
     * isChoosed, isEditor and ActionBarEditor are set only by setters, by unparceling, or, for
     * isChoosed alone, by the eight-argument constructor; the other constructors leave them false.
     */
    private boolean isChoosed;

    private boolean isEditor;

    private boolean ActionBarEditor;

    protected StoreInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        star = in.readInt();
        logo_url = in.readString();
        follow = in.readInt();
        user_follow = in.readInt();
        shopShippingPrices = in.readString();
        // Each flag reads back true for any nonzero byte, which matches the 1 or 0 that
        // writeToParcel writes.
        isChoosed = in.readByte() != 0;
        isEditor = in.readByte() != 0;
        ActionBarEditor = in.readByte() != 0;
        // flag is read last because writeToParcel writes it last; reordering either side alone
        // would hand each field another field's bytes.
        flag = in.readInt();
    }

    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            return new StoreInfo[size];
        }
    };

    public String getShopShippingPrices() {
        return shopShippingPrices;
    }

    public void setShopShippingPrices(String shopShippingPrices) {
        this.shopShippingPrices = shopShippingPrices;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getUser_follow() {
        return user_follow;
    }

    public void setUser_follow(int user_follow) {
        this.user_follow = user_follow;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Sets only id and name; star, follow, user_follow and flag stay 0, the other strings stay
     * null and all flags stay false.
     */
    public StoreInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public StoreInfo(String id, String name, String logo_url, String shopShippingPrices) {
        this.id = id;
        this.name = name;
        this.logo_url = logo_url;
        this.shopShippingPrices = shopShippingPrices;
    }

    /**
     * Fills every field except flag, isEditor and ActionBarEditor, which keep their defaults of 0
     * and false.
     */
    public StoreInfo(String id, String name, int star, String logo_url, int follow, int user_follow, boolean isChoosed, String shopShippingPrices) {
        this.id = id;
        this.name = name;
        this.star = star;
        this.logo_url = logo_url;
        this.follow = follow;
        this.user_follow = user_follow;
        this.isChoosed = isChoosed;
        this.shopShippingPrices = shopShippingPrices;
    }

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

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isActionBarEditor() {
        return ActionBarEditor;
    }

    public void setActionBarEditor(boolean actionBarEditor) {
        ActionBarEditor = actionBarEditor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(star);
        dest.writeString(logo_url);
        dest.writeInt(follow);
        dest.writeInt(user_follow);
        dest.writeString(shopShippingPrices);
        // Each boolean goes out as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (isChoosed ? 1 : 0));
        dest.writeByte((byte) (isEditor ? 1 : 0));
        dest.writeByte((byte) (ActionBarEditor ? 1 : 0));
        dest.writeInt(flag);
    }
}
