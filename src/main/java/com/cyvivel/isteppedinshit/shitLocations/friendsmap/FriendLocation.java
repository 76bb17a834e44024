/*
 * Immutable record of one friend, a location for them and the bitmap to draw for it; the
 * constructor rejects null for all three, so the getters never return null.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

public class FriendLocation {
    private final UserLocation location;
    private final Friend friend;
	private final Bitmap symbol;

    /**
     * Package-private, so only classes in this package build one; the dispatcher makes a new one
     * each time it publishes a location.
     */
    FriendLocation(Friend friend, UserLocation location, Bitmap symbol) {
        if (friend == null)
            throw new IllegalArgumentException("person");
        if (location == null)
            throw new IllegalArgumentException("location");
	    if(symbol == null)
		    throw new IllegalArgumentException("symbol");

        this.friend = friend;
        this.location = location;
	    this.symbol = symbol;
    }

    public UserLocation getLocation() {
        return location;
    }

    public Friend getFriend() {
        return friend;
    }

	public Bitmap getSymbol() {
		return symbol;
	}
}
