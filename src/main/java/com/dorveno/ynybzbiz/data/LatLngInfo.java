package com.dorveno.ynybzbiz.data;

/**
 * A position as latitude and longitude in degrees.
 */
public class LatLngInfo {
  private double lat;
  private double lon;

  /**
   * Values are stored as given, with no range check.
   */
  public LatLngInfo(double lat, double lon) {
    this.lat = lat;
    this.lon = lon;
  }

  public double getLat() {
    return lat;
  }

  public double getLon() {
    return lon;
  }
}
