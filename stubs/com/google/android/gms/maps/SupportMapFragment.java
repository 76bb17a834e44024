// Stand-in for Google Maps' SupportMapFragment: a Fragment showing a plain placeholder (one solid
// mid green, on which both the black and the white texts over the map stay readable) instead of a
// rendered map; getMapAsync hands its GoogleMap over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(0xFF5F7F5F);
        return placeholder;
    }

    /**
     * Posted, so the callback runs after the caller returns (e.g. after the activity's onCreate).
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
