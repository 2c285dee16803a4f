package com.dorveno.ynybzbiz.data;

/**
 * Login account: mobile number, SMS code, the password the server hands back and the session
 * token.
 */
public class AccountBean {
  /**
   * Every field starts null, and no setter checks its input.
   */
  private String mobile;
  private String smsCode;
  private String password;
  private String token;

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getSmsCode() {
    return smsCode;
  }

  public void setSmsCode(String smsCode) {
    this.smsCode = smsCode;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
