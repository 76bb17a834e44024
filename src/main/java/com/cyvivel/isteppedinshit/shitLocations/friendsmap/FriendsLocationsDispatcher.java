/*
 * Contract for routing friends and their location updates, keyed by friend id, to whatever shows
 * them on a map, with clear resetting it all.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

import java.util.List;

public interface FriendsLocationsDispatcher {
	void setMap(GoogleMap map);

	void addFriends(List<Friend> friends);

	void updateLocation(String id, UserLocation location);

	void clear();
}
