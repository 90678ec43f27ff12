/*
 * Stand-in for the Facebook SDK's CrashHandler (the Facebook report service can't be reached
 * here): enabling it installs nothing.
 */
package com.facebook.internal.instrument.crashreport;

public final class CrashHandler {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void enable() {
        }
    }
}
