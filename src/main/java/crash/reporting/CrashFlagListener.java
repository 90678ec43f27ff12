package crash.reporting;

import crashreport.CrashReportHandler;
import crashshield.CrashShieldHandler;
import features.FeatureManager;
import threadcheck.ThreadCheckHandler;

final class CrashFlagListener implements FeatureManager.Callback {
    public static final CrashFlagListener instance = new CrashFlagListener();


    @Override
    public void onCompleted(boolean enabled) {
        // Crash shield and thread check are only enabled alongside crash reporting; a false flag
        // enables nothing.
        if (enabled) {
            CrashReportHandler.Companion.enable();

            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                // CrashAnalyzer is enabled before CrashShieldHandler.
                CrashAnalyzer.enable();
                CrashShieldHandler.enable();
            }
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                ThreadCheckHandler.enable();
            }
        }

    }
}
