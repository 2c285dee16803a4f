package com.dorveno.ynybzbiz.data;

/**
 * One inbox message. Its id is the server's message id, which is what delete requests send.
 */
public class InboxInfo {
  /**
   * Kept as the server's string; this class neither parses nor checks it.
   */
  private String id;
  private String content;
  private String date;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }
}
