/*
 * The order's recipient as a Parcelable: writeToParcel writes id, name and address, and CREATOR
 * reads them back in that order into a new object.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The person an order is served to and where.
 */
public class TargetInfo implements Parcelable {
  private int id;
  private String name;
  private String address;

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * Name and address are both strings, so reading them in the wrong order would swap them without
   * any error.
   */
  public static final Creator<TargetInfo> CREATOR = new Creator<TargetInfo>() {
    @Override public TargetInfo createFromParcel(Parcel source) {
      TargetInfo targetInfo = new TargetInfo();
      targetInfo.setId(source.readInt());
      targetInfo.setName(source.readString());
      targetInfo.setAddress(source.readString());
      return targetInfo;
    }

    @Override public TargetInfo[] newArray(int size) {
      return new TargetInfo[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Only name and address have getters; the id is carried through the parcel but not read here.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(address);
  }
}
