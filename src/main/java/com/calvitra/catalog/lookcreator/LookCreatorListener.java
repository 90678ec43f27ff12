/*
 * Collects the callbacks a look-creator host receives. The interface extends the touch callback
 * and the click, long-click and delivery listeners, and adds notifications for selections,
 * loading, titles, counts and refresh. LookCreatorView passes one instance to its touch listener,
 * registers it for clicks and long clicks, and keeps it as the callback listener for its image
 * loads.
 */
package com.calvitra.catalog.lookcreator;

import android.view.View;

import app.callbacks.DeliveryListener;

import com.bumptech.glide.request.target.SimpleTarget;

import com.calvitra.catalog.api2.model.Inspiration;

import java.util.HashMap;
import java.util.List;

public interface LookCreatorListener extends LookCreatorTouchListener.TouchCallback, View.OnClickListener, DeliveryListener, View.OnLongClickListener {


    void onItemSelected(int productId);

    void onLookCreatorLoaded(List data, List allData, List currentList);

    void onTaxonSelected(String taxonId);

    void onInspirationSelected(Inspiration inspiration);

    void onInspirationClicked(Inspiration inspiration);

    public void dismissProgress();

    void onImageSelected(String url, int imageId);

    void onProductsLoaded(List products, HashMap categories, List categoryOrder);

    void onCategoryChanged(int position);

    public void onTitleChanged(String title);

    public void onCountChanged(int count);

    void onRefresh();

    /**
     * Hands over the target of a background load, so the host holds it until the load is done.
     */
    void registerBackgroundTarget(String url, SimpleTarget target);

}
