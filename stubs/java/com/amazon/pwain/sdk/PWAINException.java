/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's PWAINException (the service can't be reached here).
 */
package com.amazon.pwain.sdk;

public class PWAINException extends Exception {
    public PWAINException(String reasonCode, String description) {
        super(reasonCode + ": " + description);
    }
}
