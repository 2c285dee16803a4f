/*
 * Holds a user profile: identity and contact details, ID card and bank data, areas, experience and
 * four ratings. It moves between components through an Android Parcel and can report whether it is
 * filled in. isInfoComplete gives a yes or no, while getMissingFieldResId names the first empty
 * field as a string resource id for display. Both look at the same fourteen text fields, so
 * getMissingFieldResId returns -1 exactly when isInfoComplete returns true.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorveno.ynybzbiz.R;

/**
 * Cloneable lets clone use Object.clone; without the interface that call would throw
 * CloneNotSupportedException.
 */
public class UserInfo implements Parcelable, Cloneable {
  private int userType;
  private String userName;
  private int gender;
  private String birthDate;
  private String avatarUrl;
  private String phone;
  private String credentials; // 证书
  private String idCardNumber;
  private String idCardFront;
  private String idCardBack;
  private String bankCardNumber;
  private String serviceArea; // 服务区域
  private String cityArea;
  private String detailAddress;
  private String depositBank; // 开户银行
  private String nativePlace; // 籍贯
  private String certificateNo; // 证件号码
  /**
   * A newly created profile starts with serviceMode and workingYears at 0.
   */
  private int serviceMode = 0;
  private int workingYears = 0;
  /**
   * The four ratings are stored as given, with no range enforced here, and stay 0.0 until they are
   * set or read from a Parcel.
   */
  private float overallRating;
  private float serviceRating;
  private float timeRating;
  private float attitudeRating;

  public String getUserName() {
    return userName;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public int getGender() {
    return gender;
  }

  public void setBirthDate(String birthDate) {
    this.birthDate = birthDate;
  }

  public String getBirthDate() {
    return birthDate;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhone() {
    return phone;
  }

  public void setCredentials(String credential) {
    this.credentials = credential;
  }

  public void setIdCardNumber(String idCardNumber) {
    this.idCardNumber = idCardNumber;
  }

  public String getDetailAddress() {
    return detailAddress;
  }

  public void setDetailAddress(String detailAddress) {
    this.detailAddress = detailAddress;
  }

  public String getIdCardFront() {
    return idCardFront;
  }

  public void setIdCardFront(String idCardFront) {
    this.idCardFront = idCardFront;
  }

  public String getIdCardBack() {
    return idCardBack;
  }

  public void setIdCardBack(String idCardBack) {
    this.idCardBack = idCardBack;
  }

  public String getBankCardNumber() {
    return bankCardNumber;
  }

  public void setBankCardNumber(String bankCardNumber) {
    this.bankCardNumber = bankCardNumber;
  }

  public String getServiceArea() {
    return serviceArea;
  }

  public void setServiceArea(String serviceArea) {
    this.serviceArea = serviceArea;
  }

  public String getCityArea() {
    return cityArea;
  }

  public void setCityArea(String cityArea) {
    this.cityArea = cityArea;
  }

  public String getDepositBank() {
    return depositBank;
  }

  public void setDepositBank(String depositBank) {
    this.depositBank = depositBank;
  }

  public String getNativePlace() {
    return nativePlace;
  }

  public void setNativePlace(String nativePlace) {
    this.nativePlace = nativePlace;
  }

  public int getServiceMode() {
    return serviceMode;
  }

  public void setServiceMode(int serviceMode) {
    this.serviceMode = serviceMode;
  }

  public int getWorkingYears() {
    return workingYears;
  }

  public void setWorkingYears(int workingYears) {
    this.workingYears = workingYears;
  }

  public String getCertificateNo() {
    return certificateNo;
  }

  public void setCertificateNo(String certificateNo) {
    this.certificateNo = certificateNo;
  }

  public String getCredentials() {
    return credentials;
  }

  public float getOverallRating() {
    return overallRating;
  }

  public void setOverallRating(float overallRating) {
    this.overallRating = overallRating;
  }

  public float getServiceRating() {
    return serviceRating;
  }

  public void setServiceRating(float serviceRating) {
    this.serviceRating = serviceRating;
  }

  public float getTimeRating() {
    return timeRating;
  }

  public void setTimeRating(float timeRating) {
    this.timeRating = timeRating;
  }

  public float getAttitudeRating() {
    return attitudeRating;
  }

  public void setAttitudeRating(float attitudeRating) {
    this.attitudeRating = attitudeRating;
  }

  /**
   * All fourteen listed text fields must be non-empty. idCardNumber, userType, gender and the
   * ratings are not checked.
   */
  public boolean isInfoComplete() {
    // TextUtils.isEmpty treats null and "" alike, so a field that was never set counts as missing,
    // while a string of spaces counts as filled.
    return !TextUtils.isEmpty(userName)
        && !TextUtils.isEmpty(avatarUrl)
        && !TextUtils.isEmpty(birthDate)
        && !TextUtils.isEmpty(phone)
        && !TextUtils.isEmpty(bankCardNumber)
        && !TextUtils.isEmpty(depositBank)
        && !TextUtils.isEmpty(cityArea)
        && !TextUtils.isEmpty(detailAddress)
        && !TextUtils.isEmpty(serviceArea)
        && !TextUtils.isEmpty(credentials)
        && !TextUtils.isEmpty(idCardFront)
        && !TextUtils.isEmpty(idCardBack)
        && !TextUtils.isEmpty(nativePlace)
        && !TextUtils.isEmpty(certificateNo);
  }

  /**
   * Checks the fields in a fixed priority order and returns the resource id of the first empty
   * one, so each call reports at most one field. Example: with userName set and avatarUrl empty it
   * returns R.string.portrait, even if phone is also empty.
   */
  public int getMissingFieldResId() {
    // 若 idCardFront 或 idCardBack 为空，返回 id_card
    int missingFieldResId = R.string.id_card;
    // The first empty field wins. If idCardBack is empty, the id_card default stands even when
    // nativePlace and certificateNo are also empty.
    if (TextUtils.isEmpty(userName)) { // 姓名
      missingFieldResId = R.string.name;
    } else if (TextUtils.isEmpty(avatarUrl)) { // 头像
      missingFieldResId = R.string.portrait;
    } else if (TextUtils.isEmpty(birthDate)) { // 出生日期
      missingFieldResId = R.string.birth_day;
    } else if (TextUtils.isEmpty(phone)) { // 电话
      missingFieldResId = R.string.phone_number;
    } else if (TextUtils.isEmpty(bankCardNumber)) { // 银行卡号
      missingFieldResId = R.string.bank_card_number;
    } else if (TextUtils.isEmpty(depositBank)) { // 开户银行
      missingFieldResId = R.string.deposit_bank;
    } else if (TextUtils.isEmpty(cityArea)) { // 地区
      missingFieldResId = R.string.city_area;
    } else if (TextUtils.isEmpty(detailAddress)) { // 详细地址
      missingFieldResId = R.string.detail_address;
    } else if (TextUtils.isEmpty(serviceArea)) { // 服务区域
      missingFieldResId = R.string.service_area;
    } else if (TextUtils.isEmpty(credentials)) { // 资质证书
      missingFieldResId = R.string.credentials;
    } else if (!TextUtils.isEmpty(idCardFront)
        && !TextUtils.isEmpty(idCardBack)) {
      // Native place and certificate number are checked only after both ID card photos are
      // filled.
      if (TextUtils.isEmpty(nativePlace)) { // 籍贯
        missingFieldResId = R.string.native_place;
      } else if (TextUtils.isEmpty(certificateNo)) { // 证件号码
        missingFieldResId = R.string.certificate_no;
      } else {
        // -1 means every field this method checks is filled. It is not a resource id, so it must
        // be checked for before any string lookup.
        missingFieldResId = -1;
      }
    }
    return missingFieldResId;
  }

  /**
   * Object.clone copies each field one by one, and every field is a primitive or an immutable
   * String, so the copy shares no changeable state with the original. It stays protected, so only
   * this package and subclasses can call it.
   */
  @Override protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * The static field Android finds to rebuild a UserInfo; it delegates to readUserInfo.
   */
  public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
    @Override public UserInfo createFromParcel(Parcel source) {
      return readUserInfo(source);
    }

    @Override public UserInfo[] newArray(int size) {
      return newUserInfoArray(size);
    }
  };

  /**
   * 0 because no field holds a file descriptor.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Written in this order: detailAddress before cityArea, and serviceMode and workingYears before
   * certificateNo. readUserInfo must use the identical sequence.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(userType);
    dest.writeString(userName);
    dest.writeInt(gender);
    dest.writeString(birthDate);
    dest.writeString(avatarUrl);
    dest.writeString(phone);
    dest.writeString(credentials);
    // idCardNumber is parceled even though neither completeness check looks at it, so it survives
    // a round trip.
    dest.writeString(idCardNumber);
    dest.writeString(idCardFront);
    dest.writeString(idCardBack);
    dest.writeString(bankCardNumber);
    dest.writeString(serviceArea);
    dest.writeString(detailAddress);
    dest.writeString(cityArea);
    dest.writeString(depositBank);
    dest.writeString(nativePlace);
    // Types must match slot by slot as well: serviceMode and workingYears are written with
    // writeInt and read back with readInt.
    dest.writeInt(serviceMode);
    dest.writeInt(workingYears);
    dest.writeString(certificateNo);
    dest.writeFloat(overallRating);
    dest.writeFloat(serviceRating);
    dest.writeFloat(timeRating);
    dest.writeFloat(attitudeRating);
  }

  /**
   * Starts from the no-arg constructor, so serviceMode and workingYears begin at 0. Every setter
   * then overwrites its field with the next Parcel value, including those two.
   */
  private static UserInfo readUserInfo(Parcel source) {
    UserInfo userInfo = new UserInfo();
    userInfo.setUserType(source.readInt());
    userInfo.setUserName(source.readString());
    userInfo.setGender(source.readInt());
    userInfo.setBirthDate(source.readString());
    userInfo.setAvatarUrl(source.readString());
    userInfo.setPhone(source.readString());
    userInfo.setCredentials(source.readString());
    userInfo.setIdCardNumber(source.readString());
    userInfo.setIdCardFront(source.readString());
    userInfo.setIdCardBack(source.readString());
    userInfo.setBankCardNumber(source.readString());
    userInfo.setServiceArea(source.readString());
    userInfo.setDetailAddress(source.readString());
    userInfo.setCityArea(source.readString());
    userInfo.setDepositBank(source.readString());
    userInfo.setNativePlace(source.readString());
    userInfo.setServiceMode(source.readInt());
    userInfo.setWorkingYears(source.readInt());
    userInfo.setCertificateNo(source.readString());
    userInfo.setOverallRating(source.readFloat());
    userInfo.setServiceRating(source.readFloat());
    userInfo.setTimeRating(source.readFloat());
    userInfo.setAttitudeRating(source.readFloat());
    return userInfo;
  }

  /**
   * Used by CREATOR.newArray; the slots start as null.
   */
  private static UserInfo[] newUserInfoArray(int size) {
    return new UserInfo[size];
  }
}
