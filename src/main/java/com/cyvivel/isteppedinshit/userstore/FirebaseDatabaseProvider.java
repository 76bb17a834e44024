package com.cyvivel.isteppedinshit.userstore;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Forwards to the static FirebaseDatabase instance.
 */
public class FirebaseDatabaseProvider implements DatabaseProvider {
    @Override
    public FirebaseDatabase getInstance() {
        return FirebaseDatabase.getInstance();
    }
}
