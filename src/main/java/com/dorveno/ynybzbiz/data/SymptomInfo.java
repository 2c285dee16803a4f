/*
 * Holds a symptom's id and name, sends them through an Android Parcel, and converts them to a
 * two-key JSON object.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SymptomInfo implements Parcelable {
  private int symptomId;
  private String symptomName;

  public int getSymptomId() {
    return symptomId;
  }

  public void setSymptomId(int symptomId) {
    this.symptomId = symptomId;
  }

  public void setSymptomName(String symptomName) {
    this.symptomName = symptomName;
  }

  public String getSymptomName() {
    return symptomName;
  }

  /**
   * Gives {"id": symptomId, "name": symptomName}. A null name leaves out the "name" key because
   * JSONObject.put removes the mapping for null, and any exception makes the method return null
   * rather than a half-built object.
   */
  public JSONObject toJsonObject() {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("id", symptomId);
      jsonObject.put("name", symptomName);
    } catch (Exception e) {
      jsonObject = null;
    }
    return jsonObject;
  }

  public static final Creator<SymptomInfo> CREATOR = new Creator<SymptomInfo>() {
    @Override public SymptomInfo createFromParcel(Parcel source) {
      return readSymptomInfo(source);
    }

    @Override public SymptomInfo[] newArray(int size) {
      return newSymptomInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(symptomId);
    dest.writeString(symptomName);
  }

  /**
   * Reads symptomId and then symptomName, the order writeToParcel wrote them, because a Parcel is
   * read by position.
   */
  private static SymptomInfo readSymptomInfo(Parcel source) {
    SymptomInfo subReportInfo = new SymptomInfo();
    subReportInfo.setSymptomId(source.readInt());
    subReportInfo.setSymptomName(source.readString());
    return subReportInfo;
  }

  private static SymptomInfo[] newSymptomInfoArray(int size) {
    return new SymptomInfo[size];
  }
}
