/*
 * Returns the default FirebaseFunctions instance on every call, with no caching of its own.
 */
package com.cyvivel.isteppedinshit.g;

public class FunctionsProvider implements FunctionsInstanceProvider {
    @Override
    public com.google.firebase.functions.FirebaseFunctions getInstance() {
        return com.google.firebase.functions.FirebaseFunctions.getInstance();
    }
}
