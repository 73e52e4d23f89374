/*
 * Moves one StoreInfo and its list of GoodsInfoSingle items between Android components as a
 * Parcelable. writeToParcel writes the store and then the typed list, and the Parcel constructor,
 * which CREATOR calls to rebuild an instance, reads them back in that same order.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvatro.second.secondui.bean.shopcat.StoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop with the products bought from it, as the single-shop confirm screen receives it.
 */
public class SingleShopCarWrapper implements Parcelable {

    private StoreInfo storeInfo;
    /**
     * The empty list set here is replaced by whatever either constructor assigns, so it can still
     * end up null.
     */
    private List<GoodsInfoSingle> childrens = new ArrayList<>();

    public SingleShopCarWrapper(StoreInfo storeInfo, List<GoodsInfoSingle> childrens) {
        this.storeInfo = storeInfo;
        this.childrens = childrens;
    }

    protected SingleShopCarWrapper(Parcel in) {
        // Reads must mirror writeToParcel: the store first, then the list; swapping the order
        // would misread the parcel.
        storeInfo = in.readParcelable(StoreInfo.class.getClassLoader());
        childrens = in.createTypedArrayList(GoodsInfoSingle.CREATOR);
    }

    public static final Creator<SingleShopCarWrapper> CREATOR = new Creator<SingleShopCarWrapper>() {
        @Override
        public SingleShopCarWrapper createFromParcel(Parcel in) {
            return new SingleShopCarWrapper(in);
        }

        @Override
        public SingleShopCarWrapper[] newArray(int size) {
            return new SingleShopCarWrapper[size];
        }
    };

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public List<GoodsInfoSingle> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<GoodsInfoSingle> childrens) {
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
