/*
 * Joins two inputs that can come in either order, the friend list and per-id location updates, and
 * publishes a friend's location to the legend and the marker collection once both are known.
 * Locations are cached by id and symbols handed out in list order from the generator, so whichever
 * of addFriends and updateLocation comes second does the publishing. A location five minutes old
 * or older is shown with a desaturated symbol. clear empties every part and restarts the symbol
 * sequence.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsLocationsDispatcherImpl implements FriendsLocationsDispatcher {

	private final FriendsLocationsCollection collection;
	private final FriendsLegend legend;
	/**
	 * Latest location per friend id, kept whether or not the friend is known yet.
	 */
	private final Map<String, UserLocation> locations = new HashMap<>();
	/**
	 * Friend and unfaded symbol per id, filled by addFriends; updateLocation publishes only for
	 * ids found here.
	 */
	private final Map<String, FriendSymbol> friendSymbols = new HashMap<>();
	private final SymbolGenerator symbolGenerator;

	public FriendsLocationsDispatcherImpl(FriendsLocationsCollection friendsLocationsCollection,
	                                      FriendsLegend friendsLegend,
	                                      SymbolGenerator symbolGenerator) {
		if (friendsLocationsCollection == null) {
			throw new IllegalArgumentException("friendsLocationsCollection");
		}
		if (friendsLegend == null) {
			throw new IllegalArgumentException("friendsLegend");
		}
		if (symbolGenerator == null) {
			throw new IllegalArgumentException("symbolGenerator");
		}
		collection = friendsLocationsCollection;
		legend = friendsLegend;
		this.symbolGenerator = symbolGenerator;
	}

	private Bitmap fadeIfStale(Bitmap symbol, UserLocation location) {
		// 1000 * 60 * 5 = 300000 ms. E.g. a location stamped 299999 ms ago keeps its colour, one
		// 300000 ms or more ago is faded, and a timestamp in the future gives a negative offset
		// and is never faded.
		long fiveMinutes = 1000 * 60 * 5;
		long now = Calendar.getInstance().getTime().getTime();
		long locationTime = location.getTime();
		long offset = now - locationTime;
		if (offset < fiveMinutes)
			return symbol;

		return symbolGenerator.desaturate(symbol);
	}

	private void publishLocation(Friend friend, UserLocation location, Bitmap symbol) {

		// Legend and marker get the same bitmap so they match; the stored FriendSymbol stays
		// unfaded, so a fresh update brings the full colour back.
		Bitmap shownSymbol = fadeIfStale(symbol, location);

		legend.updateLocation(friend.getId(), location, shownSymbol);
		collection.addLocation(new FriendLocation(friend, location, shownSymbol));
	}

	@Override
	public void setMap(GoogleMap map) {
		if (map == null)
			throw new IllegalArgumentException("map");

		collection.setMap(map);
		legend.setMap(map);
	}

	@Override
	public void addFriends(List<Friend> friends) {
		if (friends == null)
			return;

		for (Friend friend : friends) {
			// A friend listed again gets the next symbol and replaces the earlier FriendSymbol,
			// while the legend keeps its existing row for that id.
			Bitmap symbol = symbolGenerator.next();
			friendSymbols.put(friend.getId(), new FriendSymbol(friend, symbol));
			legend.addFriend(friend);

			// Covers the case where this friend's location arrived before the friend list.
			if (locations.containsKey(friend.getId())) {
				publishLocation(friend, locations.get(friend.getId()), symbol);
			}
		}
	}

	@Override
	public void updateLocation(String id, UserLocation location) {
		if (location == null)
			return;

		// Cached before the symbol check so addFriends can publish it later.
		locations.put(id, location);

		// only if we have the symbol do we show the location
		if (friendSymbols.containsKey(id)) {
			FriendSymbol friendSymbol = friendSymbols.get(id);
			publishLocation(friendSymbol.getFriend(), location, friendSymbol.getSymbol());
		}
	}

	@Override
	public void clear() {
		collection.clear();
		legend.clear();
		friendSymbols.clear();
		locations.clear();
		// Reset last so the next friend list starts again from the first colour.
		symbolGenerator.reset();
	}
}
