// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-process tree of
// FirebaseDatabase; writes apply at once and their Tasks succeed, listeners are answered on the
// main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Stores String, Boolean, Long, Double and beans (see ValueMapper); null deletes the node. */
    public Task<Void> setValue(Object value) {
        // The write and its Task are complete before this returns; Firebase completes the Task
        // only when the server confirms the write.
        return database.setValue(path, value);
    }

    public Task<Void> removeValue() {
        return database.setValue(path, null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
