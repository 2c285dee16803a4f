package com.dorveno.ynybzbiz.data;

/**
 * Outcome of a server call: the "status" code (200 is success), the "status_text" message and an
 * optional extra value.
 */
public class CloudResultInfo {
  private int code;
  private String message;
  /**
   * Has only a setter here.
   */
  private String data;

  /**
   * The code starts at 0, not 200, so an unfilled result counts as a failure.
   */
  public CloudResultInfo() {
  }

  public CloudResultInfo(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setData(String data) {
    this.data = data;
  }
}
