/*
 * Stand-in for CleverTap's in-app message type CTInAppNotification (no in-app messages arrive here).
 */
package com.clevertap.android.sdk.inapp;

public class CTInAppNotification {
}
