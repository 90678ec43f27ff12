/*
 * Shared FeatureManager callback for the crash-report feature. When enabled, it turns on crash
 * handling, then adds crash shielding and thread checks only if their own features are also on.
 */
package crash.reporting;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.internal.instrument.threadcheck.ThreadCheckHandler;

final class CrashFlagListener implements FeatureManager.Callback {
    public static final CrashFlagListener instance = new CrashFlagListener();


    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            // Runs first, whatever the two sub-features below report.
            CrashHandler.Companion.enable();

            if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                // ExceptionAnalyzer is enabled before CrashShieldHandler.
                ExceptionAnalyzer.enable();
                CrashShieldHandler.enable();
            }
            // Checked separately from CrashShield, so either one can be on alone.
            if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
                ThreadCheckHandler.enable();
            }
        }

    }
}
