// Stand-in for the Places SDK's LocationBias: an area a place search prefers.
package com.google.android.libraries.places.api.model;

import android.os.Parcelable;

public interface LocationBias extends Parcelable {
}
