// Stand-in for Firebase Realtime Database's DatabaseError: the error given to a listener that the
// database cancels. The in-process database never cancels a listener, so none is made here.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
