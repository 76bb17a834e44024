// Stand-in for Google Maps' SupportStreetViewPanoramaFragment: a Fragment whose placeholder text
// shows the panorama's position instead of street imagery; getStreetViewPanoramaAsync hands its
// StreetViewPanorama over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

public class SupportStreetViewPanoramaFragment extends Fragment {

    private final StreetViewPanorama panorama = new StreetViewPanorama(this);

    public SupportStreetViewPanoramaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setText(describe(panorama.getPosition()));
        return placeholder;
    }

    /**
     * Posted, so the callback runs after the caller returns (e.g. after the activity's onCreate).
     */
    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama));
    }

    void showPosition(LatLng position) {
        View view = getView();
        if (view instanceof TextView) {
            ((TextView) view).setText(describe(position));
        }
    }

    private static String describe(LatLng position) {
        return position == null ? "" : position.toString();
    }
}
