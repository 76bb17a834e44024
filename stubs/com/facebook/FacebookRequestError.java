// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph response (see
// GraphServer for the codes); codes -1 when the request could not be answered at all.
package com.facebook;

public final class FacebookRequestError {
    private final int errorCode;
    private final int subErrorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, int subErrorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMessage = errorMessage;
    }

    /** -1 when the error has no sub code. */
    public int getSubErrorCode() {
        return subErrorCode;
    }

    /**
     * Unlike the SDK's text, this leaves out the HTTP status and the error type.
     */
    @Override
    public String toString() {
        return "{errorCode: " + errorCode + ", subErrorCode: " + subErrorCode + ", errorMessage: " + errorMessage + "}";
    }
}
