/*
 * Launches StreetViewActivity through Robolectric with a LatLng in its intent, then reads the
 * panorama fragment's text, the action-bar title and whether the home item finishes the activity.
 */
package com.cyvivel.isteppedinshit.streetView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvivel.isteppedinshit.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreetViewActivityTest {

    // The panorama shows the LatLng it was given; the toolbar's up arrow leaves
    @Test
    public void showsPanoramaAtGivenPositionAndNavigatesUp() {
        LatLng position = new LatLng(48.8584, 2.2945);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreetViewActivity.class)
                .putExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG", position);
        StreetViewActivity activity = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        // setup() takes the activity to resumed; idling the main looper then runs the work it
        // posted, such as fragment transactions, before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView panorama = (TextView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.street_view_panorama).getView();
        assertEquals(position.toString(), panorama.getText().toString());
        assertEquals("Street view", activity.getSupportActionBar().getTitle().toString());

        // clickMenuItem hands android.R.id.home to the activity's menu handling; isFinishing turns
        // true once finish() has been called.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
