/*
 * Immutable pairing of a friend with the marker bitmap assigned to them, which the dispatcher
 * keeps so later location updates reuse it; nulls are rejected.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

import com.cyvivel.isteppedinshit.friends.Friend;

public class FriendSymbol {
	private final Friend friend;
	private final Bitmap symbol;

	FriendSymbol(Friend friend, Bitmap symbol) {
		if (friend == null)
			throw new IllegalArgumentException("person");
		if (symbol == null)
			throw new IllegalArgumentException("symbol");

		this.friend = friend;
		this.symbol = symbol;
	}

	public Friend getFriend() {
		return friend;
	}

	public Bitmap getSymbol() {
		return symbol;
	}
}
