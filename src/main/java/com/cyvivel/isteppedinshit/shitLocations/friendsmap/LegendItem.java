/*
 * Contract for one friend's legend row: show it, give it the map and the latest location to act
 * on, and set its symbol image.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.database2.UserLocation;

interface LegendItem {
    void show();

    void setMap(GoogleMap map);

    void setLocation(UserLocation location);

    void setSymbol(Bitmap symbol);
}
