/*
 * Deletes one location row by id on a background thread, then signals completion on the main
 * thread through a callback that takes no arguments.
 */
package com.cyvivel.isteppedinshit.locations;

import android.os.AsyncTask;

public class DeleteLocationTask extends AsyncTask<Long, Void, Void> {

    private final LocationRepository repository;
    private final DeleteCallback callback;

    DeleteLocationTask(LocationRepository repository, DeleteCallback callback) {
        if (repository == null) throw new IllegalArgumentException("repository");
        if (callback == null) throw new IllegalArgumentException("callback");

        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Long... params) {
        if (params == null) throw new IllegalArgumentException("params");
        if (params.length != 1) throw new IllegalArgumentException("Should call with one parameter");
        if (params[0] == null) throw new IllegalArgumentException("Parameter cannot be null");

        repository.deleteById(params[0]);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        callback.onDeleted();
    }

    public interface DeleteCallback {
        void onDeleted();
    }
}
