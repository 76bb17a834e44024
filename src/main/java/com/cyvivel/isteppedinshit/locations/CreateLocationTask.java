/*
 * Inserts one location row off the main thread and hands the stored record back on the main
 * thread. A caller passes nine positional values to execute. doInBackground checks their count and
 * types, casts them and calls the repository's insert. onPostExecute passes whatever insert
 * returned, unchanged, to the single callback given at construction. GeofenceLocationCreator uses
 * this task as the first step of creating a location.
 */
package com.cyvivel.isteppedinshit.locations;

import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.UUID;

public class CreateLocationTask extends AsyncTask<Object, Void, GeofenceData> {

    private final LocationRepository repository;
    private final CreateCallback callback;

    public CreateLocationTask(LocationRepository repository, CreateCallback callback) {
        if (repository == null) throw new IllegalArgumentException("repository");
        if (callback == null) throw new IllegalArgumentException("callback");

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public GeofenceData doInBackground(Object... params) {
        if (params == null) throw new IllegalArgumentException("params");
        if (params.length != 9) throw new IllegalArgumentException("Should have 9 arguments");
        if (!(params[0] instanceof Double)) throw new IllegalArgumentException("First parameter should be double");
        if (!(params[1] instanceof Double)) throw new IllegalArgumentException("Second parameter should be double");
        if (!(params[2] instanceof String) && params[2] != null) throw new IllegalArgumentException("Third parameter should be String");
        if (!(params[3] instanceof String) && params[3] != null) throw new IllegalArgumentException("Forth parameter should be String");
        if (!(params[4] instanceof String) && params[4] != null) throw new IllegalArgumentException("Fifth parameter should be String");
        if (!(params[5] instanceof Integer) && params[5] != null) throw new IllegalArgumentException("Sixth parameter should be Integer");
        if (!(params[6] instanceof Boolean) && params[6] != null) throw new IllegalArgumentException("Seventh parameter should be Boolean");
        if (!(params[7] instanceof Boolean) && params[7] != null) throw new IllegalArgumentException("Eight parameter should be Boolean");
        if (!(params[8] instanceof UUID)) throw new IllegalArgumentException("Ninth parameter should be UUID");

        // These casts cannot fail, because each position was type-checked above. The Double,
        // Integer and Boolean values are unboxed into insert's primitive parameters.
        return repository.insert((Double) params[0], (Double) params[1],
                (String) params[2], (String) params[3], (String) params[4],
                (Integer) params[5], (Boolean) params[6], (Boolean) params[7],
                (UUID) params[8]);
    }

    @Override
    public void onPostExecute(GeofenceData result) {
        callback.onCreated(result);
    }

    /**
     * Receives the value insert returned, delivered on the main thread.
     */
    public interface CreateCallback {
        void onCreated(GeofenceData created);
    }
}
