/*
 * Item add and remove notifications, each passing an int count.
 */
package app.callbacks;

public interface ItemCountListener {
    void onItemAdded(int count);

    void onItemRemoved(int count);
}
