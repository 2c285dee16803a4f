package com.dorveno.ynybzbiz.data;

/**
 * One inbox message. The title holds the server's message id, which is what delete requests send.
 */
public class InboxInfo {
  private String title;
  private String content;
  private String date;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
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
