// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph response (see
// GraphServer), or of a request that could not be answered at all (HTTP status and codes -1).
package com.facebook;

public final class FacebookRequestError {
    private final int requestStatusCode;
    private final int errorCode;
    private final int subErrorCode;
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(int requestStatusCode, int errorCode, int subErrorCode, String errorType, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /** -1 when the error has no sub code. */
    public int getSubErrorCode() {
        return subErrorCode;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + requestStatusCode + ", errorCode: " + errorCode + ", subErrorCode: " + subErrorCode
                + ", errorType: " + errorType + ", errorMessage: " + errorMessage + "}";
    }
}
