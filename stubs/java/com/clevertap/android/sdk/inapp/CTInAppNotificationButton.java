/*
 * Stand-in for CleverTap's in-app message type CTInAppNotificationButton (no in-app messages arrive here).
 */
package com.clevertap.android.sdk.inapp;

public class CTInAppNotificationButton {
}
