/*
 * Base for calling one named Firebase callable function and reporting the outcome through a
 * NotificationCallback. Subclasses supply only the function name. callFunction fetches a
 * FirebaseFunctions instance from the provider on each call, invokes the function with the
 * parameter map and unwraps the result's data. callFunctionWithCallback then turns the finished
 * task into onSuccess or onError.
 */
package com.cyvivel.isteppedinshit.g;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.Map;

abstract class CloudFunctionCaller {

    private final FunctionsInstanceProvider functionsAPI;

    CloudFunctionCaller(FunctionsInstanceProvider functionsAPI) {
        if (functionsAPI == null)
            throw new IllegalArgumentException("functionsAPI");

        this.functionsAPI = functionsAPI;
    }

    abstract String getFunctionName();

    /**
     * callback must not be null. It gets onSuccess with the result, or onError with the exception;
     * code and details are set only when that is a FirebaseFunctionsException, otherwise both are null.
     */
    void callFunctionWithCallback(Map<String, Object> params, final NotificationCallback callback) {
        // Registered without an executor, so the listener, and with it the callback, runs on the
        // main thread.
        callFunction(params)
                .addOnCompleteListener(new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        if (task.isSuccessful())
                            callback.onSuccess(task.getResult());
                        else {
                            Exception ex = task.getException();
                            String details = null;
                            String code = null;
                            if (ex instanceof FirebaseFunctionsException) {
                                FirebaseFunctionsException fbEx = (FirebaseFunctionsException) ex;
                                // The code is the enum constant's name, such as NOT_FOUND.
                                code = fbEx.getCode().toString();
                                Object rawDetails = fbEx.getDetails();
                                // Missing details become an empty string, so for FirebaseFunctionsException errors
                                // details is never null.
                                details = rawDetails == null ? "" : rawDetails.toString();
                            }

                            callback.onError(ex, details, code);
                        }
                    }
                });
    }

    private Task<Object> callFunction(Map<String, Object> params) {
        // The provider is asked for an instance on every call rather than once at construction.
        return functionsAPI
                .getInstance()
                .getHttpsCallable(getFunctionName())
                .call(params)
                .continueWith(new Continuation<HttpsCallableResult, Object>() {
                    @Override
                    public Object then(Task<HttpsCallableResult> task) {
                        // On a failed call getResult throws, so the continued task fails too and
                        // onComplete takes the error branch.
                        return task.getResult() == null ? null : task.getResult().getData();
                    }
                });
    }
}
