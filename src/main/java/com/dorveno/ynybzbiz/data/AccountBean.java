package com.dorveno.ynybzbiz.data;

/**
 * Login account. LoginTask and CloudPrefs use the fields as: nickname = mobile number, email = SMS
 * code, phone = password the server hands back, avatar = session token.
 */
public class AccountBean {
  private String nickname;
  private String email;
  private String phone;
  private String avatar;

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }
}
