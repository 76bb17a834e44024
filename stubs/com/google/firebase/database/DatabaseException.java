// Stand-in for Firebase Realtime Database's DatabaseException: thrown when a value cannot be
// stored or read back as a bean (see ValueMapper), and made from a DatabaseError by toException().
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }

    DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
