// Stand-in for Cloud Functions for Firebase's HttpsCallableReference: call() logs the function's
// name and its data as JSON (android.util.Log, tag "FirebaseFunctions", level INFO) and completes
// with a result whose data is null; Task listeners run on the main looper.
package com.google.firebase.functions;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * The SDK also offers call() without data and setTimeout, which are absent here.
     */
    public Task<HttpsCallableResult> call(Object data) {
        Log.i("FirebaseFunctions", "Called " + name + " with " + JSONObject.wrap(data));
        return Tasks.forResult(new HttpsCallableResult(null));
    }
}
