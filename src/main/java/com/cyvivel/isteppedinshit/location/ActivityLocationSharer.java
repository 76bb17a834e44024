/*
 * Shares a location as plain text through the system chooser. Both public methods compose a
 * message with buildShareMessage. It fills a string resource with a title, coordinates formatted
 * by the CoordinateFormatter, an optional address line and the app name. startShareChooser then
 * launches an ACTION_SEND chooser for result on the held activity.
 */
package com.cyvivel.isteppedinshit.location;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.c.GeofenceData;

public class ActivityLocationSharer implements LocationSharer {

  private Activity activity;
  private int requestCode;
  private CoordinateFormatter coordinateFormatter;

  /**
   * The activity and formatter are required. requestCode comes back to that activity's
   * onActivityResult when the chooser returns.
   */
  public ActivityLocationSharer(Activity contextActivity,
      int requestCode,
      CoordinateFormatter locationConverter) {

    if (contextActivity == null) {
      throw new IllegalArgumentException("contextActivity");
    }

    if (locationConverter == null) {
      throw new IllegalArgumentException("locationConverter");
    }

    this.activity = contextActivity;
    this.requestCode = requestCode;
    this.coordinateFormatter = locationConverter;
  }

  /**
   * Builds a text/plain ACTION_SEND intent with the message as EXTRA_TEXT and the subject as
   * EXTRA_SUBJECT.
   */
  private static Intent createShareIntent(String subject, String text) {
    Intent sharingIntent = new Intent();
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    sharingIntent.setType("text/plain");

    return sharingIntent;
  }

  private String buildShareMessage(double latitude,
      double longitude,
      String address,
      String title) {

    // When address is null the address line is left out entirely. Otherwise it becomes a
    // newline followed by the address label and the value.
    String addressMessage = address != null ? "\n" +
        String.format("%1$s %2$s", activity.getString(R.string.address), address) : "";

    // Format arguments, in order: title, latitude, longitude, address line, app name.
    return String.format(activity.getString(R.string.share_location_message_format),
            title,
            coordinateFormatter.formatLatitude(latitude),
            coordinateFormatter.formatLongitude(longitude),
            addressMessage,
            activity.getString(R.string.app_name));
  }

  private void startShareChooser(String subject, String text) {
    Intent shareIntent = Intent.createChooser(createShareIntent(subject, text),
        activity.getString(R.string.share_location_title));

    activity.startActivityForResult(shareIntent, requestCode);
  }

  @Override
  public void shareAddressedLocation(GeofenceData addressedLocation) {

    // A named location is prefixed with its name and ": ", while an unnamed one gets an empty
    // title.
    String prefix =
        addressedLocation.getName() == null ? "" : addressedLocation.getName() + ": ";

    String message = buildShareMessage(addressedLocation.getLatitude(),
        addressedLocation.getLongitude(),
        addressedLocation.getId(),
        prefix);

    startShareChooser(activity.getString(R.string.share_other_location_subject), message);
  }

  @Override
  public void shareCurrentLocation(Location location, String address) {

    // With no location there is nothing to share, so no chooser opens.
    if (location == null) {
      return;
    }

    String message = buildShareMessage(location.getLatitude(),
        location.getLongitude(),
        address,
        activity.getString(R.string.i_am_at));

    startShareChooser(activity.getString(R.string.share_current_location_subject), message);
  }
}
