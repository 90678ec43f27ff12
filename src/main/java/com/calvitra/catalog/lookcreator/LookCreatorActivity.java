/*
 * Builds a look on a LookCreatorCanvas from a picker bar. Its first two entries open
 * BackgroundFragment with the backgrounds or decor path, and the rest open ProductFragment for
 * each child of the catalogue's root taxons. Picks from those fragments land on the canvas, and
 * clicks, long clicks and finished touches on a placed view select it and anchor the
 * ImageControlView toolbar to it. Saving, publishing, deleting tags and the startup sync are all
 * Intents to LookCreatorSyncService. Its results come back through InspirationBroadcastReceiver to
 * the SyncCallbacks methods, which write server ids back into the inspiration and the canvas.
 */
package com.calvitra.catalog.lookcreator;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.SimpleTarget;
import com.calvitra.catalog.BaseActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.data.taxon.UploadsImage;
import com.calvitra.catalog.data.taxon.UploadsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.api.CalviTraApi;
import app.database.CatalogStore;
import app.quabetec.InspirationBroadcastReceiver;
import app.quabetec.SyncCallbacks;
import app.quabetec.SyncQueueTask;
import app.res.StringRes;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Composes a look: products and decor uploads placed on a background, picked from the grids
 * below the canvas. Save and publish go through LookCreatorSyncService, whose results come back
 * as local broadcasts; a published look moves on to its share screen.
 */
public class LookCreatorActivity extends BaseActivity implements LookCreatorListener,
        ProductFragment.ProductSelectListener, BackgroundFragment.BackgroundSelectListener, SyncCallbacks {

    /**
     * Prefix of every action sent to LookCreatorSyncService, with the suffix naming the operation,
     * as in ACTION_PREFIX + "SAVE_INSPIRATION".
     */
    private static final String ACTION_PREFIX = "com.calvitra.catalog.LookCreator.";
    /**
     * Upload paths handed to BackgroundFragment: picker 0 lists backgrounds and picker 1 lists
     * decor.
     */
    private static final String BACKGROUNDS_PATH = "look-creator-backgrounds";
    private static final String DECOR_PATH = "look-creator-decor";

    /**
     * The look being edited. save and deleteTag send it to the sync service, and onCountChanged
     * updates its id.
     */
    private Inspiration inspiration;
    private LookCreatorCanvas canvas;
    private ImageControlView controls;
    private TextView priceView;
    private final List<Taxon> categories = new ArrayList<>();
    /**
     * Index into the picker bar, where 0 is backgrounds, 1 is decor and n of 2 or more is
     * categories.get(n - 2). It is kept across recreation through onSaveInstanceState.
     */
    private int category;
    /**
     * Set when a background is picked and sent as is_bg_dirty with the next save, then cleared.
     */
    private boolean backgroundDirty;
    /**
     * Glide keeps its requests only weakly, so targets without a view are held here while they load.
     */
    private final HashMap<String, SimpleTarget> loadingTargets = new HashMap<>();
    /**
     * Set by registerBackgroundTarget and cleared by onTitleChanged, so the background's Glide
     * target stays referenced while it loads.
     */
    private SimpleTarget backgroundTarget;

    public static void start(Activity activity, Inspiration inspiration) {
        Intent intent = new Intent(activity, LookCreatorActivity.class);
        intent.putExtra("inspiration", inspiration);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_look_creator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inspiration = getIntent().getParcelableExtra("inspiration");
        if (inspiration == null) {
            // -999 tells the sync queue that the look still has to be created on the server.
            inspiration = new Inspiration();
            inspiration.setId(-999);
            // A new look gets a time-based client id. An existing look without one gets it from
            // its server id, so id 57 gives "inspiration_57".
            inspiration.setTempClientId("inspiration_" + System.currentTimeMillis());
        } else if (TextUtils.isEmpty(inspiration.getTempClientId())) {
            inspiration.setTempClientId("inspiration_" + inspiration.getId());
        }

        canvas = (LookCreatorCanvas) findViewById(R.id.look_canvas);
        canvas.initialize(this);
        controls = (ImageControlView) findViewById(R.id.look_controls);
        controls.setOnActionClickListener(this);
        priceView = (TextView) findViewById(R.id.look_price);
        findViewById(R.id.look_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(false);
            }
        });
        findViewById(R.id.look_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(true);
            }
        });

        // Registered before the sync service is started below, so a result of the startup sync
        // cannot arrive before there is a receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SyncQueueTask.ACTION_INSPIRATION_CREATED);
        filter.addAction(SyncQueueTask.ACTION_TAG_CREATED);
        filter.addAction(SyncQueueTask.ACTION_TAG_CREATION_FAILED);
        filter.addAction(SyncQueueTask.ACTION_INSPIRATION_SAVED);
        filter.addAction(SyncQueueTask.ACTION_INSPIRATION_PUBLISHED);
        filter.addAction(SyncQueueTask.ACTION_ERROR);
        registerLocalReceiver(new InspirationBroadcastReceiver(this), filter);
        // What an earlier session queued while offline goes out now.
        startService(new Intent(this, LookCreatorSyncService.class).setAction(ACTION_PREFIX + "START_SYNC"));

        // Categories have to be filled before onCategoryChanged, which reads them for positions 2
        // and up.
        addCategories();
        // On a fresh start the backgrounds picker is shown. After recreation only the index is
        // read back, since the fragment manager restores the picker fragment itself.
        if (savedInstanceState == null) {
            onCategoryChanged(0);
        } else {
            category = savedInstanceState.getInt("category");
        }
        // restoreLook only starts asynchronous fetches, so this onRefresh shows the price of what
        // the canvas holds so far; the variant fetch refreshes again when it returns.
        restoreLook();
        onRefresh();
    }

    /**
     * The pickers: backgrounds, decor uploads, then the categories of the catalogue's menu.
     */
    private void addCategories() {
        // Only the children of each root become categories. A root with a null child list adds
        // nothing, and a null root list leaves just the two fixed pickers.
        List<Taxon> roots = CatalogStore.getInstance(getApplicationContext()).getRootTaxons();
        if (roots != null) {
            for (Taxon root : roots) {
                if (root.getTaxons() != null) {
                    categories.addAll(root.getTaxons());
                }
            }
        }
        LinearLayout bar = (LinearLayout) findViewById(R.id.look_categories);
        // Two fixed labels come first, so with three categories the loop makes five labels and
        // label 4 shows categories.get(2).
        for (int i = 0; i < categories.size() + 2; i++) {
            TextView label = new TextView(this);
            label.setPadding(24, 24, 24, 24);
            label.setText(i == 0 ? getString(R.string.look_backgrounds)
                    : i == 1 ? getString(R.string.look_decor) : categories.get(i - 2).getName());
            // The listener needs a final copy of the loop index.
            final int position = i;
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryChanged(position);
                }
            });
            bar.addView(label);
        }
    }

    /**
     * Puts a saved look back on the canvas: its background, its products (each a Variant tag with
     * the Image tag of the same Z) and its decor uploads.
     */
    private void restoreLook() {
        Inspiration.InspirationImage image = inspiration.getImage();
        if (image == null) {
            return;
        }
        if (!TextUtils.isEmpty(image.getUrl())) {
            canvas.applyBackground(image.getUrl(), null);
        }
        if (image.getObjectTags() == null) {
            return;
        }
        final List<Inspiration.ObjectTag> variantTags = new ArrayList<>();
        final HashMap<Integer, Inspiration.ObjectTag> imageTagsByZ = new HashMap<>();
        // Variant ids are joined with commas for one batch request, so tags for 12 and 40 give
        // "12,40".
        StringBuilder variantIds = new StringBuilder();
        CalviTraApi api = CalviTraApi.getInstance(getApplicationContext());
        for (final Inspiration.ObjectTag tag : image.getObjectTags()) {
            if ("Variant".equals(tag.getEntityType())) {
                variantTags.add(tag);
                variantIds.append(variantIds.length() > 0 ? "," : "").append(tag.getEntityId());
            } else if ("Image".equals(tag.getEntityType())) {
                // Image tags are keyed by the Z of their first coordinate so addVariants can pair
                // each product with its picture; two Image tags with the same Z keep only the
                // later one.
                imageTagsByZ.put(tag.getCoordinates().get(0).getZ(), tag);
            } else if ("Upload".equals(tag.getEntityType())) {
                // Each Upload tag is fetched with its own call and added alone when it returns, so
                // decor items can appear in any order.
                api.fetchUploadsAsync(tag.getEntityId(), new Callback<UploadsResponse>() {
                    @Override
                    public void success(UploadsResponse response, Response raw) {
                        // Nothing is added once the activity is finishing or when the upload list
                        // is empty.
                        if (!isFinishing() && !response.getUploads().isEmpty()) {
                            canvas.addExtras(Collections.singletonList(tag), response.getUploads());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onRestoreFailed();
                    }
                });
            }
        }
        // Without Variant tags there is nothing to batch-fetch, and the price stays as first
        // shown.
        if (variantTags.isEmpty()) {
            return;
        }
        api.fetchLookCreatorVariants(variantIds.toString(), new Callback<ProductListResponse>() {
            @Override
            public void success(ProductListResponse response, Response raw) {
                if (!isFinishing()) {
                    // After the products are placed, the price is refreshed to include them.
                    canvas.addVariants(variantTags, imageTagsByZ, response.getProducts());
                    onRefresh();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onRestoreFailed();
            }
        });
    }

    /**
     * Part of the saved look could not be loaded: the user is told that it is missing from the
     * canvas. A save sends only the items on the canvas, so the missing ones stay on the server.
     */
    private void onRestoreFailed() {
        // These callbacks can land after the user has left, so no toast is shown once the activity
        // is finishing.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.image_load_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queues the whole look for the server; the sync runs in the background, offline included.
     */
    private void save(boolean publish) {
        // The canvas state has to be written into the inspiration before the inspiration goes into
        // the intent.
        canvas.collectObjectTags(inspiration);
        Intent intent = new Intent(this, LookCreatorSyncService.class);
        // Publish and save differ only in the action suffix; every extra sent is the same.
        intent.setAction(ACTION_PREFIX + (publish ? "PUBLISH_INSPIRATION" : "SAVE_INSPIRATION"));
        intent.putExtra("inspiration", inspiration);
        intent.putExtra("is_bg_dirty", backgroundDirty);
        startService(intent);
        // Cleared right after sending, so the next save reports a changed background only if
        // another one was picked in between.
        backgroundDirty = false;
        // The progress dialog stays up until the saved, published or failed callback dismisses it.
        showProgress(getString(StringRes.msg_please_wait));
    }

    /**
     * Sends the look together with the tag's client id and server id, so the service gets both.
     */
    private void deleteTag(String clientId, int serverId) {
        Intent intent = new Intent(this, LookCreatorSyncService.class);
        intent.setAction(ACTION_PREFIX + "DELETE_TAG");
        intent.putExtra("inspiration", inspiration);
        intent.putExtra("object_tag_id", clientId);
        intent.putExtra("object_tag_server_id", serverId);
        startService(intent);
    }

    /**
     * Makes the view current on the canvas and anchors the item toolbar to it; the click, long
     * click and touch callbacks all route here.
     */
    private void select(LookCreatorView view) {
        canvas.setCurrentView(view);
        controls.setAnchor(view);
        controls.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProductSelected(Product product, Drawable imageDrawable, String quabetecImage, String url) {
        // A product becomes a VARIANT item, is selected at once and adds to the price.
        select(canvas.addLookView(product, imageDrawable, url, null, "VARIANT"));
        onRefresh();
    }

    @Override
    public void onBackgroundSelected(UploadsImage image, Drawable imageDrawable) {
        // In the decor picker the upload is placed as a movable EXTRA item instead of replacing
        // the background.
        if (category == 1) {
            select(canvas.addLookView(null, imageDrawable, null, image, "EXTRA"));
            return;
        }
        // In the backgrounds picker the upload's id is recorded on the look and flagged for the
        // next save.
        inspiration.addBackground(image.getId());
        backgroundDirty = true;
        canvas.applyBackground(image.getImageUrl(), imageDrawable);
    }

    @Override
    public void onCategoryChanged(int position) {
        category = position;
        Fragment picker;
        // Positions 0 and 1 share BackgroundFragment with different paths. Position 2 and up opens
        // ProductFragment for categories.get(position - 2), so position 3 uses the second
        // category's permalink.
        if (position < 2) {
            picker = BackgroundFragment.newInstance(position == 0 ? BACKGROUNDS_PATH : DECOR_PATH);
        } else {
            picker = ProductFragment.newInstance(categories.get(position - 2).getPermalink());
        }
        // commitAllowingStateLoss lets the swap happen even after state has been saved, at the
        // cost that such a swap may be missing after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.look_picker, picker).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        select((LookCreatorView) view);
    }

    @Override
    public boolean onLongClick(View view) {
        select((LookCreatorView) view);
        // Returning true consumes the long click, so no further long-click handling runs.
        return true;
    }

    @Override
    public void onTouchEnded(View view) {
        select((LookCreatorView) view);
    }

    /**
     * Shows the price of the products on the canvas; also run after each change to the items.
     */
    @Override
    public void onRefresh() {
        priceView.setText(getString(StringRes.price_format, String.valueOf(canvas.getTotalDiscountedPrice())));
    }

    @Override
    public void onRetry() {
        onRefresh();
    }

    @Override
    public void onSelect() {
        onRefresh();
    }

    /**
     * The item toolbar has taken the current item off the canvas: its tags go off the server too.
     */
    @Override
    public void onDismiss() {
        LookCreatorView view = canvas.getCurrentView();
        // Every item's picture tag is deleted. VARIANT items also carry a variant tag, which is
        // deleted too.
        deleteTag(view.getImageObjectTagClientId(), view.getImageObjectTagServerId());
        if ("VARIANT".equals(view.getType())) {
            deleteTag(view.getVariantObjectTagClientId(), view.getVariantObjectTagServerId());
        }
        controls.setVisibility(View.GONE);
        // The removed item no longer counts toward the total.
        onRefresh();
    }

    /**
     * The look was created on the server.
     */
    @Override
    public void onCountChanged(int inspirationId) {
        // Replaces -999 or the old id with the server's, so later saves and deletes target the
        // created look.
        inspiration.setId(inspirationId);
    }

    /**
     * A tag was created on the server.
     */
    @Override
    public void onImageSelected(String tagClientId, int tagServerId) {
        // The canvas records which server id belongs to the client id, and onDismiss later reads
        // it back from the view for deleteTag.
        canvas.setServerIdForClientId(tagClientId, tagServerId);
    }

    /**
     * The look was saved.
     */
    @Override
    public void onInspirationClicked(Inspiration saved) {
        dismissProgress();
        Toast.makeText(this, R.string.look_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * The look was published: on to sharing it.
     */
    @Override
    public void onInspirationSelected(Inspiration published) {
        dismissProgress();
        Intent intent = new Intent(this, HomeArtistShareActivity.class);
        intent.putExtra("inspiration", published);
        startActivity(intent);
        // The editor finishes, so going back from the share screen does not return to it.
        finish();
    }

    /**
     * The sync failed.
     */
    @Override
    public void onTaxonSelected(String message) {
        dismissProgress();
        // The service's message is not shown; a fixed error text is used instead.
        Toast.makeText(this, R.string.look_sync_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The background load has ended (or a tag could not be created): nothing left to hold.
     */
    @Override
    public void onTitleChanged(String url) {
        backgroundTarget = null;
    }

    @Override
    public void registerBackgroundTarget(String url, SimpleTarget target) {
        backgroundTarget = target;
    }

    @Override
    public void onSuccess(String url, SimpleTarget target) {
        // Keeps the target referenced under its url until onError removes it.
        loadingTargets.put(url, target);
    }

    @Override
    public void onError(String url) {
        loadingTargets.remove(url);
    }

    @Override
    public void onItemSelected(int productId) {
    }

    @Override
    public void onLookCreatorLoaded(List data, List allData, List currentList) {
    }

    @Override
    public void onProductsLoaded(List products, HashMap categories, List categoryOrder) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putInt("category", category);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
