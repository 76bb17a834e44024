package com.cyvivel.isteppedinshit.userstore;

import com.google.firebase.database.ValueEventListener;

/**
 * Listens continuously to users/<userId>/<path> until stopListening.
 */
public interface FirebaseDatabaseListener {
    void listenToUserStore(String userId, String path, ValueEventListener listener);
    void stopListening();
}
