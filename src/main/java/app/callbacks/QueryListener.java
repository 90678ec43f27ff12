/*
 * Receives a changed query string.
 */
package app.callbacks;

public interface QueryListener {
    void onQueryChanged(String query);
}
