/*
 * Binds one inflated legend row to a friend: it shows the friend's name and current symbol, and
 * tapping the row animates the map camera to the friend's last known location. The map and
 * location arrive separately through setters, and a tap does nothing until both are set. show must
 * be called to fill in the name and make the row visible.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.database2.UserLocation;

public class LegendItemView implements LegendItem {

    private final View view;
    private final Friend friend;
    private final ImageView symbolView;
    private final TextView nameView;
    private GoogleMap map;
    /**
     * Last location from setLocation; the row does not display it, only centerOnFriend uses it.
     */
    private UserLocation location;

    LegendItemView(View view, Friend friend) {
        if (view == null)
            throw new IllegalArgumentException("view");
        if (friend == null)
            throw new IllegalArgumentException("friend");

        this.view = view;
        this.friend = friend;

        // get the views
        symbolView = view.findViewById(R.id.friend_symbol);
        // Both ids must exist in the inflated layout; the views are looked up once here and
        // reused.
        nameView = view.findViewById(R.id.friend_name_view);

        // connect click listeners
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnFriend();
            }
        });
    }

    private void centerOnFriend() {
        if (map == null)
            return;

        if(location == null)
            return;

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        float zoom = map.getCameraPosition().zoom;
        // Zooms in to at least 15 but keeps a closer zoom the user already chose, e.g. 12 becomes
        // 15 and 17 stays 17.
        if (zoom < 15)
            zoom = 15;

        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(latLng, zoom);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void show() {
        nameView.setText(friend.getName());
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMap(GoogleMap map) {
        this.map = map;
    }

    @Override
    public void setLocation(UserLocation location) {
        this.location = location;
    }

    @Override
    public void setSymbol(Bitmap symbol) {
        // Only the image changes here; the name is set once in show.
        this.symbolView.setImageBitmap(symbol);
    }
}
