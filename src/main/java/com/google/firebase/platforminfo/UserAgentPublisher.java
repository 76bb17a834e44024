/*
 * Single-method interface; DefaultUserAgentPublisher implements it from the registered library
 * versions.
 */
package com.google.firebase.platforminfo;

/**
 * Publishes the user-agent string of the libraries in use.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
