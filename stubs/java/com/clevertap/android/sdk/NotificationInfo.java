/*
 * Stand-in for CleverTap's NotificationInfo: whether a push came from CleverTap.
 */
package com.clevertap.android.sdk;

public class NotificationInfo {
    public final boolean fromCleverTap;

    NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
