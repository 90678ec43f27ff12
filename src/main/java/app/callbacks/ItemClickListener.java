/*
 * Single click callback carrying an item id, its index, and its parent's type and id.
 */
package app.callbacks;

public interface ItemClickListener {
    void onItemClicked(String id, int index, String parentType, String parentId);
}
