/*
 * Lets the user report the current spot: the report button, or an intent extra that starts it
 * automatically, runs the base class's location flow, and the footer text shows each stage while
 * the button stays disabled. Incoming fixes are filtered by an attempt counter and an accuracy
 * limit; the first accepted fix stops updates and is sent to the locations screen as an intent
 * extra. The searching flag links onStop and onStart so a search interrupted by hiding the screen
 * restarts from the permission check when it reappears.
 */
package com.cyvivel.isteppedinshit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.cyvivel.isteppedinshit.b.LinkOpener;
import com.cyvivel.isteppedinshit.b.LinkProvider;
import com.cyvivel.isteppedinshit.shitLocations.ShitLocationsActivity;

public class ReportShitActivity extends BaseLocationActivity {
    /**
     * Accuracy radius in meters, as returned by Location.getAccuracy; a fix at or under this
     * passes.
     */
    private final static float NOT_ACCURATE_ENOUGH = 500f;
    private final LinkProvider linkProvider = new LinkOpener();
    private TextView footerTextView;
    private Button reportButton;
    /**
     * Counts rejected fixes in the current search; onLocationSearchStarted resets it to zero.
     */
    private int accuracyAttempts = 0;
    /**
     * True from the start of a location search until a fix is taken, also while onStop has paused
     * the search.
     */
    private boolean searching;

    @Override
    protected LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        long interval = 1000;
        request.setInterval(interval);
        request.setFastestInterval(interval);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    @Override
    protected void onLocationSettingsCheck() {
        showStatusMessage(getResources().getString(R.string.checking_settings));
        disableReportButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_shit);
        footerTextView = findViewById(R.id.footer_text_view);
        reportButton = findViewById(R.id.report_shit_button);
        setupProLink();
        setupOptionalViews();
        // Extra set by the launching intent to start a report without a tap; reportShit does not
        // use its view argument, so null is fine.
        if (getIntent().getBooleanExtra("com.cyvivel.isteppedinshit.AUTOMATED_GET_LOCATION", false)) {
            reportShit(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A search that onStop ended runs again when the screen is shown again.
        if (searching) {
            // startReport re-runs the whole flow, so permission and settings are checked again
            // before updates resume.
            startReport();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A running search ends here, so no fix arrives while the screen is hidden.
        stopReport();
        // Clears the busy state so the screen is usable when shown again, unless onStart runs the
        // search again.
        resetReportButton();
        showStatusMessage("");
    }

    @Override
    protected void onPermissionDenied() {
        showErrorMessage(getResources().getString(R.string.location_permission_denied));
        resetReportButton();
    }

    @Override
    protected void onSettingsUnavailable() {
        showErrorMessage(getResources().getString(R.string.location_settings_unavailable));
        resetReportButton();
    }

    public void reportShit(View view) {
        this.startReport();
    }

    @Override
    public void onLocationReceived(Location location) {
        if (location == null) {
            showLocationNotFound();
            return;
        }
        // The first fix is always skipped; later fixes are taken once accurate enough
        if (isFirstAttempt() || !isAccurateEnough(location)) {
            // Example: fixes at 800 m, 800 m, 800 m, 800 m raise the count to 1, 2, 3, then the
            // fourth is taken because the count is 3; a 20 m second fix is taken at count 1.
            accuracyAttempts++;
            showStatusMessage(getResources().getString(R.string.getting_accurate_location));
            return;
        }
        // Cleared before stopReport so onStart will not restart a finished search.
        searching = false;
        this.stopReport();
        openLocationsScreen(location);
    }

    @Override
    protected void onLocationSearchStarted() {
        showStatusMessage(getResources().getString(R.string.getting_location));
        disableReportButton();
        // Reset here, after settings are satisfied, so each new search, including one restarted by
        // onStart, skips its first fix again.
        searching = true;
        accuracyAttempts = 0;
    }

    @Override
    protected void onPermissionCheckStarted() {
        showStatusMessage(getResources().getString(R.string.checking_permissions));
        disableReportButton();
    }

    private void showLocationNotFound() {
        showErrorMessage(getResources().getString(R.string.location_not_found));
        resetReportButton();
    }

    private void disableReportButton() {
        reportButton.setEnabled(false);
    }

    private void showErrorMessage(String message) {
        footerTextView.setText(message);
        footerTextView.setTextColor(Color.RED);
    }

    private void showStatusMessage(String message) {
        footerTextView.setText(message);
        footerTextView.setTextColor(Color.GRAY);
    }

    private void resetReportButton() {
        reportButton.setText(R.string.report_button_text);
        reportButton.setEnabled(true);
    }

    private boolean isFirstAttempt() {
        return accuracyAttempts == 0;
    }

    // After 3 attempts any fix is accepted
    private boolean isAccurateEnough(Location location) {
        return location.getAccuracy() <= NOT_ACCURATE_ENOUGH
                || accuracyAttempts >= 3;
    }

    private void openLocationsScreen(Location location) {
        Intent intent = new Intent(this, ShitLocationsActivity.class);
        intent.putExtra("com.cyvivel.isteppedinshit.LOCATION", location);
        startActivity(intent);
    }

    private void setupOptionalViews() {
    }

    private void setupProLink() {
        TextView goProTextView = findViewById(R.id.link_to_pro);
        this.setupLinkHandler(goProTextView, getString(R.string.where_am_i_pro_package_name));
    }

    private void setupLinkHandler(TextView textView, final String packageName) {
        // The underline flag is OR-ed into the existing flags so other paint settings stay.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // packageName is final so the anonymous listener can capture it.
                linkProvider.openInStore(ReportShitActivity.this, packageName);
            }
        });
    }
}
