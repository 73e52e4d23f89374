/*
 * Groups one store's StoreInfo with the GoodsInfo entries listed under it so the pair can pass
 * through an Android Parcel. writeToParcel writes the store first and then the typed list, and the
 * Parcel constructor, reached through CREATOR, reads them back in that order, so the two methods
 * must change together.
 */
package com.valvatro.second.secondui.bean.shopcat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中的包裹类
 */

public class ShopCarWrapper implements Parcelable {
    private StoreInfo storeInfo;


    /**
     * The getter hands out this same list object, so a caller that edits the returned list edits
     * the wrapper.
     */
    private List<GoodsInfo> childrens = new ArrayList<>();

    protected ShopCarWrapper(Parcel in) {
        // The class loader lets the Parcel resolve the StoreInfo class name that writeParcelable
        // stored ahead of the store's fields.
        storeInfo = in.readParcelable(StoreInfo.class.getClassLoader());
        childrens = in.createTypedArrayList(GoodsInfo.CREATOR);
    }

    public ShopCarWrapper(StoreInfo storeInfo, List<GoodsInfo> childrens) {
        this.storeInfo = storeInfo;
        this.childrens = childrens;
    }

    public static final Creator<ShopCarWrapper> CREATOR = new Creator<ShopCarWrapper>() {
        @Override
        public ShopCarWrapper createFromParcel(Parcel in) {
            return new ShopCarWrapper(in);
        }

        @Override
        public ShopCarWrapper[] newArray(int size) {
            return new ShopCarWrapper[size];
        }
    };

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public List<GoodsInfo> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<GoodsInfo> childrens) {
        this.childrens = childrens;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(storeInfo, flags);
        dest.writeTypedList(childrens);
    }
}
