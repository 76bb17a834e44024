// Stand-in for Cloud Functions for Firebase's FirebaseFunctionsException: a failed call's status
// code and details. The stand-in's calls do not fail, so none is made here and Code names no code.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {
    /**
     * The SDK's enum lists status codes such as NOT_FOUND and INTERNAL; this one is empty.
     */
    public enum Code {
    }

    private final Code code;
    private final Object details;

    private FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
