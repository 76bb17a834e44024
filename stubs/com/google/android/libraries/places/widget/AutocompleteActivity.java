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
import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bare text box and button stand in for the Places SDK's suggestion list, and nothing is
        // looked up while typing.
        EditText queryText = new EditText(this);
        queryText.setId(android.R.id.edit);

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
    private void search(String query) {
        RectangularBounds bounds = getIntent().getParcelableExtra(Autocomplete.EXTRA_LOCATION_BIAS);
        new Thread(() -> {
            Intent result = new Intent();
            int resultCode = RESULT_ERROR;
            try {
                // The bounds limit the Geocoder's results, while a Places location bias only
                // favours places inside them. Only the first match is asked for, where the Places
                // SDK lets the user pick from a list.
                List<Address> addresses = bounds == null
                        ? new Geocoder(this).getFromLocationName(query, 1)
                        : new Geocoder(this).getFromLocationName(query, 1,
                                bounds.getSouthwest().latitude, bounds.getSouthwest().longitude,
                                bounds.getNortheast().latitude, bounds.getNortheast().longitude);
                if (addresses.isEmpty()) {
                    result.putExtra(Autocomplete.EXTRA_STATUS,
                            new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\""));
                } else {
                    LatLng found = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                    result.putExtra(Autocomplete.EXTRA_PLACE, Place.builder().setLatLng(found).build());
                    resultCode = RESULT_OK;
                }
            } catch (IOException e) {
                result.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()));
            }

            int code = resultCode;
            runOnUiThread(() -> {
                setResult(code, result);
                finish();
            });
        }).start();
    }
}
