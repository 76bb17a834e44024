/*
 * Reads every stored location on a background thread and delivers the list to a callback on the
 * main thread.
 */
package com.cyvivel.isteppedinshit.locations;

import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.List;

public class LoadLocationsTask extends AsyncTask<Void, Void, List<GeofenceData>> {

    private final LocationRepository repository;
    private final LoadCallback callback;

    public LoadLocationsTask(LocationRepository repository, LoadCallback callback) {
        if (repository == null) throw new IllegalArgumentException("repository");
        if (callback == null) throw new IllegalArgumentException("callback");

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public List<GeofenceData> doInBackground(Void... voids) {
        return repository.findAll();
    }

    @Override
    public void onPostExecute(List<GeofenceData> result) {
        callback.onLoaded(result);
    }

    public interface LoadCallback {
        void onLoaded(List<GeofenceData> locations);
    }
}
