package app.network;

import com.calvitra.catalog.contentblocks.model.ContentBlock;

import java.util.HashMap;

/**
 * Receives the product page's content blocks, keyed by section name (see
 * ContentBlocksResponse.getPDPContentBlocks).
 */
public interface ProductListCallbacks {
    void onBlocksLoaded(HashMap<String, ContentBlock> contentBlocks);

    void onDeliveryPincodeSet(String pincode);
}
