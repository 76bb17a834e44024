package com.cyvivel.isteppedinshit.userstore;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Seam over the static FirebaseDatabase entry point so callers can substitute it.
 */
public interface DatabaseProvider {
    FirebaseDatabase getInstance();
}
