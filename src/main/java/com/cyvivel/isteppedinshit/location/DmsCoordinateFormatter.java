/*
 * Formats coordinates as a hemisphere letter followed by degrees, minutes and seconds. The raw
 * colon-separated text comes from FusedLocationApi.toDms. The sign is removed and replaced by N/S
 * or E/W, the colons become degree and minute marks, and the seconds are cut to decimalDigits
 * places and closed with a seconds mark.
 */
package com.cyvivel.isteppedinshit.location;

public class DmsCoordinateFormatter implements CoordinateFormatter {

  private FusedLocationApi fusedLocationApi;
  private char separator;
  private int decimalDigits;

  /**
   * decimalDigits must be zero or more. separator must be the decimal mark the toDms text uses, or
   * the seconds are not trimmed.
   */
  public DmsCoordinateFormatter(FusedLocationApi fusedLocationApi,
      char separator,
      int decimalDigits) {

    if (fusedLocationApi == null) {
      throw new IllegalArgumentException("fusedLocationAPI");
    }
    if (decimalDigits < 0) {
      throw new IllegalArgumentException("decimalDigits");
    }

    this.fusedLocationApi = fusedLocationApi;
    this.separator = separator;
    this.decimalDigits = decimalDigits;
  }

  /**
   * Zero counts as north or east.
   */
  private static String hemisphereOf(double coordinate, boolean isLongitude) {
    if (isLongitude) {
      return coordinate >= 0 ? "E" : "W";
    } else {
      return coordinate >= 0 ? "N" : "S";
    }
  }

  private String formatCoordinate(double coordinate, int decimalDigits, boolean isLongitude) {

    // The minus sign is dropped because hemisphereOf carries the sign; for example, a longitude of
    // -0.5 gets "W" followed by the unsigned value.
    String coordinateDmsText = fusedLocationApi.toDms(coordinate)
        .replaceFirst("-", "");
    String dmsText = formatDmsString(coordinateDmsText, decimalDigits);

    String hemisphere = hemisphereOf(coordinate, isLongitude);

    // A non-breaking space keeps the letter and the value on one line.
    return hemisphere + "\u00A0" + dmsText;
  }

  private String formatDmsString(String coordinateDmsText, int decimalDigits) {
    // "12:30:15.12345" becomes "12°30'15.12345": the first colon turns into a degree sign and the
    // second into a minute mark.
    String dmsText = coordinateDmsText.replaceFirst(":", "\u00B0")
        .replaceFirst(":", "'");

    // For example, "12°30'15.12345" with '.' and 2 digits: the separator is at index 8, 8 + 1 + 2
    // = 11, giving "12°30'15.12". The separator must match the decimal mark in the toDms output.
    // Whole seconds have no separator and are kept, e.g. "51°30'0".
    int trimToLength = dmsText.indexOf(separator);
    if (trimToLength < 0) {
      trimToLength = dmsText.length();
    }

    // With 0 digits the cut lands on the separator itself, so "12°30'15.12345" becomes "12°30'15".
    if (decimalDigits > 0) {
      trimToLength += 1 + decimalDigits;
    }

    if (trimToLength < dmsText.length()) {
      dmsText = dmsText.substring(0, trimToLength);
    }
    dmsText += "\"";
    return dmsText;
  }

  @Override
  public String formatLatitude(double latitude) {
    return formatCoordinate(latitude, decimalDigits, false);
  }

  @Override
  public String formatLongitude(double longitude) {
    return formatCoordinate(longitude, decimalDigits, true);
  }
}
