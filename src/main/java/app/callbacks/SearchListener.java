/*
 * Search contract that joins query and product-search callbacks with start and clear events.
 */
package app.callbacks;

public interface SearchListener extends QueryListener, ProductSearchListener {
    void onSearchStarted();

    void onSearchCleared();
}
