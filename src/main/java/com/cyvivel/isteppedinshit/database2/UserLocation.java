package com.cyvivel.isteppedinshit.database2;

import android.location.Location;

/**
 * A user's position as stored in the user store: latitude, longitude and the fix time in ms since
 * the epoch. The no-arg constructor and setters let the database read it back.
 */
public class UserLocation {
    private double latitude;
    private double longitude;
    private long time;

    public UserLocation() {
    }

    public UserLocation(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
