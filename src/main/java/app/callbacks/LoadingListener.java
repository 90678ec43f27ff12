/*
 * Signals that loading finished, or that a text message should be shown.
 */
package app.callbacks;

public interface LoadingListener {
    void onLoadFinished();

    void onMessageShown(String text);
}
