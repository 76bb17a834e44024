// Stand-in for the Places SDK's Autocomplete: builds the Intent that starts the place search
// (AutocompleteActivity) and reads its result back. The search finds only coordinates, so the
// fields asked for (the app asks for LAT_LNG alone) are not passed on.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    static final String EXTRA_LOCATION_BIAS = "com.google.android.libraries.places.widget.LOCATION_BIAS";
    static final String EXTRA_PLACE = "com.google.android.libraries.places.widget.PLACE";
    static final String EXTRA_STATUS = "com.google.android.libraries.places.widget.STATUS";

    private Autocomplete() {
    }

    /**
     * The place of a RESULT_OK result.
     */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    /**
     * The status of a RESULT_ERROR result.
     */
    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    public static class IntentBuilder {
        private LocationBias locationBias;

        /**
         * Mode and fields are ignored in this stub; the Places SDK uses them to choose the search
         * screen and fill the Place.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setLocationBias(LocationBias locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class).putExtra(EXTRA_LOCATION_BIAS, locationBias);
        }
    }
}
