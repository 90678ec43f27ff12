/*
 * Stand-in for the Facebook SDK's ThreadCheckHandler (the Facebook report service can't be reached here):
 * enabling it installs nothing.
 */
package com.facebook.internal.instrument.threadcheck;

public final class ThreadCheckHandler {
    public static void enable() {
    }
}
