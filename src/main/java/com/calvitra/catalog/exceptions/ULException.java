/*
 * Checked base exception, extended by RestException, with no-argument and message-plus-cause
 * constructors.
 */
package com.calvitra.catalog.exceptions;

public class ULException extends Exception {
    public ULException() {
        super();
    }

    public ULException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
