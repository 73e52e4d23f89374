/*
 * Holds the string fields of a shop creation request, from shop and category data to identity,
 * license and contact details, and lets them be passed as a Parcelable. Every field is a String
 * read and written through plain getters and setters. The Parcel constructor and writeToParcel
 * move the same 26 strings in the same order, and CREATOR rebuilds instances from that stream, so
 * both lists must always be changed together.
 */
package com.valvatro.second.secondui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateShopRequest implements Parcelable {
    /**
     * Starts as a default string on a new instance; the Parcel constructor replaces it with
     * whatever string was written, which may be null.
     */
    private String maxMemberCount = "2000";
    /**
     * Has a default string for new instances, which the Parcel constructor overwrites with the
     * value read in the thirteenth position.
     */
    private String Isverification = "1";
    private String isShop;

    public String getIsShop() {
        return isShop;
    }

    public void setIsShop(String isShop) {
        this.isShop = isShop;
    }

    /**
     * Keeps the two field defaults and leaves every other field null until a setter fills it.
     */
    public CreateShopRequest() {

    }

    /**
     * Field initializers run before this body, so the defaults for maxMemberCount and
     * Isverification are replaced by the parcel's values. Each readString must stay at the same
     * position as its matching writeString; inserting a field in one list only shifts every later
     * value into the wrong field.
     */
    protected CreateShopRequest(Parcel in) {
        name = in.readString();
        typeId = in.readString();
        typeName = in.readString();
        realName = in.readString();
        idCard = in.readString();
        idFrontPhoto = in.readString();
        idCounterPhoto = in.readString();
        idValidityPeriod = in.readString();
        maxMemberCount = in.readString();
        portraitUri = in.readString();
        phone = in.readString();
        tag = in.readString();
        Isverification = in.readString();
        bulletin = in.readString();
        miaoyinNum = in.readString();
        type = in.readString();
        businessLicense = in.readString();
        province = in.readString();
        legalPerson = in.readString();
        companyName = in.readString();
        cardIdFront = in.readString();
        cardIdReverse = in.readString();
        nickname = in.readString();
        userName = in.readString();
        isShop = in.readString();
        shopLogo = in.readString();
    }

    /**
     * Used by the Android framework to rebuild instances from a Parcel; newArray supplies typed
     * arrays of the requested size with null slots.
     */
    public static final Creator<CreateShopRequest> CREATOR = new Creator<CreateShopRequest>() {
        @Override
        public CreateShopRequest createFromParcel(Parcel in) {
            return new CreateShopRequest(in);
        }

        @Override
        public CreateShopRequest[] newArray(int size) {
            return new CreateShopRequest[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Field declarations are spread between the accessors; their place in the class has no effect
     * on parcel order, which is fixed only by the read and write lists.
     */
    private String name;
    private String typeId;//店铺分类id
    private String typeName;//店铺分类名称
    private String realName;//真实姓名
    private String idCard;//身份证
    private String idFrontPhoto;//正面照
    private String idCounterPhoto;//反面照
    private String idValidityPeriod;//有效期

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdFrontPhoto() {
        return idFrontPhoto;
    }

    public void setIdFrontPhoto(String idFrontPhoto) {
        this.idFrontPhoto = idFrontPhoto;
    }

    public String getIdCounterPhoto() {
        return idCounterPhoto;
    }

    public void setIdCounterPhoto(String idCounterPhoto) {
        this.idCounterPhoto = idCounterPhoto;
    }

    public String getIdValidityPeriod() {
        return idValidityPeriod;
    }

    public void setIdValidityPeriod(String idValidityPeriod) {
        this.idValidityPeriod = idValidityPeriod;
    }

    /**
     * Returns the default string until setMaxMemberCount or the Parcel constructor replaces it.
     */
    public String getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(String maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    private String portraitUri;
    private String phone;//店铺联系电话
    private String tag;//标签

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the default string until setIsverification or the Parcel constructor replaces it.
     */
    public String getIsverification() {
        return Isverification;
    }

    public void setIsverification(String isverification) {
        Isverification = isverification;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getMiaoyinNum() {
        return miaoyinNum;
    }

    public void setMiaoyinNum(String miaoyinNum) {
        this.miaoyinNum = miaoyinNum;
    }

    private String bulletin;//公告
    private String miaoyinNum;
    private String type;//审核类型

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCardIdFront() {
        return cardIdFront;
    }

    public void setCardIdFront(String cardIdFront) {
        this.cardIdFront = cardIdFront;
    }

    public String getCardIdReverse() {
        return cardIdReverse;
    }

    public void setCardIdReverse(String cardIdReverse) {
        this.cardIdReverse = cardIdReverse;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String businessLicense;//营业执照
    private String province;//省份
    private String legalPerson;//法人
    private String companyName;//公司名字
    private String cardIdFront;//身份证正面
    private String cardIdReverse;//身份证反面
    private String nickname;//昵称
    private String userName;//用户名
    private String shopLogo;

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name first and shopLogo last, 26 strings in all; a null field is written as a
        // null string and read back as null.
        dest.writeString(name);
        dest.writeString(typeId);
        dest.writeString(typeName);
        dest.writeString(realName);
        dest.writeString(idCard);
        dest.writeString(idFrontPhoto);
        dest.writeString(idCounterPhoto);
        dest.writeString(idValidityPeriod);
        // maxMemberCount is the ninth string, matching the ninth readString in the Parcel
        // constructor.
        dest.writeString(maxMemberCount);
        dest.writeString(portraitUri);
        dest.writeString(phone);
        dest.writeString(tag);
        // Isverification goes thirteenth, between tag and bulletin, as in the reader.
        dest.writeString(Isverification);
        dest.writeString(bulletin);
        dest.writeString(miaoyinNum);
        dest.writeString(type);
        dest.writeString(businessLicense);
        dest.writeString(province);
        dest.writeString(legalPerson);
        dest.writeString(companyName);
        dest.writeString(cardIdFront);
        dest.writeString(cardIdReverse);
        dest.writeString(nickname);
        dest.writeString(userName);
        // isShop is written twenty-fifth, just before shopLogo, the same slot the reader uses.
        dest.writeString(isShop);
        dest.writeString(shopLogo);
    }

}
