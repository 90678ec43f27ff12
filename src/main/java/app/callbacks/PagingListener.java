/*
 * Paging requests: one asks for more items, the other for a reload.
 */
package app.callbacks;

public interface PagingListener {

    void onLoadMore();

    void onReload();
}
