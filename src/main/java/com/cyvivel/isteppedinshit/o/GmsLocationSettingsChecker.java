/*
 * Asks Google Play services whether the device's location settings satisfy a LocationRequest and
 * reports the outcome to a SettingsListener. Both entry points validate their arguments, build a
 * LocationSettingsRequest, get a SettingsClient from the injected provider and attach a
 * SettingsCompleteListener to the asynchronous check. A passing check calls onSettingsSatisfied.
 * When the user could fix the settings, the activity variant launches the system resolution dialog
 * with request code 1 and reports nothing further. The context variant has no activity, so it
 * reports that case through onSettingsFailed, as it does every other failure.
 */
package com.cyvivel.isteppedinshit.o;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.logging.Logger;

public class GmsLocationSettingsChecker implements LocationSettingsChecker {

    private final Logger logger;
    private final SettingsClientProvider settingsClientProvider;

    public GmsLocationSettingsChecker(Logger logger, SettingsClientProvider settingsClientProvider) {
        if(logger == null)
        {
            throw new IllegalArgumentException("logger");
        }

        if(settingsClientProvider == null)
        {
            throw new IllegalArgumentException("locationSettingsAPI");
        }

        this.logger = logger;
        this.settingsClientProvider = settingsClientProvider;
    }

    private LocationSettingsRequest buildSettingsRequest(LocationRequest locationRequest)
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        return builder.build();
    }

    private Task<LocationSettingsResponse> settingsTaskForActivity(Activity activity, LocationRequest locationRequest)
    {
        SettingsClient settingsClient = settingsClientProvider.createSettingsClientForActivity(activity);
        return settingsClient.checkLocationSettings(buildSettingsRequest(locationRequest));
    }

    private Task<LocationSettingsResponse> settingsTask(Context context, LocationRequest locationRequest)
    {
        SettingsClient settingsClient = settingsClientProvider.createSettingsClient(context);
        return settingsClient.checkLocationSettings(buildSettingsRequest(locationRequest));
    }

    @Override
    public void checkSettings(SettingsListener settingRequester,
                              LocationRequest locationRequest, Context context) {
        if(settingRequester == null)
        {
            throw new IllegalArgumentException("settingRequester");
        }

        if(locationRequest == null)
        {
            throw new IllegalArgumentException("locationRequest");
        }

        if(context == null)
        {
            throw new IllegalArgumentException("context");
        }

        // A null activity makes a resolvable failure fall through to onSettingsFailed instead of
        // showing a dialog.
        settingsTask(context, locationRequest).addOnCompleteListener(
            new SettingsCompleteListener(settingRequester, null));
    }

    @Override
    public void checkSettingsForActivity(SettingsListener settingRequester, LocationRequest locationRequest, Activity context) {
        if(settingRequester == null)
        {
            throw new IllegalArgumentException("settingRequester");
        }

        if(locationRequest == null)
        {
            throw new IllegalArgumentException("locationRequest");
        }

        if(context == null)
        {
            throw new IllegalArgumentException("context");
        }

        // Passing the activity enables the resolution dialog; its outcome comes back through that
        // activity's result for request code 1, not through the SettingsListener.
        settingsTaskForActivity(context, locationRequest).addOnCompleteListener(
            new SettingsCompleteListener(settingRequester, context));
    }

    /**
     * One instance per check. It holds the listener and the optional activity that decides whether
     * a resolution may be shown, and as an inner class it uses the outer logger.
     */
    private class SettingsCompleteListener implements OnCompleteListener<LocationSettingsResponse> {

        private final SettingsListener listener;
        private final Activity activity;

        SettingsCompleteListener(SettingsListener settingRequester, Activity activity)
        {
            this.listener = settingRequester;
            this.activity = activity;
        }

        @Override
        public void onComplete(Task<LocationSettingsResponse> task) {
            try {
                // Rethrows a failure of type ApiException; returning normally means the settings
                // already satisfy the request.
                task.getResult(ApiException.class);
                listener.onSettingsSatisfied();
            } catch (ApiException exception) {

                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        if(activity != null)
                        {
                            try {
                                // RESOLUTION_REQUIRED normally comes as a ResolvableApiException;
                                // if it does not, the cast failure is only logged.
                                ResolvableApiException resolvable = (ResolvableApiException) exception;
                                resolvable.startResolutionForResult(activity, 1);
                            } catch (IntentSender.SendIntentException sendEx) {
                                logger.logError(sendEx);
                            }
                            catch(ClassCastException castEx)
                            {
                                logger.logError(castEx);
                            }
                            // Returns without calling the listener, whether the dialog started or
                            // the attempt failed and was logged.
                            return;
                        }
                        // no activity to show the resolution: report failure
                    default:
                        listener.onSettingsFailed();
                        break;
                }
            }
        }
    }
}
