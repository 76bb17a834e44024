/*
 * Builds GPS Location objects and feeds them through Robolectric's shadow LocationManager, so code
 * under test receives them the way it would receive device readings.
 */
package com.cyvivel.isteppedinshit;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Location fixes as the device's GPS reports them, through Robolectric's LocationManager. */
public final class Fixes {
    private Fixes() {
    }

    /** A GPS fix at the given place, timed now. */
    public static Location at(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime nanos are stamped with the current
        // instant, so an age computed from either clock is near zero.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Reports a fix at the given place and runs the work it posts. */
    public static void report(double latitude, double longitude, float accuracy) {
        // simulateLocation reaches only listeners already registered with this LocationManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .simulateLocation(at(latitude, longitude, accuracy));
        // Idling the main looper delivers the location to those listeners before report returns,
        // so callers can assert on the result at once.
        shadowOf(getMainLooper()).idle();
    }
}
