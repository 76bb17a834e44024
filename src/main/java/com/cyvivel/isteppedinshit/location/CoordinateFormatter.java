/*
 * Turns latitude and longitude values into display strings for shared messages.
 */
package com.cyvivel.isteppedinshit.location;

public interface CoordinateFormatter {

  String formatLatitude(double latitude);

  String formatLongitude(double longitude);
}
