/*
 * Holds a report header (type, status, title, date) with an array of SubReportInfo parts, moves it
 * across an Android Parcel, and converts the parts to JSON. toJsonArray calls each part's
 * toJsonObject, so the JSON covers only the parts and none of the header fields.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

import java.util.Arrays;

public class ReportInfo implements Parcelable {
  private int reportType;
  private int reportStatus;
  private String reportTitle;
  private String reportDate;
  private SubReportInfo[] subReports;

  public SubReportInfo[] getSubReports() {
    return subReports;
  }

  public void setReportType(int reportType) {
    this.reportType = reportType;
  }

  public void setReportStatus(int reportStatus) {
    this.reportStatus = reportStatus;
  }

  public void setReportTitle(String reportTitle) {
    this.reportTitle = reportTitle;
  }

  public void setReportDate(String reportDate) {
    this.reportDate = reportDate;
  }

  public void setSubReports(SubReportInfo[] subReports) {
    this.subReports = subReports;
  }

  public void setSubReports(Parcelable[] subReports) {
    // a Parcelable[] cannot be cast to SubReportInfo[], so the elements are copied
    this.subReports = subReports == null ? null
        : Arrays.copyOf(subReports, subReports.length, SubReportInfo[].class);
  }

  /**
   * Any exception, including the NullPointerException from a null subReports array, makes the
   * method return null rather than a partial array. An empty array gives an empty JSONArray.
   */
  public JSONArray toJsonArray() {
    JSONArray jsonArray;
    try {
      jsonArray = new JSONArray();
      for (SubReportInfo subReport : subReports) {
        jsonArray.put(subReport.toJsonObject());
      }
    } catch (Exception e) {
      jsonArray = null;
    }
    return jsonArray;
  }

  public static final Creator<ReportInfo> CREATOR = new Creator<ReportInfo>() {
    @Override public ReportInfo createFromParcel(Parcel source) {
      return readReportInfo(source);
    }

    @Override public ReportInfo[] newArray(int size) {
      return newReportInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(reportType);
    dest.writeInt(reportStatus);
    dest.writeString(reportTitle);
    dest.writeString(reportDate);
    // The array is written as its length followed by each element with its class name, which
    // readParcelableArray uses with SubReportInfo's class loader to rebuild the elements.
    dest.writeParcelableArray(subReports, flags);
  }

  /**
   * Reads the header in write order, then hands the untyped Parcelable[] to the overload of
   * setSubReports that copies it into a SubReportInfo[].
   */
  private static ReportInfo readReportInfo(Parcel source) {
    ReportInfo orderInfo = new ReportInfo();
    orderInfo.setReportType(source.readInt());
    orderInfo.setReportStatus(source.readInt());
    orderInfo.setReportTitle(source.readString());
    orderInfo.setReportDate(source.readString());
    Parcelable[] subReports = source.readParcelableArray(SubReportInfo.class.getClassLoader());
    orderInfo.setSubReports(subReports);
    return orderInfo;
  }

  private static ReportInfo[] newReportInfoArray(int size) {
    return new ReportInfo[size];
  }
}
