/*
 * Anything that can be asked to refresh itself.
 */
package app.callbacks;

public interface Refreshable {
    void refresh();
}
