/*
 * Carries a start day and an end day as two strings through an Android Parcel. Nothing here parses
 * or checks them, so either may be null or in any format.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDaysInfo implements Parcelable {
  private String startDay;
  private String endDay;

  public String getStartDay() {
    return startDay;
  }

  public void setStartDay(String startDay) {
    this.startDay = startDay;
  }

  public String getEndDay() {
    return endDay;
  }

  public void setEndDay(String endDay) {
    this.endDay = endDay;
  }

  /**
   * The static field Android uses to rebuild instances; it only delegates to the two private
   * helpers below.
   */
  public static final Creator<ServiceDaysInfo> CREATOR = new Creator<ServiceDaysInfo>() {
    @Override public ServiceDaysInfo createFromParcel(Parcel source) {
      return readServiceDaysInfo(source);
    }

    @Override public ServiceDaysInfo[] newArray(int size) {
      return newServiceDaysInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * startDay is written before endDay, and readServiceDaysInfo reads them back in that order;
   * changing the order on one side only would swap the two days.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(startDay);
    dest.writeString(endDay);
  }

  private static ServiceDaysInfo readServiceDaysInfo(Parcel source) {
    ServiceDaysInfo serviceDaysInfo = new ServiceDaysInfo();
    serviceDaysInfo.setStartDay(source.readString());
    serviceDaysInfo.setEndDay(source.readString());
    return serviceDaysInfo;
  }

  private static ServiceDaysInfo[] newServiceDaysInfoArray(int size) {
    return new ServiceDaysInfo[size];
  }
}
