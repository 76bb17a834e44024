/*
 * Contract for storing a user's messaging token, with no result returned to callers.
 */
package com.cyvivel.isteppedinshit.database2;

public interface MessagingTokenSaver {
    void saveMessagingToken(String userId, String token);
}
