/*
 * Keeps one legend row per friend id inside a container view, inflating a row layout when a friend
 * is added and keeping its LegendItem in a map keyed by id. The map can arrive before or after
 * friends: setMap hands it to existing rows, and addFriend hands it to a new row when it is
 * already set. Updates for ids without a row are ignored, so addFriend must come first for a
 * location or symbol to show. clear removes the views and the entries together.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

import java.util.HashMap;

public class FriendsLegendView implements FriendsLegend {

    private final ViewGroup container;
    private final LayoutInflater inflater;
    /**
     * Keyed by friend id; it holds at most one row per friend because addFriend skips ids it
     * already has.
     */
    private final HashMap<String, LegendItem> legendItems = new HashMap<>();
    private GoogleMap map;

    public FriendsLegendView(ViewGroup container, LayoutInflater inflater) {
        if (container == null)
            throw new IllegalArgumentException("layout");
        if(inflater == null)
            throw new IllegalArgumentException("inflater");

        this.container = container;
        this.inflater = inflater;
    }

    @Override
    public void setMap(GoogleMap map) {
        if(map == null)
            throw new IllegalArgumentException("map");

        this.map = map;

        // set map for existing legend items
        for (LegendItem legendItem : legendItems.values()) {
            legendItem.setMap(map);
        }
    }

    @Override
    public void updateLocation(String friendId, UserLocation location, Bitmap symbol) {
        if (friendId == null)
            throw new IllegalArgumentException("friendId");
        if(location == null)
            throw new IllegalArgumentException("location");
        if (symbol == null)
            throw new IllegalArgumentException("symbol");
        // An unknown id is dropped rather than given a new row, since a row needs the Friend to
        // show a name.
        if (!legendItems.containsKey(friendId))
            return;

        legendItems.get(friendId).setLocation(location);
        legendItems.get(friendId).setSymbol(symbol);
    }

    @Override
    public void addFriend(Friend friend) {
        if (friend == null)
            throw new IllegalArgumentException("friend");

        // fail silently.
        if (legendItems.containsKey(friend.getId()))
            return;

        // Inflated with a null parent and then added, so the row takes the container's default
        // layout params rather than those of the layout's root.
        View view = inflater.inflate(R.layout.legend_item_layout, null);
        container.addView(view);
        LegendItem legendItem = new LegendItemView(view, friend);

        // A row added before the map exists gets it later through setMap.
        if (map != null) {
            legendItem.setMap(map);
        }

        legendItem.show();
        legendItems.put(friend.getId(), legendItem);
    }

    @Override
    public void clear() {
        // Views and entries go together, so a later addFriend for the same id inflates a fresh
        // row.
        container.removeAllViews();
        legendItems.clear();
    }
}
