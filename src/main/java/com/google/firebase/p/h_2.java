package com.google.firebase.p;

/**
 * Publishes the user-agent string of the libraries in use.
 */
public interface h_2 {
    String a();
}
