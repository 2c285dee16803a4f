package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * One entry of a sub-report. "text" and "radio" entries hold a single value; other types hold a
 * list. Serialized to a Parcel and to the same JSON shape CloudManager.getReportMeta reads.
 */
public class HealthEntryInfo implements Parcelable {
  private int id;
  private String name;
  private String type;
  private String unit;
  /**
   * Null until set. toJson then leaves out "value".
   */
  private int[] values;
  private SymptomInfo[] symptoms;

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public SymptomInfo[] getSymptoms() {
    return symptoms;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public void setValues(int[] values) {
    this.values = values;
  }

  public void setSymptoms(SymptomInfo[] symptoms) {
    this.symptoms = symptoms;
  }

  /**
   * Produces keys "id", "name", "type", "unit", "value" (one number for "text" and "radio", an
   * array otherwise) and "values" (the symptoms). Any exception returns null.
   */
  public JSONObject toJson() {
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("id", id);
      jsonObject.put("name", name);
      jsonObject.put("type", type);
      // org.json removes a key when put with null, so a null name or unit is left out.
      jsonObject.put("unit", unit);
      if (values != null) {
        if ("text".equals(type) || "radio".equals(type)) {
          // Only the first value is sent. An empty array throws here and makes toJson return null.
          jsonObject.put("value", values[0]);
        } else {
          JSONArray valueArray = new JSONArray();
          for (int value : values) {
            valueArray.put(value);
          }
          jsonObject.put("value", valueArray);
        }
      }
      if (symptoms != null) {
        JSONArray symptomArray = new JSONArray();
        for (SymptomInfo symptom : symptoms) {
          symptomArray.put(symptom.toJsonObject());
        }
        // "values" holds the symptoms, while "value" above holds the chosen values.
        jsonObject.put("values", symptomArray);
      }
    } catch (Exception e) {
      // Any failure, including one from a symptom, discards the whole object.
      jsonObject = null;
    }
    return jsonObject;
  }

  public static final Creator<HealthEntryInfo> CREATOR = new Creator<HealthEntryInfo>() {
    @Override public HealthEntryInfo createFromParcel(Parcel source) {
      return readHealthEntryInfo(source);
    }

    @Override public HealthEntryInfo[] newArray(int size) {
      return new HealthEntryInfo[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * readHealthEntryInfo reads the fields back in this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(type);
    dest.writeString(unit);
    // writeIntArray records null as a length of -1, so createIntArray gives null back.
    dest.writeIntArray(values);
    dest.writeParcelableArray(symptoms, flags);
  }

  private static HealthEntryInfo readHealthEntryInfo(Parcel source) {
    HealthEntryInfo entry = new HealthEntryInfo();
    entry.setId(source.readInt());
    entry.setName(source.readString());
    entry.setType(source.readString());
    entry.setUnit(source.readString());
    entry.setValues(source.createIntArray());
    // The class loader is needed to rebuild the SymptomInfo elements.
    Parcelable[] symptoms = source.readParcelableArray(SymptomInfo.class.getClassLoader());
    // a Parcelable[] cannot be cast to SymptomInfo[], so the elements are copied
    entry.setSymptoms(symptoms == null ? null
        : Arrays.copyOf(symptoms, symptoms.length, SymptomInfo[].class));
    return entry;
  }
}
