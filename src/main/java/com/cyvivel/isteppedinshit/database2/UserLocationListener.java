/*
 * Contract for following one user's stored location until stopListening is called.
 */
package com.cyvivel.isteppedinshit.database2;

public interface UserLocationListener {
    void listenToUserStore(String userId, UserStoreListener listener);
    void stopListening();
}
