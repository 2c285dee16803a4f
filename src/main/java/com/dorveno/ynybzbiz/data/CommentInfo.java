/*
 * A customer's rating passed between screens as a Parcelable; writeToParcel and CREATOR must keep
 * the order id, createdTime, score, attitudeScore, timeScore, content. Only the overall score and
 * the text can be read back through getters.
 */
package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer's rating of an order: three scores and a text.
 */
public class CommentInfo implements Parcelable {
  private int id;
  private String createdTime;
  private float score;
  private float attitudeScore;
  private float timeScore;
  private String content;

  public float getScore() {
    return score;
  }

  public String getContent() {
    return content;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setCreatedTime(String createdTime) {
    this.createdTime = createdTime;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public void setAttitudeScore(float attitudeScore) {
    this.attitudeScore = attitudeScore;
  }

  public void setTimeScore(float timeScore) {
    this.timeScore = timeScore;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * Reads in writeToParcel's order. The three scores are all floats, so swapping two reads would
   * not fail but would silently put the time score into attitudeScore and the reverse.
   */
  public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
    @Override public CommentInfo createFromParcel(Parcel source) {
      CommentInfo commentInfo = new CommentInfo();
      commentInfo.setId(source.readInt());
      commentInfo.setCreatedTime(source.readString());
      commentInfo.setScore(source.readFloat());
      commentInfo.setAttitudeScore(source.readFloat());
      commentInfo.setTimeScore(source.readFloat());
      commentInfo.setContent(source.readString());
      return commentInfo;
    }

    @Override public CommentInfo[] newArray(int size) {
      return new CommentInfo[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  /**
   * CREATOR reads the fields back in this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(createdTime);
    // The scores keep fractions such as 4.5 because they are written as floats, not ints.
    dest.writeFloat(score);
    dest.writeFloat(attitudeScore);
    dest.writeFloat(timeScore);
    dest.writeString(content);
  }
}
