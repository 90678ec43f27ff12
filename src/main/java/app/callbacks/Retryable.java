/*
 * Receives a request to retry.
 */
package app.callbacks;

public interface Retryable {
	void onRetry();
}
