package com.cyvivel.isteppedinshit.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendLocation;

/**
 * Builds marker info window content from the info_window layout.
 */
public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final LayoutInflater inflater;

    public MarkerInfoWindowAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    // Use default InfoWindow frame
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }


    @Override
    public View getInfoContents(Marker marker) {
        // A null marker gets no view, and so does one whose getTag() value's class is exactly
        // FriendLocation. Subclasses of FriendLocation are not excluded.
        if (marker == null)
            return null;

        // Friend markers are not handled by this adapter
        if (marker.getTag() != null && marker.getTag().getClass() == FriendLocation.class)
            return null;

        // Getting view from the layout file info_window.xml
        View view = inflater.inflate(R.layout.info_window, null);

        // The layout must contain title and snippet, or findViewById returns null and setText
        // throws.
        TextView title = view.findViewById(R.id.title);
        title.setText(marker.getTitle());

        TextView snippet = view.findViewById(R.id.snippet);
        snippet.setText(marker.getSnippet());

        return view;
    }

}
