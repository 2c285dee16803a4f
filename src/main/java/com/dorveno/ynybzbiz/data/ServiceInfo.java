/*
 * Describes a service by id, name, level and price, and moves it through an Android Parcel. Its
 * price is what OrderInfo.getDayCount divides by, halved, when an order's mode is 0.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfo implements Parcelable {
  private int serviceId;
  private String serviceName;
  private int serviceLevel;
  private float price;

  public String getServiceName() {
    return serviceName;
  }

  public float getPrice() {
    return price;
  }

  public void setServiceId(int serviceId) {
    this.serviceId = serviceId;
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public void setServiceLevel(int serviceLevel) {
    this.serviceLevel = serviceLevel;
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
   * Fields go out as int, string, int, float. readServiceInfo must read the same types in the same
   * order, because a Parcel holds no field names.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(serviceId);
    dest.writeString(serviceName);
    dest.writeInt(serviceLevel);
    dest.writeFloat(price);
  }

  private static ServiceInfo readServiceInfo(Parcel source) {
    ServiceInfo serviceInfo = new ServiceInfo();
    serviceInfo.setServiceId(source.readInt());
    serviceInfo.setServiceName(source.readString());
    serviceInfo.setServiceLevel(source.readInt());
    serviceInfo.setPrice(source.readFloat());
    return serviceInfo;
  }

  private static ServiceInfo[] newServiceInfoArray(int size) {
    return new ServiceInfo[size];
  }
}
