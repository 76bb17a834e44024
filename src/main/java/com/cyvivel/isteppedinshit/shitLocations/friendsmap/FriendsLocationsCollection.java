/*
 * Contract for friend positions drawn on a map: set the map, add locations, clear.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import com.google.android.gms.maps.GoogleMap;

public interface FriendsLocationsCollection {
	void setMap(GoogleMap map);

	void addLocation(FriendLocation friendLocation);

	void clear();
}
