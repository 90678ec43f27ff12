package crash.reporting;

import errorreport.ErrorReportHandler;
import features.FeatureManager;

final class ErrorFlagListener implements FeatureManager.Callback {
	public static final ErrorFlagListener instance = new ErrorFlagListener();

	@Override
	public void onCompleted(boolean enabled) {
		// A false flag leaves error reporting untouched; nothing is disabled here.
		if (enabled) {
			ErrorReportHandler.enable();
		}
	}
}
