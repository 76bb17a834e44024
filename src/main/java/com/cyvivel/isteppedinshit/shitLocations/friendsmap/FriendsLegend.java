/*
 * Contract for the on-screen friend list: rows are added per friend, updated by friend id with
 * location and symbol, given a map, and cleared together.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

public interface FriendsLegend {
	void setMap(GoogleMap map);

	void updateLocation(String id, UserLocation location, Bitmap symbol);

	void addFriend(Friend friend);

	void clear();
}
