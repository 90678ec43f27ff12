/*
 * Unchecked exception whose cause is a fresh Throwable created along with it.
 */
package com.calvitra.catalog.exceptions;

public class OptionException extends RuntimeException {

    public OptionException(String message) {
        super(message, new Throwable());
    }
}
