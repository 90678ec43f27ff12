/*
 * Shows a paged, single-column home feed of inspirations and merges in extra rows: browse
 * categories, explore catalogue, vouchers and recently viewed items at positions read from
 * AppPreferences, plus header and content-block rows. onCreate restores or creates the
 * inspirations list, builds the adapter, the voucher presenter and the category helper, then
 * registers for login broadcasts. onViewCreated wires up pull-to-refresh, the scroll analytics and
 * the first loads. Each page response is filtered and appended, then updateSectionPositions and
 * insertContentBlocks place the extra rows. Row clicks, likes and voucher actions call back into
 * this fragment, and these callbacks use feed indices for analytics, so the inspirations list and
 * the adapter have to stay in step.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import com.squareup.otto.Subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.SingletonRegistry;
import app.api.CalviTraApi;
import app.callbacks.ItemsListener;
import app.callbacks.ScreenListener;
import app.callbacks.TaxonListener;
import app.catalog.ui.ShowcaseAdapter;
import app.checkout.CouponVoucherManager;
import app.database.CatalogStore;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import analytics.EventKeys;
import analytics.ProfileEvent;

import productlist.ProductListCallbacks;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.api2.model.BaseInspiration;
import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;
import com.calvitra.catalog.api2.model.StaticInspiration;
import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.api2.model2.voucher.Voucher;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.UploadsResponse;
import com.calvitra.catalog.fragments.BaseGridFragment;
import com.calvitra.catalog.interfaces.IVoucher;
import com.calvitra.catalog.service.LikeSyncService;

import browse.BrowseCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowcaseHomeFragment extends BaseGridFragment implements ShowcaseAdapter.InspirationSaveListener, ScreenListener,
        ItemsListener, ProductListCallbacks {

    /**
     * Bundle keys that onCreate reads back when state is restored; the more-pages flag is read
     * under the literal key "has_more" instead.
     */
    private static final String BROWSE_CATEGORY_REQ_STATUS = "browse_category_request_in_progress";

    private static final String SHOWCASE_REQ_STATUS = "request_in_progress";

    private static final String LAST_LOGGED_IN_STATE = "last_logged_in_state";

    private static final String PAGE_NUMBER = "page_number";

    private static final String SHOWCASE_LIST = "showcase_list";

    private static final String RECENTLY_VIEWED_LIST = "recently_viewed_list";

    private static final String BROWSE_CATEGORY_LIST = "browse_category_list";

    private static final String VOUCHERS = "vouchers";

    private static final String CONTENT_BLOCK = "content_blocks";

    private static final String IS_BROWSE_CATEGORY_EXPANDED = "is_browse_category_expanded";

    /**
     * Keys of the contentBlocks map; insertContentBlocks adds a placeholder row for each key that
     * is present.
     */
    private static final String CONTENTBLOCK_AFTER_PAGE_HEADER = "AFTER_PAGEHEADER";

    private static final String CONTENTBLOCK_ABOVE_BROWSE_CATEGORIES = "ABOVE_CATEGORIES";

    private static final String CONTENTBLOCK_AFTER_CATALOGUE_CTA = "AFTER_CATALOG_CTA";

    /**
     * Passed to the login launch in onDone and matched again in onActivityResult.
     */
    private static final int ACCOUNT_ACTIVITY_REQUEST_CODE = 10;

    private CalviTraApi api;

    /**
     * Last page number reported by the server, with 0 meaning start over; loadInspirations asks
     * for pageNumber + 1, and a success on page 0 clears the feed first.
     */
    protected int pageNumber = 0;

    /**
     * True while the popular-category uploads request is pending; onCreate uses it to decide
     * whether a newly built adapter shows its loading header.
     */
    private boolean browseCategoryLoading;

    /**
     * Target feed indices for the extra sections, read from AppPreferences in onCreate and used by
     * updateSectionPositions and insertRecentlyViewed.
     */
    private int recentlyViewedPosition;

    private int browseCategoryPosition;

    private int vouchersPosition;

    private int exploreCataloguePosition;

    private ShowcaseAdapter showcaseAdapter;

    /**
     * Feed rows as BaseInspiration objects, both server items and StaticInspiration placeholders;
     * click and analytics handlers index into it with adapter positions.
     */
    private ArrayList inspirations;

    private ArrayList recentlyViewedList;

    private ArrayList browseCategories;

    /**
     * Content-block map keyed by the CONTENTBLOCK_ constants, set through setContentBlocks or
     * restored from state.
     */
    private HashMap contentBlocks;

    /**
     * Loads vouchers and applies coupons, reporting back through this fragment's callback methods.
     */
    private CouponVoucherManager presenter;

    private TaxonListener homeListener;

    private BrowseCategoryAdapter helper;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set when a feed fetch starts and cleared in both callbacks; refresh, pull-to-refresh and
     * onLoadMore skip starting a second fetch while it is true.
     */
    private boolean requestInProgress = false;

    /**
     * Login state when the view was last built; onViewCreated reloads vouchers when the current
     * state differs.
     */
    private boolean lastLoggedInState;

    /**
     * A TreeSet, so positions iterate in ascending order and equal positions collapse: configured
     * values 2, 5, 5 and 8 give {2, 5, 8}.
     */
    private Set<Integer> pendingPositions;

    /**
     * Highest feed index whose view analytics already fired; -1 means none yet.
     */
    private int lastAnalyticsPosition = -1;

    public static ShowcaseHomeFragment newInstance() {
        return new ShowcaseHomeFragment();
    }

    /**
     * Handles every feed page response; both methods return early once the fragment is detached,
     * because getActivity() is then null.
     */
    private Callback inspirationsCallback = new Callback<GetInspirationsResponse>() {

        @Override
        public void success(GetInspirationsResponse showcaseHome, Response response) {
            if (getActivity() == null) {
                return;
            }

            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);
            // Page 0 means a fresh load, so the old rows are dropped before the new page is added
            // rather than appended to.
            if (pageNumber == 0) {
                inspirations.clear();
            }

            pageNumber = showcaseHome.getData().getCurrentPage();
            // The footer stays while more pages remain: with 4 pages and current page 2 it shows,
            // and at page 4 it hides, which also stops onLoadMore.
            showcaseAdapter.setFooterShown(showcaseHome.getData().getPages() > pageNumber);
            inspirations.addAll(filterInspirations(showcaseHome.getData().getInspirations()));

            // Sections go in before content blocks, because the above-categories and
            // after-catalogue blocks are placed relative to the browse-category and
            // explore-catalogue rows.
            updateSectionPositions();
            insertContentBlocks();

            requestInProgress = false;
            showcaseAdapter.notifyDataSetChanged();
            ProfileEvent profileEvent = new ProfileEvent(AppUtils.toTitleCase(getString(StringRes.home)),
                    AppUtils.toTitleCase(getString(StringRes.home)), EventKeys.HOMEPAGE);

            MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(profileEvent);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (getActivity() == null) {
                return;
            }

            showProgress(false);
            swipeRefreshLayout.setRefreshing(false);

            // With nothing on screen the full error layout is shown; otherwise existing rows stay
            // and only a snackbar reports the error.
            if (inspirations.size() == 0) {
                showError(retrofitError.getLocalizedMessage());
            } else {
                showSnackbar(retrofitError.getLocalizedMessage(), -2);
            }
            // Cleared so that a refresh or scroll can retry.
            requestInProgress = false;
        }
    };

    /**
     * Keeps a two-image banner only when both halves exist and share the same non-empty card size,
     * so left "M" with right "L" is dropped. Invalid items are always dropped and category items
     * are always kept. Any other item needs a non-empty card size.
     */
    private ArrayList filterInspirations(List inspirations) {
        final ArrayList inspirationsList = new ArrayList();
        Iterator it = inspirations.iterator();
        while (it.hasNext()) {
            Inspiration inspiration = (Inspiration) it.next();

            if ("contentType_2ImageBanner".equals(inspiration.getType())) {
                if (inspiration.getLeftInspiration() != null && inspiration.getRightInspiration() != null
                        && sameCardSize(inspiration.getLeftInspiration().getCardSize(), inspiration
                        .getRightInspiration().getCardSize())) {
                    inspirationsList.add(inspiration);
                }

            } else if ("contentType_Invalid".equals(inspiration.getType())) {
                continue;

            } else if ("contentType_Categories".equals(inspiration.getType())) {
                inspirationsList.add(inspiration);

            } else if (TextUtils.isEmpty(inspiration.getCardSize())) {
                continue;

            } else {
                inspirationsList.add(inspiration);
            }

        }
        return inspirationsList;
    }

    /**
     * Returns the index of the first row whose type equals contentType, or -1 when there is none;
     * the insert and voucher handlers use it to find placeholder rows.
     */
    private int indexOfType(String contentType) {
        Iterator it = inspirations.iterator();
        while (it.hasNext()) {
            BaseInspiration inspiration = (BaseInspiration) it.next();
            if (contentType.equals(inspiration.getType())) {
                return inspirations.indexOf(inspiration);
            }
        }
        return -1;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing size on either side counts as a
     * mismatch instead of throwing.
     */
    private boolean sameCardSize(String leftSize, String rightSize) {
        if (TextUtils.isEmpty(leftSize) || TextUtils.isEmpty(rightSize)) {
            return false;
        } else {
            return leftSize.equals(rightSize);

        }
    }

    @Override
    public void onPageTitleChanged(String title) {
    }

    /**
     * A like is queued in AppCache and synced later by LikeSyncService. An unlike removes the id,
     * lowers the shown count without going below zero (3 becomes 2, 0 stays 0) and calls the
     * unlike endpoint with callbacks that do nothing.
     */
    private void toggleLike(Inspiration inspiration, boolean like) {
        AppCache cache = AppCache.getInstance(getActivity());
        if (like == true) {
            cache.addPendingInspiration(inspiration.getId());
            showcaseAdapter.notifyDataSetChanged();
            LikeSyncService.enqueueLikeSync(getActivity());
        } else {
            cache.removeInspiration(inspiration.getId());
            if (inspiration.getLikes().getLikeCount() - 1 >= 0) {
                inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() - 1);
            }
            showcaseAdapter.notifyDataSetChanged();

            CalviTraApi.getInstance(getActivity().getApplicationContext()).unlikeInspiration(inspiration.getId(),
                    new Callback<InspirationLikeResponse>() {

                        @Override
                        public void success(InspirationLikeResponse likeInspiration, Response
                                response) {

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });

        }
    }

    /**
     * Reacts only to connectivity changes that leave a network available, so a lost connection
     * causes no reload.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }

                refresh();
            }
        }
    };

    /**
     * Login and logout both reload vouchers, because the voucher list depends on the account; the
     * network-available action refreshes the feed.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.calvitra.intent.action.USER_LOGGED_IN".equals(intent.getAction())) {
                reloadOnAccountChange();

            } else if ("com.calvitra.intent.action.USER_LOGGED_OUT".equals(intent.getAction())) {
                reloadOnAccountChange();

            } else if ("com.calvitra.intent.action.NETWORK_AVAILABLE".equals(intent
                    .getAction())) {
                refresh();

            }
        }
    };

    /**
     * Called from onResume, so the receiver is registered each time the fragment resumes.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiverWithContext(getContext(), connectivityReceiver, intentFilter);
    }

    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.USER_LOGGED_IN");
        intentFilter.addAction("com.calvitra.intent.action.USER_LOGGED_OUT");
        intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");

        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Clears the old vouchers first so they are not shown while the presenter reloads; the new
     * list arrives through onItemsLoaded.
     */
    private void reloadOnAccountChange() {
        showcaseAdapter.clearVouchers();
        presenter.loadVouchers();
    }

    private void showLoginDialog() {
        final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(null,
                getString(StringRes.login_dialog_message), getString(StringRes.login),
                getString(StringRes.cancel), null,
                true, false);
        // This fragment receives the dialog's button actions.
        alertDialog.setActionListener(this);
        alertDialog.show(getFragmentManager(), "loginAlertDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TaxonListener, otherwise the cast throws ClassCastException; the
        // listener is handed to the adapter in onCreate.
        homeListener = (TaxonListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = CalviTraApi.getInstance(getContext().getApplicationContext());
        ArrayList vouchers = null;
        boolean hasMorePages = false;
        boolean isBrowseCategoryListVisible = false;
        // Restores the feed, paging, loading flags, vouchers and content blocks; on a fresh start
        // only the counters and flags are reset.
        if (savedInstanceState != null) {
            pageNumber = savedInstanceState.getInt(PAGE_NUMBER, 0);
            requestInProgress = savedInstanceState.getBoolean(SHOWCASE_REQ_STATUS);
            inspirations = savedInstanceState.getParcelableArrayList(SHOWCASE_LIST);
            browseCategories = savedInstanceState.getParcelableArrayList(BROWSE_CATEGORY_LIST);
            browseCategoryLoading = savedInstanceState.getBoolean(BROWSE_CATEGORY_REQ_STATUS);
            recentlyViewedList = savedInstanceState.getParcelableArrayList(RECENTLY_VIEWED_LIST);
            vouchers = savedInstanceState.getParcelableArrayList(VOUCHERS);
            hasMorePages = savedInstanceState.getBoolean("has_more", false);
            isBrowseCategoryListVisible = savedInstanceState
                    .getBoolean(IS_BROWSE_CATEGORY_EXPANDED);
            lastLoggedInState = savedInstanceState.getBoolean(LAST_LOGGED_IN_STATE);
            contentBlocks = (HashMap) savedInstanceState.getSerializable(CONTENT_BLOCK);
        } else {
            pageNumber = 0;
            requestInProgress = false;
            browseCategoryLoading = false;
        }

        // Any list that was not restored is replaced with an empty one, so later code never has to
        // check these fields for null.
        if (inspirations == null) {
            inspirations = new ArrayList();
        }

        if (recentlyViewedList == null) {
            recentlyViewedList = new ArrayList();
        }

        if (browseCategories == null) {
            browseCategories = new ArrayList();
        }

        if (pendingPositions == null) {
            pendingPositions = new TreeSet<>();
        }

        if (contentBlocks == null) {
            contentBlocks = new HashMap();
        }

        // The adapter is built only once and receives the restored lists and flags, so a restored
        // feed shows without a new request.
        if (showcaseAdapter == null) {
            showcaseAdapter = new ShowcaseAdapter(Glide.with(getActivity()), getContext(), inspirations, this,
                    homeListener);
            showcaseAdapter.setFooterShown(hasMorePages);

            showcaseAdapter.setShowHeader(browseCategoryLoading);
            showcaseAdapter.setCategories(recentlyViewedList);
            showcaseAdapter.setPopularCategories(browseCategories);
            showcaseAdapter.setExpanded(isBrowseCategoryListVisible);
            showcaseAdapter.setVouchers(vouchers);
        }

        // Positions must be read before trackPositions, which copies their current values into
        // pendingPositions.
        recentlyViewedPosition = AppPreferences.getInstance(getActivity().getApplicationContext())
                .getRecentlyViewedPosition();
        browseCategoryPosition = AppPreferences.getInstance(getActivity().getApplicationContext())
                .getPopularCategoryPosition();
        exploreCataloguePosition = AppPreferences.getInstance(getActivity().getApplicationContext())
                .getExploreCataloguePosition();
        vouchersPosition = AppPreferences.getInstance(getActivity().getApplicationContext())
                .getVouchersPosition();

        presenter = new CouponVoucherManager(api, AppPreferences.getInstance(getContext()
                .getApplicationContext()),
                CatalogStore.getInstance(getContext().getApplicationContext())
                , this);

        helper = new BrowseCategoryAdapter(api, this);
        trackPositions();
        // Registered in onCreate rather than onResume, so account changes are also caught while
        // the fragment is paused.
        registerLoginReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers with the event bus so refreshRecentlyViewedData receives MarkerKey events;
        // onDestroyView removes the registration.
        SingletonRegistry.getRegistry().register(this);
        return inflater.inflate(LayoutRes.fragment_showcase_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIdsPrimary.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources()
                .getColor(ColorRes.swipe_refresh_color_1));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running fetch only stops the spinner; otherwise the page is
                // reset to 0 so the response replaces the feed.
                if (!requestInProgress) {
                    pageNumber = 0;
                    loadInspirations();
                    refreshHelper();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        setAdapter(showcaseAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Analytics run once scrolling settles instead of on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    trackViewedBanners();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports a scroll of 0,0 after a layout pass, so rows visible
                // without any scrolling also get counted.
                if (dx == 0 && dy == 0) {
                    trackViewedBanners();
                }
            }
        });

        // Initial loads run only for empty data, so a restored feed or category list is not
        // fetched again.
        if (showcaseAdapter.hasNoInspirations()) {
            loadInspirations();
            refreshHelper();
        }

        if (browseCategories.isEmpty()) {
            loadBrowseCategories();
        }

        boolean isLogin = AppPreferences.getInstance(getContext().getApplicationContext())
                .isLoggedIn();
        // Null vouchers mean they were never loaded; otherwise they are reloaded only when the
        // login state changed while the view was gone.
        if (showcaseAdapter.getVouchers() == null) {
            presenter.loadVouchers();
        } else {
            if (lastLoggedInState != isLogin) {
                reloadOnAccountChange();
            }
        }
        lastLoggedInState = isLogin;
    }

    @Override
    public void onPause() {
        super.onPause();
        onBeforePause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        registerConnectivityReceiver();
    }

    /**
     * Adds each configured block at most once, since indexOfType skips blocks that are already
     * present. The header goes to the top, the above-categories block goes at the browse-category
     * index and pushes that row down, and the after-catalogue block goes one past explore
     * catalogue (catalogue at 4 gives the block at 5). With an empty feed nothing happens until
     * the next page arrives.
     */
    private void insertContentBlocks() {
        if (inspirations.isEmpty() || contentBlocks == null || contentBlocks.isEmpty()) {
            return;
        }
        if (contentBlocks.containsKey(CONTENTBLOCK_AFTER_PAGE_HEADER) && indexOfType
                ("contentType_Header") == -1) {
            inspirations.add(0, new StaticInspiration("contentType_Header"));
        }
        if (contentBlocks.containsKey(CONTENTBLOCK_ABOVE_BROWSE_CATEGORIES)) {
            if (indexOfType("contentType_Above_Browse_Categories") == -1
                    && indexOfType("contentType_BrowseCategory") != -1) {
                int position = indexOfType("contentType_BrowseCategory");
                inspirations.add(position, new StaticInspiration
                        ("contentType_Above_Browse_Categories"));
            }
        }
        if (contentBlocks.containsKey(CONTENTBLOCK_AFTER_CATALOGUE_CTA)) {
            if (indexOfType("contentType_After_Explore_Catalogue") == -1
                    && indexOfType("contentType_ExploreCatalogue") != -1) {
                int position = indexOfType("contentType_ExploreCatalogue") + 1;
                inspirations.add(position, new StaticInspiration
                        ("contentType_After_Explore_Catalogue"));
            }
        }

        showcaseAdapter.setContentBlocks(contentBlocks);
        showcaseAdapter.notifyDataSetChanged();
    }

    /**
     * Fewer than three stored items adds no row; otherwise a placeholder goes in at the configured
     * position and the adapter gets the items as products.
     */
    private void insertRecentlyViewed() {
        List recentlyViewed = CatalogStore.getInstance(getActivity().getApplicationContext()).getRecentlyViewed();
        if (recentlyViewed.size() < 3) {
            return;
        }
        inspirations.add(recentlyViewedPosition, new StaticInspiration
                ("contentType_RecentlyViewed"));
        showcaseAdapter.setCategories(toProducts(recentlyViewed));
    }

    /**
     * Seeds the ascending set of target positions that updateSectionPositions walks.
     */
    private void trackPositions() {
        pendingPositions.add(browseCategoryPosition);
        pendingPositions.add(exploreCataloguePosition);
        pendingPositions.add(vouchersPosition);
        pendingPositions.add(recentlyViewedPosition);
    }

    // Inserts the static sections at their configured positions when the feed does not contain them.
    private void updateSectionPositions() {
        if (inspirations.isEmpty()) {
            return;
        }
        // Counts how many of the four section types the feed already has; a type that is found
        // gets its target set to -1 so it is not inserted again.
        int i = 0;
        int matchedPosition;
        int recentlyViewed = recentlyViewedPosition;
        int categoryPosition = browseCategoryPosition;
        int catalogPosition = exploreCataloguePosition;
        int vouchersPosition = ShowcaseHomeFragment.this.vouchersPosition;

        Iterator it = inspirations.iterator();
        while (it.hasNext() && i != 4) {
            BaseInspiration inspiration = (BaseInspiration) it.next();
            switch (inspiration.getType()) {

                case "contentType_BrowseCategory":
                    categoryPosition = -1;
                    i++;
                    break;
                case "contentType_Vouchers":
                    vouchersPosition = -1;
                    i++;
                    break;
                case "contentType_RecentlyViewed":
                    recentlyViewed = -1;
                    i++;
                    break;
                case "contentType_ExploreCatalogue":
                    catalogPosition = -1;
                    i++;
                    break;
                default:
                    break;
            }
        }

        // Positions past the current end are skipped now and tried again on a later page, when the
        // list is longer. If several sections share one position, each later check finds an
        // earlier insert at that index and goes in front of it, so the final order there is
        // vouchers, recently viewed, catalogue, categories.
        if (i < 4) {
            for (Integer pending : pendingPositions) {
                matchedPosition = pending;
                if (matchedPosition == categoryPosition && categoryPosition >= 0 &&
                        categoryPosition < inspirations.size() &&
                        !"contentType_BrowseCategory".equals(
                                ((BaseInspiration) inspirations.get(categoryPosition)).getType())) {
                    inspirations.add(categoryPosition, new StaticInspiration
                            ("contentType_BrowseCategory"));
                }
                if (matchedPosition == catalogPosition && catalogPosition >= 0 &&
                        catalogPosition < inspirations.size() &&
                        !"contentType_ExploreCatalogue".equals(
                                ((BaseInspiration) inspirations.get(catalogPosition)).getType())) {
                    inspirations.add(catalogPosition, new StaticInspiration
                            ("contentType_ExploreCatalogue"));
                }
                if (matchedPosition == recentlyViewed && recentlyViewed >= 0 &&
                        recentlyViewed < inspirations.size() &&
                        !"contentType_RecentlyViewed".equals(
                                ((BaseInspiration) inspirations.get(recentlyViewed)).getType())) {
                    insertRecentlyViewed();
                }
                if (matchedPosition == vouchersPosition && vouchersPosition >= 0 &&
                        vouchersPosition < inspirations.size() &&
                        !"contentType_Vouchers".equals(
                                ((BaseInspiration) inspirations.get(vouchersPosition)).getType
                                        ())) {
                    inspirations.add(vouchersPosition, new StaticInspiration
                            ("contentType_Vouchers"));
                }
            }
        }
    }

    /**
     * Each feed index fires its view analytics at most once. It fires when the position returned
     * by findLastCompletelyVisibleItemPosition() moves past it. For example, with lastAnalyticsPosition -1 and a result of 3, indices
     * 0 to 3 fire and 3 is remembered. A later result of 2 fires nothing.
     */
    private void trackViewedBanners() {
        int firstVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstVisible < 0 || firstVisible <= lastAnalyticsPosition) {
            return;
        }

        // Stops at the end of the feed and keeps the last real index, so with 10 rows and a result
        // of 11, rows up to 9 fire and 9 is remembered.
        for (int i = lastAnalyticsPosition + 1; i <= firstVisible; i++) {
            if (i >= inspirations.size()) {
                firstVisible = i - 1;
                break;
            }
            BaseInspiration inspiration = (BaseInspiration) inspirations.get(i);

            inspiration.triggerBannerViewAnalytics("SHOWCASE HOME TAB", i);
        }
        lastAnalyticsPosition = firstVisible;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved here and the superclass is not called.
    }

    /**
     * Leaves pageNumber as it is, so this requests pageNumber + 1; only pull-to-refresh resets it
     * to 0 first. Categories are fetched only if none loaded.
     */
    @Override
    protected void refresh() {
        if (!requestInProgress) {
            loadInspirations();
        }
        if (browseCategories != null && browseCategories.size() == 0) {
            loadBrowseCategories();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SingletonRegistry.getRegistry().unregister(this);
    }

    public void refreshHelper() {
        helper.refresh();
    }

    /**
     * Shows the adapter's loading header, then replaces the category list on success; a failure
     * keeps whatever list was there before.
     */
    public void loadBrowseCategories() {
        browseCategoryLoading = true;
        showcaseAdapter.setShowHeader(true);
        api.fetchUploadsAsyncFiltered("app-home-popular-category", 1, 15, new Callback<UploadsResponse>() {
            @Override
            public void success(UploadsResponse uploads, Response response) {
                if (getActivity() == null) {
                    return;
                }
                // The loading header is hidden and browseCategoryLoading is cleared once the
                // request finishes.
                showcaseAdapter.setShowHeader(false);
                browseCategories = (ArrayList) uploads.getUploads();
                // The field now points to the new response list, so it is handed to the adapter
                // again.
                showcaseAdapter.setPopularCategories(browseCategories);
                showcaseAdapter.refreshPopularCategories();
                showcaseAdapter.notifyDataSetChanged();
                browseCategoryLoading = false;
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (getActivity() == null) {
                    return;
                }
                showcaseAdapter.setShowHeader(false);
                showcaseAdapter.notifyDataSetChanged();
                browseCategoryLoading = false;
            }
        });
    }

    @Override
    public void onErrorMessage(String message) {
        if (getActivity() == null) {
            return;
        }
        // Dismisses any progress dialog, such as the one onVoucherApplied opens, before showing
        // the message.
        dismissProgressDialog();
        showSnackbar(message, 0);
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Clears any earlier error display. The full-screen progress appears only for an empty feed,
     * while later pages rely on the footer or swipe indicator. The flag is set before the request
     * is sent.
     */
    public void loadInspirations() {
        hideErrorLayout();
        dismissSnackbar();

        if (showcaseAdapter.getInspirations().isEmpty()) {
            showProgress(true);
        }
        requestInProgress = true;
        api.fetchShowcaseInspirations(pageNumber + 1, 5, "home", inspirationsCallback);
    }

    @Override
    public void onTitleSet(String title) {

    }

    @Override
    public void setContentBlocks(HashMap map) {
        if (getActivity() == null) {
            return;
        }
        // If the feed is still empty the blocks are only stored, and the next page response
        // inserts them.
        contentBlocks = map;
        insertContentBlocks();
    }

    /**
     * Re-reads recently viewed items from the store whenever a MarkerKey event is posted; it
     * updates the adapter's items but adds no row.
     */
    @Subscribe
    public void refreshRecentlyViewedData(final SingletonRegistry.MarkerKey markerKey) {
        List recentlyViewed = CatalogStore.getInstance(getActivity().getApplicationContext()).getRecentlyViewed();
        if (showcaseAdapter != null) {
            showcaseAdapter.setCategories(toProducts(recentlyViewed));
            showcaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redraws the rows after returning from the login screen that onDone opens with this
        // request code.
        if (requestCode == ACCOUNT_ACTIVITY_REQUEST_CODE) {
            if (inspirations != null) {
                showcaseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps each RecentlyViewed entry to a Product, turning the numeric product id into a string
     * and using the variant id as id, which onProductSelected passes on to the details screen;
     * null or empty input gives an empty list.
     */
    public ArrayList toProducts(List recentlyViewed) {
        ArrayList products = new ArrayList();

        if (recentlyViewed != null && recentlyViewed.size() > 0) {
            for (int i = 0; i < recentlyViewed.size(); i++) {
                Product product = new Product();
                RecentlyViewed source = (RecentlyViewed) recentlyViewed.get(i);
                product.setName(source.getProductName());
                product.setDisplayDetailedName(source.getDisplayDetailedName());
                product.setImages(new Image(source.getImageURL()));
                product.setDisplayPrice(source.getDisplayPrice());
                product.setDisplayDiscountedPrice(source.getDisplayDiscountPrice());
                product.setProductId(String.valueOf(source.getProductId()));
                product.setId(source.getVariantId());
                products.add(product);
            }
        }

        return products;
    }

    @Override
    public int getSpanCount() {
        // One column, so every feed row takes the full width.
        return 1;
    }

    @Override
    protected void onLoadMore() {
        // Loads more only when no fetch is running and the footer shows that pages remain.
        if (!requestInProgress && showcaseAdapter.isFooterShown()) {
            loadInspirations();
        }
    }

    @Override
    public void onBannerClick(Inspiration inspiration, int position) {
        AppUtils.openInspiration(getActivity(), inspiration);
        int index = position;
        AnalyticsTracker.trackBannerClick("SHOWCASE HOME TAB", index, "Showcase_", inspiration.getImage().getTitle());
        inspiration.triggerBannerClickAnalytics("SHOWCASE HOME TAB", position);
    }

    @Override
    public void onShare(ShareType onClick, Inspiration inspiration) {
        AppUtils.shareInspiration(getActivity(), "SHOWCASE HOME TAB", onClick, inspiration);
    }

    @Override
    public void onLikeToggle(Inspiration inspiration, boolean liked) {
        // Logged-in users sync likes with the server. Guests keep likes only in AppCache: a third
        // like, with two already pending, opens the login dialog instead of being stored.
        // Analytics fire in every case, including when the dialog is shown.
        if (AppPreferences.getInstance(getActivity()).isLoggedIn() == true) {
            toggleLike(inspiration, liked);
        } else {
            AppCache cache = AppCache.getInstance(getActivity());
            if (liked == false) {
                cache.removeInspiration(inspiration.getId());
            } else {
                if (cache.getPendingInspiration().size() >= 2) {
                    showLoginDialog();
                } else {
                    cache.addPendingInspiration(inspiration.getId());
                }
            }
            showcaseAdapter.notifyDataSetChanged();
        }
        if (liked) {
            AnalyticsTracker.trackAddedLookbook("SHOWCASE HOME TAB", inspiration.getImage().getTitle());
        } else {
            AnalyticsTracker.trackRemovedLookbook("SHOWCASE HOME TAB", inspiration.getImage().getTitle());
        }
    }

    @Override
    public void onLeftBannerClick(Inspiration inspiration, int position) {
        // Opens the left half but passes the whole banner's seen flag and feed position to the
        // analytics call.
        AppUtils.openInspiration(getActivity(), inspiration.getLeftInspiration());
        AnalyticsTracker.trackBannerClick("SHOWCASE HOME TAB", position, "Showcase_", inspiration.getLeftInspiration().getImage().getTitle());
        inspiration.triggerTwoImageBannerClickAnalytics("SHOWCASE HOME TAB", inspiration.isSeen(), position);
    }

    @Override
    public void onRightBannerClick(Inspiration inspiration, int position) {
        // Same as the left banner, using the right half for navigation and its title.
        AppUtils.openInspiration(getActivity(), inspiration.getRightInspiration());
        AnalyticsTracker.trackBannerClick("SHOWCASE HOME TAB", position, "Showcase_", inspiration.getRightInspiration().getImage().getTitle());
        inspiration.triggerTwoImageBannerClickAnalytics("SHOWCASE HOME TAB", inspiration.isSeen(), position);
    }

    @Override
    public void onProductSelected(Product product, int position, String title) {
        // position is a feed index, and the analytics call reads that row of inspirations.
        ProductDetailsActivity.startById(this.getActivity(), product
                .getProductId(), product.getId(), product.getSku(), title, false);
        ((BaseInspiration) inspirations.get(position)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", position);
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onSeeAllClick(int position) {
        // The cast requires the row to be a server Inspiration, not a StaticInspiration
        // placeholder.
        Inspiration inspiration = (Inspiration) inspirations.get(position);
        AppUtils.openInspiration(getActivity().getApplicationContext(), inspiration);
        inspiration.triggerBannerClickAnalytics("SHOWCASE HOME TAB", position);
    }

    @Override
    public void onTagClick(int position, String tagUrl) {
        AppUtils.openUrl(getActivity().getApplicationContext(), tagUrl, null);
        ((BaseInspiration) inspirations.get(position)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", position);
    }

    @Override
    public void onExploreCatalogueClick() {
        AppUtils.openUrl(getActivity().getApplicationContext(), AppUtils.getCatalogueUrl(getActivity()), null);
    }

    @Override
    public void onVoucherError(IVoucher iVoucher) {
        // Type 0 opens a Voucher's terms page and type 1 a Coupon's; any other type opens nothing
        // but is still tracked as a terms click on the vouchers row.
        switch (iVoucher.getViewType()) {
            case 0:
                Voucher voucher = (Voucher) iVoucher;
                CommonActivity.startWebView(getContext(), voucher.getTncUrl());
                break;
            case 1:
                Coupon coupon = (Coupon) iVoucher;
                CommonActivity.startWebView(getContext(), coupon.getTncUrl());
                break;
        }
        int vouchersIndex = indexOfType("contentType_Vouchers");
        ((BaseInspiration) inspirations.get(vouchersIndex)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", vouchersIndex);
        AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Vouchers Homepage", "Click", "TnC");
    }

    @Override
    public void onVoucherRemoved(IVoucher iVoucher) {
        String key = "";
        // Only view type 2 starts the login flow and labels the event "Login"; other types are
        // tracked with an empty label.
        if (iVoucher.getViewType() == 2) {
            UserAccountActivity.launchLogin(getContext());
            key = "Login";
        }
        int vouchersIndex = indexOfType("contentType_Vouchers");
        ((BaseInspiration) inspirations.get(vouchersIndex)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", vouchersIndex);
        AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Vouchers Homepage", "Click", key);
    }

    @Override
    public void onCatalogueCtaClick() {
        // Opens the voucher list screen with the vouchers the adapter currently holds.
        UserAccountActivity.launchVouchers(getContext(), showcaseAdapter.getVouchers());
        int vouchersIndex = indexOfType("contentType_Vouchers");
        ((BaseInspiration) inspirations.get(vouchersIndex)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", vouchersIndex);
        AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Vouchers Homepage", "Click", "View All");

    }

    @Override
    public void onVoucherApplied(final IVoucher iVoucher) {
        // The dialog stays open until the presenter answers; onClear and onErrorMessage both
        // dismiss it.
        showProgressDialog(getString(StringRes.please_wait));
        String code = "";
        String name = "";
        // Code and name come from the Voucher or Coupon fields, depending on the type; any other
        // type leaves both as "".
        switch (iVoucher.getViewType()) {
            case 0:
                Voucher voucher = (Voucher) iVoucher;
                code = voucher.getCode();
                name = voucher.getName();
                break;
            case 1:
                Coupon coupon = (Coupon) iVoucher;
                code = coupon.getCode();
                name = coupon.getTitle();
                break;
        }
        presenter.applyCoupon(code);
        int vouchersIndex = indexOfType("contentType_Vouchers");
        ((BaseInspiration) inspirations.get(vouchersIndex)).triggerBannerClickAnalytics("SHOWCASE HOME TAB", vouchersIndex);
        AnalyticsTracker.trackScreenEvent("SHOWCASE HOME TAB", "Vouchers Homepage", "Apply", name);
    }

    @Override
    public void onDone() {
        UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, ACCOUNT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        if (getActivity() == null) {
            return;
        }
        // Gives the adapter the voucher list from the presenter, whether from the first load or
        // after reloadOnAccountChange.
        showcaseAdapter.setVouchers(items);
    }

    @Override
    public void onClear() {
        if (getActivity() == null) {
            return;
        }
        // Closes the apply-coupon progress dialog, then opens the cart with a confirmation
        // message.
        dismissProgressDialog();
        AppUtils.openCart(getContext(), getString(StringRes.cart_message));
    }

}
