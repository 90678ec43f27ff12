/*
 * Stand-in for the Facebook SDK's FacebookRequestError (the Facebook service can't be reached
 * here).
 */
package com.facebook;

public class FacebookRequestError {
    private final String errorMessage;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorUserMessage() {
        return null;
    }
}
