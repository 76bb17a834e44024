package com.cyvivel.isteppedinshit.streetView;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.R;

/**
 * Shows the street view panorama at the LatLng passed in STREET_VIEW_LAT_LNG.
 */
public class StreetViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        setupToolbar();

        final LatLng position = getIntent().getParcelableExtra(
                "com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG");
        SupportStreetViewPanoramaFragment fragment = (SupportStreetViewPanoramaFragment)
                getSupportFragmentManager().findFragmentById(R.id.street_view_panorama);
        fragment.getStreetViewPanoramaAsync(panorama -> panorama.setPosition(position));
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.show_street_view_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
