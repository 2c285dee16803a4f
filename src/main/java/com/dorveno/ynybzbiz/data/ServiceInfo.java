package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Service description. OrderInfo.getDayCount divides an order's total by half of this price, so a
 * zero price affects that count.
 */
public class ServiceInfo implements Parcelable {
  private int serviceType;
  private String serviceName;
  private int serviceDays;
  private float price;

  public String getServiceName() {
    return serviceName;
  }

  public float getPrice() {
    return price;
  }

  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setServiceDays(int serviceDays) {
    this.serviceDays = serviceDays;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
    @Override public ServiceInfo createFromParcel(Parcel source) {
      return readServiceInfo(source);
    }

    @Override public ServiceInfo[] newArray(int size) {
      return newServiceInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Write order is type, name, days, price. readServiceInfo must read in the same sequence.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(serviceType);
    dest.writeString(serviceName);
    dest.writeInt(serviceDays);
    dest.writeFloat(price);
  }

  private static ServiceInfo readServiceInfo(Parcel source) {
    ServiceInfo serviceInfo = new ServiceInfo();
    serviceInfo.setServiceType(source.readInt());
    serviceInfo.setServiceName(source.readString());
    serviceInfo.setServiceDays(source.readInt());
    serviceInfo.setPrice(source.readFloat());
    return serviceInfo;
  }

  private static ServiceInfo[] newServiceInfoArray(int size) {
    return new ServiceInfo[size];
  }
}
