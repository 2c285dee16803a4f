/*
 * Carries a provider between screens as a Parcelable: writeToParcel flattens the seven fields, and
 * readBizInfo, called from CREATOR, rebuilds an object through the setters in the same order.
 * Apart from portrait, the fields have only setters here, so their values travel through the
 * parcel without being read by this class.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The business (provider) attached to an order, with the services it offers.
 */
public class BizInfo implements Parcelable {
  private int id;
  private String name;
  private String portrait;
  private int star;
  private boolean favorite;
  private String address;
  private ServiceInfo[] services;

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPortrait() {
    return portrait;
  }

  public void setPortrait(String portrait) {
    this.portrait = portrait;
  }

  public void setStar(int star) {
    this.star = star;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setServices(ServiceInfo[] services) {
    this.services = services;
  }

  /**
   * Android looks up this static field by name to rebuild the object; newArray only allocates the
   * array.
   */
  public static final Creator<BizInfo> CREATOR = new Creator<BizInfo>() {
    @Override public BizInfo createFromParcel(Parcel source) {
      return readBizInfo(source);
    }

    @Override public BizInfo[] newArray(int size) {
      return new BizInfo[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * readBizInfo reads the fields back in this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(portrait);
    dest.writeInt(star);
    // The flag travels as an int, and readBizInfo treats only 1 as true.
    dest.writeInt(favorite ? 1 : 0);
    dest.writeString(address);
    // Each element is written with its class name, which is why the reader passes the ServiceInfo
    // class loader.
    dest.writeParcelableArray(services, flags);
  }

  private static BizInfo readBizInfo(Parcel source) {
    BizInfo bizInfo = new BizInfo();
    bizInfo.setId(source.readInt());
    bizInfo.setName(source.readString());
    bizInfo.setPortrait(source.readString());
    bizInfo.setStar(source.readInt());
    bizInfo.setFavorite(source.readInt() == 1);
    bizInfo.setAddress(source.readString());
    Parcelable[] services = source.readParcelableArray(ServiceInfo.class.getClassLoader());
    // a Parcelable[] cannot be cast to ServiceInfo[], so the elements are copied
    bizInfo.setServices(services == null ? null
        : Arrays.copyOf(services, services.length, ServiceInfo[].class));
    return bizInfo;
  }
}
