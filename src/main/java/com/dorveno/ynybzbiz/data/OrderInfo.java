/*
 * Holds one order as plain fields plus four nested Parcelable objects, and rebuilds it on the
 * other side of an Android Parcel. writeToParcel and readOrderInfo walk the fields in one fixed
 * sequence, so a value's position, not its name, decides where it lands. Adding a field means
 * adding it at the same place in both methods. Besides accessors it derives two display values:
 * getTimeSlotText turns the slot code into a localized label, and getDayCount works out how many
 * days the order covers, either from the price or from the start and end dates.
 */
package com.dorveno.ynybzbiz.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.calendar.CalendarUtils;

public class OrderInfo implements Parcelable {
  private int status;
  private String orderNo;
  private int quantity;
  private int serviceStatus;
  private int payStatus;
  private String mobile;
  private String day;
  /**
   * Code string read by getTimeSlotText and isNightSlot; "0" to "3" get labels, and any other
   * value is shown as stored.
   */
  private String timeSlot;
  private String remark;
  private String bookTime;
  private String expectedTime;
  private float unitPrice;
  private float totalPrice;
  /**
   * Chooses how getDayCount counts days: 0 divides the price, and any other value uses startDate
   * and endDate.
   */
  private int mode;
  private String startDate;
  private String endDate;
  private BizInfo bizInfo;
  private ServiceInfo serviceInfo;
  private TargetInfo targetInfo;
  private CommentInfo commentInfo;

  public String getOrderNo() {
    return orderNo;
  }

  public int getServiceStatus() {
    return serviceStatus;
  }

  public String getMobile() {
    return mobile;
  }

  public String getDay() {
    return day;
  }

  public String getRemark() {
    return remark;
  }

  public String getExpectedTime() {
    return expectedTime;
  }

  public float getTotalPrice() {
    return totalPrice;
  }

  public int getMode() {
    return mode;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public BizInfo getBizInfo() {
    return bizInfo;
  }

  public ServiceInfo getServiceInfo() {
    return serviceInfo;
  }

  public TargetInfo getTargetInfo() {
    return targetInfo;
  }

  public CommentInfo getCommentInfo() {
    return commentInfo;
  }

  /**
   * Returns an empty string when timeSlot is null or empty. For example "2" yields the evening
   * string, while "5" is returned unchanged as "5".
   */
  public String getTimeSlotText(Context context) {
    String timeSlotStr = "";
    if (!TextUtils.isEmpty(timeSlot)) {
      if (timeSlot.equalsIgnoreCase("0")) {
        timeSlotStr = context.getString(R.string.am);
      } else if (timeSlot.equalsIgnoreCase("1")) {
        timeSlotStr = context.getString(R.string.pm);
      } else if (timeSlot.equalsIgnoreCase("2")) {
        timeSlotStr = context.getString(R.string.evening);
      } else if (timeSlot.equalsIgnoreCase("3")) {
        timeSlotStr = context.getString(R.string.night);
      } else {
        timeSlotStr = timeSlot;
      }
    }
    return timeSlotStr;
  }

  public boolean hasComment() {
    return null != commentInfo;
  }

  /**
   * In mode 0 serviceInfo must be set, or getPrice throws NullPointerException. Example:
   * totalPrice 300 with a service price of 100 gives 300 / 50 = 6; the float quotient is
   * truncated, so 325 also gives 6.
   */
  public int getDayCount() {
    int dayCount;
    if (mode == 0) {
      dayCount = (int) (totalPrice / (serviceInfo.getPrice() / 2));
    } else {
      // Both ends of the range are counted. The millisecond gap divided by DAY_IN_MILLIS is
      // truncated and then 1 is added, so equal dates give 1 and dates two days apart give 3.
      dayCount = (int) ((CalendarUtils.parseToMillis(endDate) - CalendarUtils.parseToMillis(startDate))
          / DateUtils.DAY_IN_MILLIS) + 1;
    }
    return dayCount;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setOrderNo(String orderNo) {
    this.orderNo = orderNo;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public void setServiceStatus(int serviceStatus) {
    this.serviceStatus = serviceStatus;
  }

  public void setPayStatus(int payStatus) {
    this.payStatus = payStatus;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setDay(String day) {
    this.day = day;
  }

  public void setTimeSlot(String timeSlot) {
    this.timeSlot = timeSlot;
  }

  /**
   * Unlike getTimeSlotText this has no null check, so timeSlot must be set before calling it.
   */
  public boolean isNightSlot() {
    return timeSlot.equalsIgnoreCase("3");
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setBookTime(String bookTime) {
    this.bookTime = bookTime;
  }

  public void setExpectedTime(String expectedTime) {
    this.expectedTime = expectedTime;
  }

  public void setUnitPrice(float unitPrice) {
    this.unitPrice = unitPrice;
  }

  public void setTotalPrice(float totalPrice) {
    this.totalPrice = totalPrice;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public void setBizInfo(BizInfo bizInfo) {
    this.bizInfo = bizInfo;
  }

  /**
   * The Parcelable overloads cast to the concrete type, so passing any other Parcelable type
   * throws ClassCastException.
   */
  public void setBizInfo(Parcelable bizInfo) {
    this.bizInfo = (BizInfo) bizInfo;
  }

  public void setServiceInfo(ServiceInfo serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  public void setServiceInfo(Parcelable serviceInfo) {
    this.serviceInfo = (ServiceInfo) serviceInfo;
  }

  public void setTargetInfo(TargetInfo targetInfo) {
    this.targetInfo = targetInfo;
  }

  public void setTargetInfo(Parcelable targetInfo) {
    this.targetInfo = (TargetInfo) targetInfo;
  }

  public void setCommentInfo(CommentInfo commentInfo) {
    this.commentInfo = commentInfo;
  }

  public void setCommentInfo(Parcelable commentInfo) {
    this.commentInfo = (CommentInfo) commentInfo;
  }

  /**
   * Android looks up this static field to rebuild an OrderInfo from a Parcel; it delegates to
   * readOrderInfo and newOrderInfoArray.
   */
  public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
    @Override public OrderInfo createFromParcel(Parcel source) {
      return readOrderInfo(source);
    }

    @Override public OrderInfo[] newArray(int size) {
      return newOrderInfoArray(size);
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeString(orderNo);
    dest.writeInt(quantity);
    dest.writeInt(serviceStatus);
    dest.writeInt(payStatus);
    dest.writeString(mobile);
    dest.writeString(day);
    dest.writeString(timeSlot);
    dest.writeString(remark);
    dest.writeString(bookTime);
    dest.writeString(expectedTime);
    dest.writeFloat(unitPrice);
    dest.writeFloat(totalPrice);
    dest.writeInt(mode);
    dest.writeString(startDate);
    dest.writeString(endDate);
    dest.writeParcelable(bizInfo, PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeParcelable(serviceInfo, PARCELABLE_WRITE_RETURN_VALUE);
    dest.writeParcelable(targetInfo, PARCELABLE_WRITE_RETURN_VALUE);
    // Writes a 1 or 0 flag for whether commentInfo is set; readOrderInfo reads this flag before
    // deciding whether to read the comment.
    dest.writeInt(hasComment() ? 1 : 0);
    dest.writeParcelable(commentInfo, PARCELABLE_WRITE_RETURN_VALUE);
  }

  /**
   * Creates the object with the no-arg constructor and feeds each setter the next value, in the
   * order writeToParcel wrote them. Nested objects are read with their own class loaders so that
   * their CREATORs can be found.
   */
  private static OrderInfo readOrderInfo(Parcel source) {
    OrderInfo orderInfo = new OrderInfo();
    orderInfo.setStatus(source.readInt());
    orderInfo.setOrderNo(source.readString());
    orderInfo.setQuantity(source.readInt());
    orderInfo.setServiceStatus(source.readInt());
    orderInfo.setPayStatus(source.readInt());
    orderInfo.setMobile(source.readString());
    orderInfo.setDay(source.readString());
    orderInfo.setTimeSlot(source.readString());
    orderInfo.setRemark(source.readString());
    orderInfo.setBookTime(source.readString());
    orderInfo.setExpectedTime(source.readString());
    orderInfo.setUnitPrice(source.readFloat());
    orderInfo.setTotalPrice(source.readFloat());
    orderInfo.setMode(source.readInt());
    orderInfo.setStartDate(source.readString());
    orderInfo.setEndDate(source.readString());
    BizInfo bizInfo = source.readParcelable(BizInfo.class.getClassLoader());
    orderInfo.setBizInfo(bizInfo);
    ServiceInfo serviceInfo = source.readParcelable(ServiceInfo.class.getClassLoader());
    orderInfo.setServiceInfo(serviceInfo);
    TargetInfo targetInfo = source.readParcelable(TargetInfo.class.getClassLoader());
    orderInfo.setTargetInfo(targetInfo);
    // commentInfo is read only when the flag is 1; otherwise it stays null, and hasComment on the
    // copy returns false.
    boolean hasComment = source.readInt() == 1;
    if (hasComment) {
      CommentInfo commentInfo = source.readParcelable(CommentInfo.class.getClassLoader());
      orderInfo.setCommentInfo(commentInfo);
    }
    return orderInfo;
  }

  private static OrderInfo[] newOrderInfoArray(int size) {
    return new OrderInfo[size];
  }
}
