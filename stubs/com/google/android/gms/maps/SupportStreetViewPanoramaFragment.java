// Stand-in for Google Maps' SupportStreetViewPanoramaFragment: a Fragment whose placeholder text
// shows the panorama's position instead of street imagery; getStreetViewPanoramaAsync hands its
// StreetViewPanorama over on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportStreetViewPanoramaFragment extends Fragment {

    private final StreetViewPanorama panorama = new StreetViewPanorama(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    /**
     * Posted, so the callback runs after the caller returns (e.g. after the activity's onCreate,
     * when this fragment's view exists).
     */
    public void getStreetViewPanoramaAsync(final OnStreetViewPanoramaReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onStreetViewPanoramaReady(panorama));
    }

    void showPosition(String position) {
        ((TextView) getView()).setText(position);
    }
}
