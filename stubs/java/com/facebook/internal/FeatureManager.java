/*
 * Stand-in for the Facebook SDK's FeatureManager (the Facebook gatekeeper service can't be
 * reached here): no feature is switched on, and a check answers that at once.
 */
package com.facebook.internal;

public final class FeatureManager {
    public interface Callback {
        void onCompleted(boolean enabled);
    }

    public enum Feature {
        CrashReport,
        ErrorReport,
        AnrReport,
        CrashShield,
        ThreadCheck
    }

    public static void checkFeature(Feature feature, Callback callback) {
        callback.onCompleted(isEnabled(feature));
    }

    public static boolean isEnabled(Feature feature) {
        return false;
    }
}
