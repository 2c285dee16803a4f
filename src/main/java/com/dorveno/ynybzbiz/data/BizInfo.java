package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The business (provider) attached to an order, with the services it offers.
 */
public class BizInfo implements Parcelable {
  /** The server's "id" of the business. */
  private int type;
  private String title;
  private String portrait;
  private int sortOrder;
  private boolean enabled;
  private String description;
  private ServiceInfo[] services;

  public void setType(int type) {
    this.type = type;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPortrait() {
    return portrait;
  }

  public void setPortrait(String portrait) {
    this.portrait = portrait;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setServices(ServiceInfo[] services) {
    this.services = services;
  }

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
    dest.writeInt(type);
    dest.writeString(title);
    dest.writeString(portrait);
    dest.writeInt(sortOrder);
    dest.writeInt(enabled ? 1 : 0);
    dest.writeString(description);
    dest.writeParcelableArray(services, flags);
  }

  private static BizInfo readBizInfo(Parcel source) {
    BizInfo bizInfo = new BizInfo();
    bizInfo.setType(source.readInt());
    bizInfo.setTitle(source.readString());
    bizInfo.setPortrait(source.readString());
    bizInfo.setSortOrder(source.readInt());
    bizInfo.setEnabled(source.readInt() == 1);
    bizInfo.setDescription(source.readString());
    Parcelable[] services = source.readParcelableArray(ServiceInfo.class.getClassLoader());
    // a Parcelable[] cannot be cast to ServiceInfo[], so the elements are copied
    bizInfo.setServices(services == null ? null
        : Arrays.copyOf(services, services.length, ServiceInfo[].class));
    return bizInfo;
  }
}
