package listeners;

import java.util.HashMap;

/**
 * Receives the promotional banners of a listing, keyed by their place in the list (see
 * ContentBlocksResponse.getListingContentBlocks), or the message of a failed load.
 */
public interface ProductListCallbacks {
    void onLoadFailed(String message);

    void onItemsLoaded(HashMap pages);
}
