/*
 * Receiver for a loaded list: its title, a raw item list, an error text, or a clear.
 */
package app.callbacks;

import java.util.ArrayList;

public interface ItemsListener {
    void onTitleSet(String name);

    void onItemsLoaded(ArrayList items);

    void onErrorMessage(String error);

    void onClear();
}
