package crash.reporting;

import com.facebook.FacebookSdk;

import com.facebook.internal.FeatureManager;

/**
 * Registers the crash, error and ANR report listeners with their features.
 */
public final class CrashReporting {
    public static final CrashReporting instance = new CrashReporting();

    private CrashReporting() {
    }

    /**
     * Does nothing unless automatic app-event logging is enabled; otherwise each report feature gets its listener,
     * which acts on the boolean passed to onCompleted.
     */
    public static void registerListeners() {
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            return;
        }
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashFlagListener.instance);
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorFlagListener.instance);
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AnrFlagListener.instance);
    }

}
