/*
 * Screen lifecycle hooks for view ready, refresh requested, and done.
 */
package app.callbacks;

public interface ScreenListener {
	void onViewReady();

	void onRefreshRequested();

	void onDone();
}
