package com.dorveno.ynybzbiz.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer's rating of an order: three scores and a text.
 */
public class CommentInfo implements Parcelable {
  private int typeId;
  private String author;
  private float score;
  private float speedScore;
  private float attitudeScore;
  private String content;

  public float getScore() {
    return score;
  }

  public String getContent() {
    return content;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setScore(float score) {
    this.score = score;
  }

  public void setSpeedScore(float speedScore) {
    this.speedScore = speedScore;
  }

  public void setAttitudeScore(float attitudeScore) {
    this.attitudeScore = attitudeScore;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
    @Override public CommentInfo createFromParcel(Parcel source) {
      CommentInfo commentInfo = new CommentInfo();
      commentInfo.setTypeId(source.readInt());
      commentInfo.setAuthor(source.readString());
      commentInfo.setScore(source.readFloat());
      commentInfo.setSpeedScore(source.readFloat());
      commentInfo.setAttitudeScore(source.readFloat());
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
    dest.writeInt(typeId);
    dest.writeString(author);
    dest.writeFloat(score);
    dest.writeFloat(speedScore);
    dest.writeFloat(attitudeScore);
    dest.writeString(content);
  }
}
