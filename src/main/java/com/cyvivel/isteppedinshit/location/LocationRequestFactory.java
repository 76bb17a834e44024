/*
 * Creates a LocationRequest; DefaultLocationRequestFactory sets its intervals and priority.
 */
package com.cyvivel.isteppedinshit.location;

import com.google.android.gms.location.LocationRequest;

public interface LocationRequestFactory {

  LocationRequest create();
}
