/*
 * Declares retry, select, dismiss and refresh callbacks for an implementer to receive.
 */
package app.quabetec;

public interface SyncCallbacks {
    public void onRetry();

    public void onSelect();

    public void onDismiss();

    public void onRefresh();
}
