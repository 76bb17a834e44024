// Stand-in for the Facebook SDK's FacebookException: the error given to a FacebookCallback.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
