/*
 * Checked ULException that also carries an integer status code, which stays 0 unless setStatusCode
 * is called after construction.
 */
package com.calvitra.catalog.exceptions;

public class RestException extends ULException {
    private int statusCode;

    public RestException() {
        super();
    }

    public RestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
