package com.cyvivel.isteppedinshit.g;

import c.c.b.b.g.c_2;
import c.c.b.b.g.e_2;
import c.c.b.b.g.k;

import com.google.firebase.functions.h_2;
import com.google.firebase.functions.o;

import java.util.Map;

/**
 * Base for the notifiers. It calls the cloud function named by getFunctionName with a parameter
 * map and maps the outcome onto NotificationCallback.
 */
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
     * code and details are set only when that is an h_2, otherwise both are null.
     */
    void callFunctionWithCallback(Map<String, Object> params, final NotificationCallback callback) {
        callFunction(params)
                .c(new e_2<Object>() {
                    @Override
                    public void onComplete(k<Object> task) {
                        if (task.r())
                            callback.onSuccess(task.n());
                        else {
                            Exception ex = task.m();
                            String details = null;
                            String code = null;
                            if (ex instanceof h_2) {
                                h_2 fbEx = (h_2) ex;
                                code = fbEx.b().toString();
                                Object ctnt = fbEx.c();
                                // Missing details become an empty string, so for h_2 errors
                                // details is never null.
                                details = ctnt == null ? "" : ctnt.toString();
                            }

                            callback.onError(ex, details, code);
                        }
                    }
                });
    }

    private k<Object> callFunction(Map<String, Object> params) {
        return functionsAPI
                .getInstance()
                .e(getFunctionName())
                .a(params)
                .i(new c_2<o, Object>() {
                    @Override
                    public Object then(k<o> task) {
                        // A null call result maps to a null value instead of throwing.
                        return task.n() == null ? null : task.n().a();
                    }
                });
    }
}
