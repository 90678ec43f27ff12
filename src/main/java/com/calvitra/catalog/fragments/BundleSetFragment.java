/*
 * Shows the products tagged on an inspiration image as a two-column grid under a full-width
 * header, lets the user tick items and shows the total of the ticked ones. onCreateView reads the
 * parcelable "inspiration" argument, creates the products, checkedStates and variantSelections
 * lists that the adapter also holds, loads the header image, registers local broadcast receivers
 * and calls fetchProducts. When products arrive, each is given a checked state from its stock,
 * tagged variant ids become VariantSelection entries whose quantity counts repeated tags, and
 * local totals are shown before a server bundle price replaces them. Ticks, likes, wishlist
 * actions and context-menu choices come back through listener callbacks, and the add-to-cart
 * button passes the ticked variant quantities on. Receivers registered in onCreateView are removed
 * in onDestroyView.
 */
package com.calvitra.catalog.fragments;

import app.catalog.ui.InspirationAdapter3;
import app.api.CalviTraApi;
import app.fragments.AlertDialogFragment;
import app.callbacks.ScreenListener;
import app.res.ColorRes;
import app.res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.StringRes;
import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calvitra.catalog.BundleFullScreenActivity;
import com.calvitra.catalog.OrderDetailsActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;
import com.calvitra.catalog.data.BundlePriceResponse;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.service.LikeSyncService;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.IconTextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BundleSetFragment extends Fragment implements InspirationAdapter3.InspirationActionListener,
        ScreenListener, ProductContextDialog.ProductActionListener {
    /**
     * Sum of price times quantity over checked products, computed locally by refreshTotals and
     * later replaced by the server's bundle price.
     */
    private int bundlePrice;
    /**
     * The total actually shown in totalPriceText; set locally first, then by the server response.
     */
    private int discountedPrice;
    /**
     * products and checkedStates are index-aligned (row i of one matches row i of the other),
     * while variantSelections is looked up by variant id; all three list objects are handed to the
     * adapter, so they are filled in place and never reassigned.
     */
    private List<Product> products;
    private List<Boolean> checkedStates;
    private List<VariantSelection> variantSelections;
    private Inspiration inspiration;
    private InspirationAdapter3 adapter;
    private View headerView;
    private View contentContainer;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView totalPriceText;
    private FontedButton addToCartButton;

    private void setHeaderAlpha(float a) {
        headerView.setAlpha(a);
    }

    /**
     * Sends a plain-text share intent whose text ends with the inspiration's URL.
     */
    private void shareInspiration() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out what I found on Maple Home! " + inspiration.getUrl());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void openOrders() {
        startActivity(new Intent(getActivity(), OrderDetailsActivity.class));
    }

    /**
     * The dialog calls back onProductAction on this fragment, which opens the product with
     * fromDialog set to true.
     */
    private void showProductContextMenu(Product product) {
        final ProductContextDialog contextDialog = ProductContextDialog.newInstance(product);
        contextDialog.setListener(BundleSetFragment.this);
        contextDialog.show(getFragmentManager(), "com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
    }

    /**
     * Registers this fragment as the dialog's listener; onDone below launches login with request
     * code 10, which onActivityResult handles by redrawing the list.
     */
    private void showLoginAlert() {
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(null,
                getString(StringRes.loginAlertMessage), getString(StringRes.loginAlertConfirm),
                getString(StringRes.loginAlertCancel), null, true, false);
        alertDialog.setActionListener(this);
        alertDialog.show(getFragmentManager(), "loginAlertDialog");
    }

    private void openProduct(Product product, boolean fromDialog) {
        // The null check comes first because equals is called on the template; only an exact
        // "Wardrobe" template goes to the store listing instead of the detail screen.
        if (product.getProductTemplate() != null && product.getProductTemplate().equals("Wardrobe")) {
            AppUtils.openPlayStoreListing(getActivity());
        } else {
            ProductDetailsActivity.startById(getActivity(), product.getProductId(),
                    product.getId(), product.getSku(), "", fromDialog);
        }
    }

    /**
     * refreshReceiver is only assigned in registerReceivers, so it stays null if onCreateView
     * returned before that call; one unregister removes it from both filters it was registered
     * with.
     */
    private void unregisterReceivers() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Matches the product's id against variant ids, since products are fetched by variant id; only
     * the selected flag changes, the quantity is left as it was.
     */
    private void updateSelection(Product product, boolean checked) {
        for (int i = 0; i < variantSelections.size(); i++) {
            if (variantSelections.get(i).getVariantId() == product.getId()) {
                variantSelections.get(i).setSelected(checked);
                break;
            }
        }
    }

    /**
     * Only the discounted amount is formatted as rupees and displayed.
     */
    private void showPrices(int discountedPrice, int price) {
        totalPriceText.setText(AppUtils.formatRupees(getActivity().getApplicationContext(), discountedPrice));
    }

    private void sendMyLikesBroadcast() {
        Intent intent = new Intent("com.calvitra.intent.action.MY_LIKES");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Tells other screens listening locally that this inspiration's like count went down, carrying
     * its id as "inspiration_id".
     */
    private void sendUnlikeCountBroadcast(int id) {
        Intent intent = new Intent("com.calvitra.intent.action.UNLIKE_COUNT");
        intent.putExtra("inspiration_id", id);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Builds request keys of the form "variants[<id>]" mapped to quantity, e.g. selected variant
     * 42 with quantity 2 gives "variants[42]" -> 2; with nothing selected it shows a toast and
     * stops before opening anything.
     */
    private void addSelectedToCart() {
        HashMap variantQuantities = new HashMap<>();
        for (int i = 0; i < variantSelections.size(); i++) {
            if (variantSelections.get(i).isSelected()) {
                String variantId = "variants[" + variantSelections.get(i).getVariantId() + "]";
                variantQuantities.put(variantId, variantSelections.get(i).getQuantity());
            }
        }
        if (variantQuantities.size() == 0) {
            Toast.makeText(getActivity(), StringRes.noProductSelected, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap map = new HashMap<>();
        for (int j = 0; j < variantSelections.size(); j++) {
            if (variantSelections.get(j).isSelected()) {
                map.put(AppUtils.findProductById(products, variantSelections.get(j).getVariantId()),
                        variantSelections.get(j).getQuantity());
            }
        }

        // The bundle screen receives only the variant-key map built in the first loop.
        AppUtils.openBundleDetails(getActivity(), variantQuantities, null);
    }

    private void loadInspirationImage() {
        String url = inspiration.getImage().getUrl();
        loadHeaderImage(url);
    }

    /**
     * Returns true only when a loaded product has this id and is in stock or on pre-order; an id
     * with no loaded product counts as unavailable.
     */
    private boolean isProductAvailable(int id) {
        Iterator<Product> iterator = products.iterator();
        while (iterator.hasNext()) {
            Product next = iterator.next();
            if (next.getId() == id) {
                if (next.isInStock() || next.isPreOrder()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Sums discounted price times quantity for checked rows, indexing checkedStates by product
     * position, so both lists must be the same length and order. Example: checked products at 500
     * and 300 with quantities 2 and 1 give 1300; each step is narrowed to int.
     */
    private int computeDiscountedTotal(List<Product> products, List<Boolean> checkedStates) {
        int total = 0;
        for (int i = 0; i < products.size(); i++) {
            if (checkedStates.get(i)) {
                int qty = getVariantQuantity(products.get(i).getId());
                total = (int) (total + products.get(i).getDiscountedPrice() * qty);
            }
        }
        return total;
    }

    /**
     * Same loop as computeDiscountedTotal but over the list price, e.g. checked prices 700 and 400
     * with quantities 1 and 1 give 1100.
     */
    private int computePriceTotal(List<Product> products, List<Boolean> checkedStates) {
        int price = 0;
        for (int i = 0; i < products.size(); i++) {
            if (checkedStates.get(i)) {
                int qty = getVariantQuantity(products.get(i).getId());
                price = (int) (price + products.get(i).getPrice() * qty);
            }
        }
        return price;
    }

    /**
     * One flag per product in the same order: false when the product is neither in stock nor on
     * pre-order, true otherwise, so unavailable items start unticked.
     */
    private List<Boolean> buildCheckedStates(List<Product> products) {
        ArrayList<Boolean> selectedList = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).isInStock() && !products.get(i).isPreOrder()) {
                selectedList.add(false);
            } else {
                selectedList.add(true);
            }
        }
        return selectedList;
    }

    private void fetchBundlePrice(HashMap hashMap) {
        // An empty map means nothing is selected, so no request is sent and the locally computed
        // total stays on screen.
        if (hashMap.size() == 0) {
            return;
        }
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchBundlePrice(hashMap, new Callback<BundlePriceResponse>() {
            @Override
            public void success(BundlePriceResponse response, Response raw) {
                // The callback can arrive after the fragment has left its activity, so it stops
                // before touching views or resources.
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                // Server values overwrite the totals refreshTotals computed, so the shown price is
                // the bundle price rather than the plain sum.
                discountedPrice = response.getData().getDiscountedPrice();
                bundlePrice = response.getData().getPrice();
                showPrices(discountedPrice, bundlePrice);
            }

            @Override
            public void failure(RetrofitError e) {
            }
        });
    }

    /**
     * Requests the products for the comma-separated variant ids; on failure it shows the error
     * message and hides the content area.
     */
    private void fetchProducts() {
        String buildVariantIds = buildVariantIdsQuery(inspiration);
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchProductListByVariantIds
                (buildVariantIds, new Callback<ProductListResponse>() {
                    @Override
                    public void success(ProductListResponse productListResponse, Response response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Because the lists start empty, buildCheckedStates over the whole list
                        // yields exactly one flag per loaded product, keeping both lists aligned.
                        products.addAll(productListResponse.getProducts());
                        checkedStates.addAll(buildCheckedStates(products));
                        adapter.notifyDataSetChanged();
                        contentContainer.setVisibility(View.VISIBLE);

                        // Update the bundle set properties
                        addObjectTagVariants(inspiration.getImage().getObjectTags());
                        // Must run after addObjectTagVariants: availability is checked against the
                        // loaded products, and totals read quantities from the selections, which
                        // would otherwise fall back to 1.
                        refreshTotals();

                        HashMap variantMap = buildVariantQuantityMap();
                        fetchBundlePrice(variantMap);

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), retrofitError.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        contentContainer.setVisibility(View.INVISIBLE);

                    }
                });
    }

    /**
     * Returns the stored quantity for the variant, or 1 when no selection exists for it yet.
     */
    private int getVariantQuantity(int variantId) {
        for (VariantSelection s : variantSelections) {
            if (variantId == s.getVariantId()) {
                return s.getQuantity();
            }
        }
        return 1;
    }

    /**
     * Returns null when there is no image or no tags; otherwise joins the entity ids of "Variant"
     * tags with commas, e.g. tags Variant 12, Product 5, Variant 40 give "12,40". If no tag is a
     * Variant the result is an empty string, and repeated ids are repeated.
     */
    private String buildVariantIdsQuery(Inspiration inspiration) {
        if (inspiration.getImage() == null) {
            return null;
        }
        if (inspiration.getImage().getObjectTags() == null || inspiration.getImage()
                .getObjectTags().size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder("");
        List tags = inspiration.getImage().getObjectTags();
        for (int k = 0; k < tags.size(); k++) {
            if (((Inspiration.ObjectTag) tags.get(k)).getEntityType().equals("Variant")) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(((Inspiration.ObjectTag) tags.get(k)).getEntityId());
            }
        }
        return builder.toString();
    }

    /**
     * Liking stores the id as pending in AppCache and queues LikeSyncService to send it; unliking
     * removes it locally, lowers the count, broadcasts the change and calls unlikeInspiration,
     * whose result is not examined.
     */
    private void toggleLike(Inspiration inspiration, boolean isLiked) {
        AppCache cache = AppCache.getInstance(getActivity());
        CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());

        if (isLiked) {
            cache.addPendingInspiration(inspiration.getId());
            adapter.notifyDataSetChanged();
            LikeSyncService.enqueueLikeSync(getActivity());
            AnalyticsTracker.trackAddedLookbook("BUNDLE SETS",
                    inspiration.getImage().getTitle());
        } else {
            cache.removeInspiration(inspiration.getId());
            // Keeps the count from going below zero: 3 becomes 2, while 0 stays 0.
            if (inspiration.getLikes().getLikeCount() - 1 >= 0) {
                inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() - 1);
            }
            adapter.notifyDataSetChanged();
            sendUnlikeCountBroadcast(inspiration.getId());
            AnalyticsTracker.trackRemovedLookbook("BUNDLE SETS",
                    inspiration.getImage().getTitle());
            api.unlikeInspiration(inspiration.getId(), new Callback<InspirationLikeResponse>() {
                @Override
                public void success(InspirationLikeResponse inspirationLikeResponse, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        }
    }

    /**
     * Fades the toolbar background in as the full-width header row scrolls under the toolbar.
     * Example: header height 600, toolbar height 100, header top -250 gives h = 250 and alpha 1 -
     * 250/500 = 0.5; at top 0 the alpha is 0, and once the header is off screen it is 1.
     */
    private class ToolbarScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            View firstChild = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(firstChild);
            if (position == 0) {
                float h = (firstChild.getTop() + firstChild.getHeight() - toolbar.getHeight());
                float a = 1 - (h / (firstChild.getHeight() - toolbar.getHeight()));
                setHeaderAlpha(a);
            } else {
                setHeaderAlpha(1);
            }
        }
    }

    /**
     * A single receiver instance handles both the refresh and like-count actions.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * args must carry a parcelable "inspiration"; without it onCreateView shows an error and
     * finishes the activity.
     */
    public static BundleSetFragment newInstance(Bundle args) {
        BundleSetFragment fragment = new BundleSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps only selected variants with a positive quantity, keyed as "variants[<id>]", e.g.
     * variant 12 with quantity 2 gives "variants[12]" -> 2.
     */
    private HashMap buildVariantQuantityMap() {
        HashMap hashMap = new HashMap<>();
        for (int i = 0; i < variantSelections.size(); i++) {
            if (variantSelections.get(i).isSelected() && variantSelections.get(i).getQuantity() > 0) {
                String id = "variants[" + variantSelections.get(i).getVariantId() + "]";
                hashMap.put(id, variantSelections.get(i).getQuantity());
            }
        }
        return hashMap;
    }

    /**
     * Recomputes both totals from the current ticks and shows the discounted one; a later
     * fetchBundlePrice response may replace it.
     */
    private void refreshTotals() {
        bundlePrice = computePriceTotal(products, checkedStates);
        discountedPrice = computeDiscountedTotal(products, checkedStates);
        totalPriceText.setText(AppUtils.formatRupees(getActivity().getApplicationContext(), discountedPrice));
    }

    /**
     * Builds one VariantSelection per distinct tag entity id, whatever the tag's entity type; a
     * repeated id raises the existing quantity instead. Example: tags 12, 12, 40 give 12 with
     * quantity 2 and 40 with quantity 1.
     */
    private void addObjectTagVariants(List objectTags) {
        Iterator iterator = objectTags.iterator();
        while (iterator.hasNext()) {
            Inspiration.ObjectTag objectTag = (Inspiration.ObjectTag) iterator.next();
            int variantId = objectTag.getEntityId();

            BundleSetFragment.VariantSelection variantSelection = findSelection(objectTag.getEntityId());

            if (variantSelection == null) {
                variantSelection = new BundleSetFragment.VariantSelection();
                variantSelection.setVariantId(variantId);
                variantSelection.setQuantity(1);

                // A new selection starts selected only when its product is available, matching the
                // initial ticks from buildCheckedStates.
                if (isProductAvailable(objectTag.getEntityId())) {
                    variantSelection.setInStock(true);
                    variantSelection.setSelected(true);
                } else {
                    variantSelection.setInStock(false);
                    variantSelection.setSelected(false);
                }

                variantSelections.add(variantSelection);
            } else {
                variantSelection.setQuantity(variantSelection.getQuantity() + 1);
            }
        }
    }

    /**
     * Linear scan by variant id; returns null when no entry matches, which is what makes
     * addObjectTagVariants create a new one.
     */
    private BundleSetFragment.VariantSelection findSelection(int variantId) {
        BundleSetFragment.VariantSelection selection = null;
        Iterator iterator = variantSelections.iterator();
        while (iterator.hasNext()) {
            VariantSelection next = (VariantSelection) iterator.next();
            if (next.getVariantId() == variantId) {
                selection = next;
            }
        }
        return selection;
    }

    /**
     * REFRESH_LIST only redraws the list; LIKE_COUNT raises the like count when its
     * "inspiration_id" equals this inspiration's id, and the -1 default means an intent without
     * that extra only matches an id of -1.
     */
    private void registerReceivers() {
        final IntentFilter filter = new IntentFilter("com.calvitra.intent.action.REFRESH_LIST");
        IntentFilter likeFilter = new IntentFilter("com.calvitra.intent.action.LIKE_COUNT");

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.calvitra.intent.action.REFRESH_LIST")) {
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if(intent.getAction().equals("com.calvitra.intent.action.LIKE_COUNT")
                        && intent.getIntExtra("inspiration_id", -1) == inspiration.getId()) {
                    inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(refreshReceiver, filter);
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(refreshReceiver, likeFilter);
    }

    /**
     * Replaces the share item's icon with a text-drawn drawable sized by a dimension resource and
     * makes the item visible; the item comes from the toolbar menu, so the menu must be inflated
     * first.
     */
    private void setupCartMenuIcon() {
        MenuItem cartMenuItem = toolbar.getMenu().findItem(IdRes.actionShare);
        IconTextDrawable iconDrawable = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.shareIcon));
        iconDrawable.setTextSize(getResources().getDimensionPixelSize(DimenRes.menuIconTextSize));
        cartMenuItem.setIcon(iconDrawable);
        cartMenuItem.setVisible(true);
    }

    /**
     * Returns false to reject a tick on an item neither in stock nor on pre-order. Otherwise it
     * updates the flag by position and the selection by variant id, recomputes totals, and either
     * styles the button as disabled when nothing remains selected or styles it as enabled and asks
     * the server for the bundle price. Unticking everything leaves a local total of 0 on screen.
     */
    @Override
    public boolean onItemChecked(int position, boolean checked) {
        if (!products.get(position).isInStock() && !products.get(position).isPreOrder()) {
            Toast.makeText(getActivity(), StringRes.productOutOfStock, Toast.LENGTH_SHORT).show();
            return false;
        }

        checkedStates.set(position, checked);
        updateSelection(products.get(position), checked);
        adapter.notifyDataSetChanged();
        refreshTotals();

        HashMap hashMap = buildVariantQuantityMap();
        if (hashMap.size() == 0) {
            addToCartButton.setBackgroundResource(ColorRes.addToCartDisabled);
        } else {
            addToCartButton.setBackgroundResource(DrawableRes.addToCartEnabled);
            fetchBundlePrice(hashMap);
        }

        return true;
    }

    @Override
    public void onItemLongClick(int position) {
        showProductContextMenu(products.get(position));
    }

    @Override
    public void onItemClick(int position) {
        Product product = products.get(position);
        openProduct(product, false);
    }

    /**
     * Hands the current like state and the inspiration itself to the full-screen activity as
     * extras.
     */
    @Override
    public void onInspirationOpened(boolean isLiked) {
        Intent intent = new Intent(getActivity(), BundleFullScreenActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("is_liked", isLiked);
        data.putParcelable("inspiration", inspiration);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Signed-in users go through toggleLike, which also does its own tracking, so they return
     * early. Guests keep likes as pending ids in AppCache: an unlike removes the id, a like is
     * stored while fewer than 2 are pending, and with 2 or more the login alert is shown instead
     * of storing another. The tracking below runs for guests in every branch, including when the
     * alert was shown.
     */
    @Override
    public void onInspirationLiked(Inspiration inspiration, boolean isLiked) {
        if (AppPreferences.getInstance(getActivity()).isLoggedIn()) {
            toggleLike(inspiration, isLiked);
            return;
        } else {
            AppCache cache = AppCache.getInstance(getActivity());
            if (!isLiked) {
                cache.removeInspiration(inspiration.getId());
            } else {
                if (cache.getPendingInspiration().size() >= 2) {
                    showLoginAlert();
                } else {
                    cache.addPendingInspiration(inspiration.getId());
                }
            }
            sendMyLikesBroadcast();
            adapter.notifyDataSetChanged();
        }

        // Track the added or removed likes
        if (isLiked) {
            AnalyticsTracker.trackAddedLookbook("BUNDLE SETS",
                    inspiration.getImage().getTitle());
        } else {
            AnalyticsTracker.trackRemovedLookbook("BUNDLE SETS",
                    inspiration.getImage().getTitle());
        }
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void onRefreshRequested() {

    }

    /**
     * Request code 10 is the value onActivityResult checks for.
     */
    @Override
    public void onDone() {
        UserAccountActivity.launchLoginForResultFromFragment(getContext(), BundleSetFragment.this,
                10);
    }

    /**
     * Called from the product context dialog; opens the product with fromDialog set to true and
     * logs the button click.
     */
    @Override
    public void onProductAction(Product product) {
        openProduct(product, true);
        AnalyticsTracker.trackButtonClick("BUNDLE SETS",
                "BUTTON CLICKS",
                getString(StringRes.viewProduct));
    }

    /**
     * Guests get a toast and the login screen, and false is returned without any request. For
     * signed-in users the wishlist add or remove is sent and true is returned at once, before the
     * outcome is known; the callbacks use the application context captured here rather than the
     * fragment.
     */
    @Override
    public boolean onProductLiked(Product product, boolean isLiked) {
        final Context context = getActivity().getApplicationContext();

        if (!AppPreferences.getInstance(context).isLoggedIn()) {
            Toast.makeText(getActivity().getApplicationContext(), StringRes.loginRequired, Toast.LENGTH_SHORT).show();
            UserAccountActivity.launchLogin(getActivity());
            return false;
        }

        CalviTraApi api = CalviTraApi.getInstance(context);
        if (isLiked) {
            api.addToWishlist(product.getId(), new Callback<WishlistCompactResponse>() {
                @Override
                public void success(WishlistCompactResponse compactResponse, Response response) {
                    AppCache.getInstance(context).saveCompactWishlist(compactResponse);
                    Toast.makeText(context, StringRes.addedToWishlist, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A message equal to the generic error string is replaced by a specific
                    // failure text; any other message is shown as received.
                    if (context.getString(StringRes.genericError).equals(error.getLocalizedMessage())) {
                        Toast.makeText(context, StringRes.addToWishlistFailed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            api.removeFromWishlist(product.getId(), new Callback<WishlistCompactResponse>() {
                @Override
                public void success(WishlistCompactResponse compactResponse, Response response) {
                    // The returned compact wishlist is stored in AppCache, the same as after an
                    // add.
                    AppCache.getInstance(context).saveCompactWishlist(compactResponse);
                    Toast.makeText(context, StringRes.removedFromWishlist, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (context.getString(StringRes.genericError).equals(error.getLocalizedMessage())) {
                        Toast.makeText(context, StringRes.removeFromWishlistFailed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // The lists are only created in onCreateView after the inspiration check, so this
            // skips the redraw when that setup never ran.
            if (products == null || checkedStates == null || variantSelections == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the screen view on every view creation.
        AnalyticsTracker.trackScreenView("BUNDLE SETS");

        View view = inflater.inflate(LayoutRes.fragmentBundleSet, container, false);
        toolbar = (Toolbar) view.findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationBack);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        headerView = view.findViewById(IdRes.toolbarBackground);
        recyclerView = (RecyclerView) view.findViewById(IdRes.bundleList);
        GridLayoutManager manager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        // Position 0 is the header and spans both columns; every other row takes one of the two
        // columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new ToolbarScrollListener());

        // Check if we have a inspiration object to render
        inspiration = getArguments().getParcelable("inspiration");
        // Without an inspiration the activity is finished and null is returned before any lists,
        // receivers or requests are set up.
        if (inspiration == null) {
            Toast.makeText(getActivity().getApplicationContext(), StringRes.genericError, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return null;
        }

        // The lists are created before the adapter because the adapter keeps references to these
        // exact objects.
        products = new ArrayList<>();
        checkedStates = new ArrayList<>();
        variantSelections = new ArrayList<>();
        adapter = new InspirationAdapter3(getActivity(), inspiration, products, checkedStates, variantSelections, this);
        recyclerView.setAdapter(adapter);

        // Setup the action bar and the menu
        toolbar.inflateMenu(MenuRes.bundleSet);
        // Runs after inflateMenu so the share item exists to be found.
        setupCartMenuIcon();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == IdRes.actionOrders) {
                    openOrders();
                    return true;
                } else if (id == IdRes.actionShare) {
                    shareInspiration();
                    return true;
                }
                return false;
            }
        });

        // Setup rest of the UI
        contentContainer = view.findViewById(IdRes.contentContainer);
        progressBar = (ProgressBar) view.findViewById(IdRes.progressBar);
        totalPriceText = (TextView) view.findViewById(IdRes.totalPrice);
        addToCartButton = (FontedButton) view.findViewById(IdRes.addToCart);
        addToCartButton.setFontAsset(getActivity().getApplicationContext(), "Modern-Bold.ttf");
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSelectedToCart();
            }
        });

        // Initialize the bundle fragment
        loadInspirationImage();
        // Starts the toolbar background fully transparent to match the header being at the top.
        setHeaderAlpha(0);
        registerReceivers();
        // Called last because its callback writes to contentContainer, totalPriceText and the
        // adapter, all assigned above.
        fetchProducts();

        return view;
    }

    /**
     * Unregistering here pairs with the registration in onCreateView, so each created view
     * registers the receiver once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
    }

    /**
     * Created on first use and reused by later loadHeaderImage calls.
     */
    private SimpleTarget imageTarget;

    /**
     * Loads the image as a bitmap, caching the source data on disk, and uses it only to colour the
     * status bar. Both the load and the palette work finish asynchronously, so each stage checks
     * for a missing activity before going on.
     */
    public void loadHeaderImage(String imageUrl) {
        if (imageTarget == null) {
            imageTarget = new SimpleTarget() {
                @Override
                public void onResourceReady(Object resource, GlideAnimation transition) {
                    applyStatusBarColor((Bitmap) resource, transition);
                }

                public void applyStatusBarColor(Bitmap resource, GlideAnimation transition) {
                    if (getActivity() == null) {
                        return;
                    }

                    if (resource == null) {
                        return;
                    }

                    // Tint the status bar with a colour taken from the header image
                    Palette.generateAsync(resource, new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            final androidx.fragment.app.FragmentActivity context = getActivity();
                            if(context == null) {
                                return;
                            }
                            // Takes the dark vibrant swatch colour, falling back to the
                            // statusBarDefault colour when the palette has no such swatch.
                            int color = palette.getDarkVibrantColor(context.getResources().getColor(ColorRes.statusBarDefault));
                            context.getWindow().setStatusBarColor(color);
                        }
                    });
                }
            };
        }

        Glide.with(getActivity())
                .load(app.util.FontLoader.resolveUrl(getContext().getApplicationContext(), imageUrl))
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageTarget);
    }

    /**
     * Per-variant state shared with the adapter: quantity counts repeated tags, selected drives
     * the totals and the cart, and inStock records availability when the entry is created.
     */
    public class VariantSelection {
        int quantity;
        boolean selected;
        int variantId;
        boolean inStock;

        public int getQuantity() {
            return quantity;
        }

        public int getVariantId() {
            return variantId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setVariantId(int variantId) {
            this.variantId = variantId;
        }

        public void setInStock(boolean inStock) {
            this.inStock = inStock;
        }
    }
}
