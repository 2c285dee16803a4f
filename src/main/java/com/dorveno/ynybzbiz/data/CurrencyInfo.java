package com.dorveno.ynybzbiz.data;

/**
 * The account's income: total, current and settled amounts, all starting at 0.
 */
public class CurrencyInfo {
  /**
   * Every field starts at 0, and nothing keeps total, current and settled consistent with one
   * another.
   */
  private float total;
  private float current;
  private float settled;

  public float getTotal() {
    return total;
  }

  public void setTotal(float total) {
    this.total = total;
  }

  public float getCurrent() {
    return current;
  }

  public void setCurrent(float current) {
    this.current = current;
  }

  public float getSettled() {
    return settled;
  }

  public void setSettled(float settled) {
    this.settled = settled;
  }
}
