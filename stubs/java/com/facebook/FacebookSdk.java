/*
 * Stand-in for the Facebook SDK's FacebookSdk settings (the Facebook service can't be reached
 * here): automatic app-event logging is on, the SDK's default.
 */
package com.facebook;

public final class FacebookSdk {
    public static boolean getAutoLogAppEventsEnabled() {
        return true;
    }
}
