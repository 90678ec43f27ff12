/*
 * Stand-in for the Facebook SDK's CrashShieldHandler (the Facebook report service can't be reached here):
 * enabling it installs nothing.
 */
package com.facebook.internal.instrument.crashshield;

public final class CrashShieldHandler {
    public static void enable() {
    }
}
