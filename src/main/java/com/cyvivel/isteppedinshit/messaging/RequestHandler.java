package com.cyvivel.isteppedinshit.messaging;

/**
 * One action taken for one received push message.
 */
public interface RequestHandler {
    void handle();
}
