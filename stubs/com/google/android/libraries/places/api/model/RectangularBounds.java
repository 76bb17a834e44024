// Stand-in for the Places SDK's RectangularBounds: a LocationBias between a south-west and a
// north-east corner.
package com.google.android.libraries.places.api.model;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

public final class RectangularBounds implements LocationBias {

    private final LatLng southwest;
    private final LatLng northeast;

    private RectangularBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new RectangularBounds(southwest, northeast);
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        southwest.writeToParcel(out, flags);
        northeast.writeToParcel(out, flags);
    }

    public static final Creator<RectangularBounds> CREATOR = new Creator<RectangularBounds>() {
        @Override
        public RectangularBounds createFromParcel(Parcel in) {
            LatLng southwest = LatLng.CREATOR.createFromParcel(in);
            return new RectangularBounds(southwest, LatLng.CREATOR.createFromParcel(in));
        }

        @Override
        public RectangularBounds[] newArray(int size) {
            return new RectangularBounds[size];
        }
    };
}
