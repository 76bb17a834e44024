// Stand-in for the Places SDK's AutocompleteActivity (the place search overlay): a plain form
// (android.R.id.edit, android.R.id.button1) whose typed text is looked up with
// android.location.Geocoder, within the request's RectangularBounds if it has them. The first
// address found comes back as the Place of a RESULT_OK result; when nothing is found, or the lookup
// fails, the result is RESULT_ERROR with a Status.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private static final int MAX_RESULTS = 5;

    private EditText queryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        queryText = new EditText(this);
        queryText.setId(android.R.id.edit);
        queryText.setSingleLine(true);
        queryText.setHint("Search");

        Button searchButton = new Button(this);
        searchButton.setId(android.R.id.button1);
        searchButton.setText("Search");
        searchButton.setOnClickListener(view -> search(queryText.getText().toString().trim()));

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(queryText);
        form.addView(searchButton);
        setContentView(form);
    }

    /**
     * The Geocoder blocks, so it runs on a worker thread; the result is set on the main thread.
     */
    private void search(final String query) {
        if (query.isEmpty()) {
            return;
        }

        final Intent request = getIntent();
        new Thread(() -> {
            Intent result = new Intent();
            int resultCode;
            try {
                LatLng found = geocode(query, (RectangularBounds) request.getParcelableExtra(
                        Autocomplete.EXTRA_LOCATION_BIAS));
                if (found != null) {
                    result.putExtra(Autocomplete.EXTRA_PLACE, placeOf(found, request));
                    resultCode = RESULT_OK;
                } else {
                    result.putExtra(Autocomplete.EXTRA_STATUS,
                            new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\""));
                    resultCode = RESULT_ERROR;
                }
            } catch (IOException | IllegalArgumentException e) {
                result.putExtra(Autocomplete.EXTRA_STATUS,
                        new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e.getMessage())));
                resultCode = RESULT_ERROR;
            }

            final int code = resultCode;
            runOnUiThread(() -> {
                setResult(code, result);
                finish();
            });
        }, "AutocompleteSearch").start();
    }

    /**
     * The coordinates of the first address that has them, or null.
     */
    private LatLng geocode(String query, RectangularBounds bounds) throws IOException {
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses;
        if (bounds != null) {
            addresses = geocoder.getFromLocationName(query, MAX_RESULTS,
                    bounds.getSouthwest().latitude, bounds.getSouthwest().longitude,
                    bounds.getNortheast().latitude, bounds.getNortheast().longitude);
        } else {
            addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
        }

        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    return new LatLng(address.getLatitude(), address.getLongitude());
                }
            }
        }
        return null;
    }

    /**
     * A Place with the fields the request asked for.
     */
    private static Place placeOf(LatLng latLng, Intent request) {
        List<String> fields = request.getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        Place.Builder builder = Place.builder();
        if (fields != null && fields.contains(Place.Field.LAT_LNG.name())) {
            builder.setLatLng(latLng);
        }
        return builder.build();
    }
}
