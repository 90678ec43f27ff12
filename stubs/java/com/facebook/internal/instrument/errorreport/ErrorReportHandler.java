/*
 * Stand-in for the Facebook SDK's ErrorReportHandler (the Facebook report service can't be reached here):
 * enabling it installs nothing.
 */
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportHandler {
    public static void enable() {
    }
}
