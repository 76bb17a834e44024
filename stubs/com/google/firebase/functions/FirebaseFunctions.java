// Stand-in for Cloud Functions for Firebase's FirebaseFunctions: callable functions are not run
// anywhere; each call is logged (see HttpsCallableReference) and succeeds.
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    private FirebaseFunctions() {
    }

    /**
     * Unlike the SDK, there is no overload taking a FirebaseApp or a region.
     */
    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
