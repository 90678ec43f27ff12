/*
 * Delivers an OfferInfoResponse once an offer has been loaded.
 */
package app.callbacks;

import com.calvitra.catalog.data.OfferInfoResponse;

public interface OfferListener {
    void onOfferLoaded(OfferInfoResponse info);
}
