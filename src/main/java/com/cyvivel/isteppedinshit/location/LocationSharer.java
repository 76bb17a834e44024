/*
 * Shares either a stored location or the current device location, with an optional address.
 */
package com.cyvivel.isteppedinshit.location;

import android.location.Location;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public interface LocationSharer {
  void shareAddressedLocation(GeofenceData addressedLocation);

  void shareCurrentLocation(Location location, String address);
}
