package crash.reporting;

import anrreport.AnrHandler;
import features.FeatureManager;

final class AnrFlagListener implements FeatureManager.Callback {
	public static final AnrFlagListener instance = new AnrFlagListener();

	@Override
	public void onCompleted(boolean enabled) {
		// A false flag leaves ANR reporting untouched; nothing is disabled here.
		if (enabled) {
			AnrHandler.enable();
		}
	}
}
