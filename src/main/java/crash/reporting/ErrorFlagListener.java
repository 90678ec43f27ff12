/*
 * Shared FeatureManager callback that switches on the SDK's error-report handler when told the
 * feature is enabled; otherwise it does nothing.
 */
package crash.reporting;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

final class ErrorFlagListener implements FeatureManager.Callback {
	public static final ErrorFlagListener instance = new ErrorFlagListener();

	@Override
	public void onCompleted(boolean enabled) {
		if (enabled) {
			ErrorReportHandler.enable();
		}
	}
}
