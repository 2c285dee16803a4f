/*
 * Represents one section of a report: an id, a name and an array of HealthEntryInfo entries. It
 * serializes to JSON for ReportInfo.toJsonArray and moves through an Android Parcel, where the
 * entry array is rebuilt by the copying overload of setEntries.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class SubReportInfo implements Parcelable {
  private int reportId;
  private int subReportId;
  private String subReportName;
  private HealthEntryInfo[] entries;

  public int getSubReportId() {
    return subReportId;
  }

  public void setReportId(int reportId) {
    this.reportId = reportId;
  }

  public void setSubReportId(int subReportId) {
    this.subReportId = subReportId;
  }

  public void setSubReportName(String subReportName) {
    this.subReportName = subReportName;
  }

  public HealthEntryInfo[] getEntries() {
    return entries;
  }

  public void setEntries(HealthEntryInfo[] entries) {
    this.entries = entries;
  }

  public void setEntries(Parcelable[] entries) {
    // a Parcelable[] cannot be cast to HealthEntryInfo[], so the elements are copied
    this.entries = entries == null ? null
        : Arrays.copyOf(entries, entries.length, HealthEntryInfo[].class);
  }

  /**
   * Produces {"id": subReportId, "name": subReportName, "children": [each entry's toJson()]};
   * reportId is left out. A null subReportName leaves out the "name" key, because JSONObject.put
   * removes the mapping for a null value. Any exception, such as the one from a null entries
   * array, returns null.
   */
  public JSONObject toJsonObject() {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("id", subReportId);
      jsonObject.put("name", subReportName);

      JSONArray jsonArray = new JSONArray();
      for (HealthEntryInfo entry : entries) {
        jsonArray.put(entry.toJson());
      }
      jsonObject.put("children", jsonArray);
    } catch (Exception e) {
      jsonObject = null;
    }
    return jsonObject;
  }

  public static final Creator<SubReportInfo> CREATOR = new Creator<SubReportInfo>() {
    @Override public SubReportInfo createFromParcel(Parcel source) {
      return readSubReportInfo(source);
    }

    @Override public SubReportInfo[] newArray(int size) {
      return newSubReportInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(reportId);
    dest.writeInt(subReportId);
    dest.writeString(subReportName);
    // flags is passed on to each entry's writeToParcel, and readSubReportInfo reads the array back
    // with HealthEntryInfo's class loader.
    dest.writeParcelableArray(entries, flags);
  }

  /**
   * Reads the ids and the name in write order before the entries, because the array was written
   * last.
   */
  private static SubReportInfo readSubReportInfo(Parcel source) {
    SubReportInfo subReportInfo = new SubReportInfo();
    subReportInfo.setReportId(source.readInt());
    subReportInfo.setSubReportId(source.readInt());
    subReportInfo.setSubReportName(source.readString());
    Parcelable[] entries = source.readParcelableArray(HealthEntryInfo.class.getClassLoader());
    subReportInfo.setEntries(entries);
    return subReportInfo;
  }

  private static SubReportInfo[] newSubReportInfoArray(int size) {
    return new SubReportInfo[size];
  }
}
