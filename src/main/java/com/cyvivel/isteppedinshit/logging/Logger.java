package com.cyvivel.isteppedinshit.logging;

/**
 * Sink for errors and free-text messages; implementations choose where they go.
 */
public interface Logger {
    void logError(Throwable exception);
    void logMessage(String message);
}
