/*
 * Stand-in for CleverTap's in-app message type CTInAppAction (no in-app messages arrive here).
 */
package com.clevertap.android.sdk.inapp;

public class CTInAppAction {
}
