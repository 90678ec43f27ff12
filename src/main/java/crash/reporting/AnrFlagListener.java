/*
 * Shared FeatureManager callback that enables the SDK's ANR handler only when the feature check
 * reports true; false does nothing.
 */
package crash.reporting;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.anrreport.ANRHandler;

final class AnrFlagListener implements FeatureManager.Callback {
	public static final AnrFlagListener instance = new AnrFlagListener();

	@Override
	public void onCompleted(boolean enabled) {
		if (enabled) {
			ANRHandler.enable();
		}
	}
}
