package crash.reporting;

import com.facebook.g_2;

import features.FeatureManager;

/**
 * Registers the crash, error and ANR report listeners with their features.
 */
public final class CrashReporting {
    public static final CrashReporting instance = new CrashReporting();

    private CrashReporting() {
    }

    /**
     * Does nothing unless g_2.j() returns true; otherwise each report feature gets its listener,
     * which acts on the boolean passed to onCompleted.
     */
    public static void registerListeners() {
        if (!g_2.j()) {
            return;
        }
        FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashFlagListener.instance);
        FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorFlagListener.instance);
        FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, AnrFlagListener.instance);
    }

}
