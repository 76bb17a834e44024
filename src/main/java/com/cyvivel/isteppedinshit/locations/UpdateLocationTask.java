/*
 * Writes one changed location to the repository on a background thread, then signals completion on
 * the main thread. LocationUpdateController runs its geofence step from that signal.
 */
package com.cyvivel.isteppedinshit.locations;

import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public class UpdateLocationTask extends AsyncTask<GeofenceData, Void, Void> {

    private final LocationRepository repository;
    private final UpdateCallback callback;

    public UpdateLocationTask(LocationRepository repository, UpdateCallback callback) {
        if (repository == null) throw new IllegalArgumentException("repository");
        if (callback == null) throw new IllegalArgumentException("callback");

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(GeofenceData... params) {
        if (params == null) throw new IllegalArgumentException("params");
        if (params.length != 1) throw new IllegalArgumentException("Should call with one parameter");
        if (params[0] == null) throw new IllegalArgumentException("AddressedLocation parameter cannot be null");

        repository.update(params[0]);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.onUpdated();
    }

    public interface UpdateCallback {
        void onUpdated();
    }
}
