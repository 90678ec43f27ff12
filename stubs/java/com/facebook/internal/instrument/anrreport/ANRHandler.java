/*
 * Stand-in for the Facebook SDK's ANRHandler (the Facebook report service can't be reached here):
 * enabling it installs nothing.
 */
package com.facebook.internal.instrument.anrreport;

public final class ANRHandler {
    public static void enable() {
    }
}
