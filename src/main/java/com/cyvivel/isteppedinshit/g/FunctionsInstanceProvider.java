/*
 * Supplies the FirebaseFunctions instance used for cloud function calls.
 */
package com.cyvivel.isteppedinshit.g;

public interface FunctionsInstanceProvider {
    com.google.firebase.functions.FirebaseFunctions getInstance();
}
