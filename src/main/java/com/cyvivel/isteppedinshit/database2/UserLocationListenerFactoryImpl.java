/*
 * Builds UserLocationListenerImpl objects, each wrapping a new UserStoreListenerImpl over the
 * shared DatabaseProvider.
 */
package com.cyvivel.isteppedinshit.database2;

import com.cyvivel.isteppedinshit.userstore.DatabaseProvider;
import com.cyvivel.isteppedinshit.userstore.UserStoreListenerImpl;

public class UserLocationListenerFactoryImpl implements UserLocationListenerFactory {
    private final DatabaseProvider firebaseDatabaseAPI;

    public UserLocationListenerFactoryImpl(DatabaseProvider firebaseDatabaseAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
    }

    @Override
    public UserLocationListener createUserLocationListener() {
        // A new UserStoreListenerImpl is made on every call, so no two returned listeners share
        // that object or its stopListening.
        return new UserLocationListenerImpl(new UserStoreListenerImpl(firebaseDatabaseAPI));
    }
}
