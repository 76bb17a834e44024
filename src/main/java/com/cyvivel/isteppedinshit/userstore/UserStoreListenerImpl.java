package com.cyvivel.isteppedinshit.userstore;

import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class UserStoreListenerImpl implements FirebaseDatabaseListener {
    private final DatabaseProvider firebaseDatabaseAPI;
    private DatabaseReference reference;
    private ValueEventListener listener;

    public UserStoreListenerImpl(DatabaseProvider firebaseDatabaseAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
    }

    @Override
    public void listenToUserStore(String userId, String path, ValueEventListener listener) {
        String fullPath = TextUtils.join("/", new String[]{"users", userId, path});
        this.reference = firebaseDatabaseAPI.getInstance().getReference(fullPath);
        this.listener = listener;
        reference.addValueEventListener(listener);
    }

    @Override
    public void stopListening() {
        // Nothing to remove when listenToUserStore never ran.
        if (reference == null) return;
        reference.removeEventListener(listener);
        reference = null;
        listener = null;
    }
}
