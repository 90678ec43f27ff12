/*
 * Loads inspiration banners page by page into a single-column grid, with pull-to-refresh,
 * load-more and likes. loadInspirations marks a request in flight and fetchPage asks the API
 * client for page pageNumber + 1. inspirationsCallback then clears the list when pageNumber is 0,
 * stores the returned page number, appends the items and shows the load-more footer while later
 * pages remain. pageNumber, requestInProgress and the inspirations list are shared by that
 * callback and by the scroll, refresh and broadcast listeners, which check requestInProgress or
 * the list before starting a load. Subclasses supply the content type, the screen name and a hook
 * that runs on each successful response.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.ScreenListener;
import app.catalog.ui.BaseLoadMoreAdapter;
import app.catalog.ui.InspirationAdapter2;
import app.res.ColorRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.api2.model.InspirationLikeResponse;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.fragments.BaseGridFragment;
import com.calvitra.catalog.service.LikeSyncService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class InspirationFragment extends BaseGridFragment implements ScreenListener, InspirationAdapter2.InspirationActionListener {

    /**
     * Number of items requested per page, passed to the API with every fetch.
     */
    protected final int pageSize = 5;
    /**
     * Page number of the last page merged into the list. 0 means no page has been loaded yet,
     * which makes the next successful response replace the list instead of appending to it.
     */
    protected int pageNumber;
    protected boolean hasMore;
    /**
     * Set by loadInspirations and cleared by both callback paths. onLoadMore, the pull-to-refresh
     * listener and the connectivity receiver skip loading while it is true.
     */
    protected boolean requestInProgress;
    protected ArrayList inspirations;
    protected BaseLoadMoreAdapter inspirationAdapter;
    /**
     * Index of the last item whose view analytics were reported. Starting at -1 means item 0 is
     * reported first.
     */
    private int lastAnalyticsPosition = -1;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private final String pageNumberKey = "page_number";
    private final String bannerListKey = "banner_list";
    private final String requestInProgressKey = "request_in_progress";
    private final String hasMoreKey = "has_more";

    /**
     * Every page request shares this callback, so its handlers choose between replacing and
     * appending by reading pageNumber as it stood before the response.
     */
    Callback<GetInspirationsResponse> inspirationsCallback = new Callback<GetInspirationsResponse>() {

        @Override
        public void success(GetInspirationsResponse getInspirationsResponse, Response response) {
            handleInspirations(getInspirationsResponse, response);
        }

        private void handleInspirations(GetInspirationsResponse response, Response raw) {

            // Drops the response once the fragment has no activity, since the view and adapter may
            // no longer be usable.
            if (getActivity() == null) return;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            requestInProgress = false;
            showProgress(false);
            if (response != null && response.getData() != null) {

                // The subclass hook runs before the list is changed, so it still sees the old
                // contents.
                onInspirationsLoaded(response);
                // pageNumber is still 0 only for a first load or a pull-to-refresh reload. In that
                // case the old items are dropped and the adapter is attached afresh before the new
                // page is added.
                if (pageNumber == 0) {
                    inspirations.clear();
                    setAdapter(inspirationAdapter);
                }
                pageNumber = response.getData().getCurrentPage();
                // The footer stays visible while later pages exist. For example, 3 pages with
                // current page 1 keep it shown, while current page 3 hides it, which stops
                // onLoadMore from asking for more.
                inspirationAdapter.setFooterShown(response.getData().getPages() > response.getData().getCurrentPage());
                inspirations.addAll(response.getData().getInspirations());
                refreshAdapter();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Cleared before the activity check, so a later load is not blocked even when the
            // fragment has been detached.
            requestInProgress = false;
            if (getActivity() == null) return;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            showProgress(false);
            // A failed first page leaves nothing to show, so the full error layout is used. A
            // failed later page keeps the loaded items and shows a snackbar that stays until it is
            // dismissed.
            if (pageNumber == 0) {
                showError(error.getLocalizedMessage());
            } else {
                showSnackbar(error.getLocalizedMessage(), Snackbar.LENGTH_INDEFINITE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores paging state from the saved bundle under the keys declared above. Without a
        // bundle it starts with no loaded pages and no request running.
        if (savedInstanceState != null) {
            pageNumber = savedInstanceState.getInt(pageNumberKey, 0);
            inspirations = savedInstanceState.getParcelableArrayList(bannerListKey);
            requestInProgress = savedInstanceState.getBoolean(requestInProgressKey, false);
            hasMore = savedInstanceState.getBoolean(hasMoreKey, false);
        } else {
            pageNumber = 0;
            requestInProgress = false;
            hasMore = false;
        }

        // Falls back to an empty list when the bundle holds none, so later code can call size,
        // clear and addAll on it.
        if (inspirations == null) {
            inspirations = new ArrayList<>();
        }

        if (inspirationAdapter == null) {
            // For these two content types the adapter is left null here. Otherwise the footer starts
            // from the restored hasMore.
            if (!"contentType_PushNotification".equals(getContentType()) && !"contentType_QuabeTec".equals(getContentType())) {
                // The adapter wraps the same list object that the callback fills, so changes to
                // inspirations appear after refreshAdapter.
                inspirationAdapter = new InspirationAdapter2(Glide.with(getActivity()), getContext(), inspirations, getSourceTag(), this);
                inspirationAdapter.setFooterShown(hasMore);
            }
        }
    }

    protected abstract String getContentType();

    protected abstract String getScreenName();

    /**
     * Null by default; subclasses may override it to pass a tag to the adapter.
     */
    protected String getSourceTag() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        onBeforePause(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for connectivity changes while resumed, so an empty screen can reload when the
        // network returns.
        registerConnectivityReceiver();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one onDone passes when launching login. Returning from login
        // therefore redraws the items, whose like state may have changed.
        if (requestCode == 10 && inspirations != null) {
            refreshAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIdsPrimary.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            swipeRefreshLayout.setColorSchemeColors(
                    getResources().getColor(ColorRes.brand_red));
        }

        // Registered when the view is created, so like, logout and network broadcasts update this
        // list from then on.
        registerLikeReceiver();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // RecyclerView reports a zero offset after a layout pass rather than a user
                    // scroll. Items shown on first display or after new data are therefore still
                    // counted.
                    if (dx == 0 && dy == 0) {
                        trackVisibleBanners();
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    super.onScrollStateChanged(recyclerView, state);
                    // Tracking runs once scrolling stops. Every index up to the last fully visible
                    // one is then reported, including items that were scrolled past.
                    if (state == RecyclerView.SCROLL_STATE_IDLE){
                        trackVisibleBanners();
                    }
                }
            });
        }
        // Only an empty list triggers a load, so a list restored from the saved bundle is shown
        // without a new request.
        if (inspirations.isEmpty()) {
            loadInspirations();
        }
    }

    // Reports view analytics once for each banner that has newly scrolled into view
    private void trackVisibleBanners() {
        // Only fully visible items count. Example: with lastAnalyticsPosition -1 and last visible
        // position 2, the loop reports items 0, 1 and 2 and stores 2; a later call with last
        // visible 2 reports nothing.
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisible>=0 && lastVisible > lastAnalyticsPosition){
            int i = lastAnalyticsPosition;
            while(i++<lastVisible){
                // The last visible position can lie past the list end, for example at the
                // load-more footer. The loop then stops and records the last real item, so with 2
                // items and position 2 it stores 1.
                if(i>=inspirations.size()){
                    lastVisible = i-1;
                    break;
                }
                Inspiration inspiration = ((Inspiration) inspirations.get(i));
                inspiration.triggerBannerViewAnalytics(getScreenName(), i);
            }
            lastAnalyticsPosition = lastVisible;
        }
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void onCardClick(Inspiration inspiration, int inspirationPosition) {
        // Opens the banner, then reports both an impression and a click for it at its adapter
        // position.
        AppUtils.openInspiration(getActivity(), inspiration);
        AnalyticsTracker.trackBannerImpression(getScreenName(), inspiration.getMainAnalyticsTitle(), (inspiration.getImage().getTitle()), inspirationPosition);
        inspiration.triggerBannerClickAnalytics(getScreenName(), inspirationPosition);
    }

    @Override
    public void onLikeChanged(Inspiration inspiration, boolean like) {
        // Logged-in users send the change through updateLike; guests only keep likes in the local
        // cache.
        if (AppPreferences.getInstance(getActivity()).isLoggedIn()) {
            updateLike(inspiration, like);
        } else {
            AppCache appCache = AppCache.getInstance(getActivity());
            if (!like) {
                appCache.removeInspiration(inspiration.getId());
            } else {
                // A guest may hold up to two pending likes. A further like, with two already
                // cached, shows the login prompt and is not cached.
                if (appCache.getPendingInspiration().size() >= 2) {
                    showLoginDialog();
                } else {
                    appCache.addPendingInspiration(inspiration.getId());
                }
            }
            refreshAdapter();
        }
        // Analytics record the like or unlike in every branch, including when the login prompt
        // replaced the cache update.
        if (like) {
            AnalyticsTracker.trackAddedLookbook(getScreenName(), inspiration.getImage().getTitle());
        } else {
            AnalyticsTracker.trackRemovedLookbook(getScreenName(), inspiration.getImage().getTitle());
        }
    }

    @Override
    public void onDelete(Inspiration inspiration) {
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    /**
     * Shows the full-screen progress only when nothing is loaded, so load-more and refresh keep
     * the current items on screen.
     */
    public void loadInspirations() {
        dismissSnackbar();
        hideErrorLayout();
        if (inspirations.isEmpty()) {
            showProgress(true);
        }
        requestInProgress = true;
        fetchPage();
    }

    /**
     * Called from the like broadcast. It adjusts the stored count of the matching item and
     * redraws.
     */
    public void handleLike(int inspirationId) {
        updateLikeCount(inspirationId, true);
        refreshAdapter();
    }

    public void handleUnlike(int inspirationId) {
        updateLikeCount(inspirationId, false);
        refreshAdapter();
    }

    private void updateLike(final Inspiration inspiration, boolean like) {
        AppCache appCache = AppCache.getInstance(getActivity());
        // A like is stored as pending in the cache and handed to the sync service to send, without
        // changing the count here. An unlike instead calls the API directly.
        if (like) {
            appCache.addPendingInspiration(inspiration.getId());
            refreshAdapter();
            LikeSyncService.enqueueLikeSync(getActivity());
        } else {
            appCache.removeInspiration(inspiration.getId());
            // Decrements only when the result stays non-negative, so a count of 0 stays 0.
            if ((inspiration.getLikes().getLikeCount() - 1) >= 0) {
                inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() - 1);
            }
            refreshAdapter();
            // Both results of the unlike call are ignored, because the local cache and count were
            // already updated above.
            CalviTraApi.getInstance(getActivity().getApplicationContext()).unlikeInspiration(inspiration.getId(), new Callback<InspirationLikeResponse>() {
                @Override
                public void success(InspirationLikeResponse inspirationLikeResponse, Response response) {
                    handleLikeResponse(inspirationLikeResponse, response);
                }

                private void handleLikeResponse(InspirationLikeResponse inspirationLikeResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Asks for the page after the last loaded one, so pageNumber 0 requests page 1. Nothing is
     * sent when the fragment is detached.
     */
    protected void fetchPage() {
        if (getActivity() == null) return;
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchInspirationsByOption(getContentType(), pageNumber + 1, pageSize, inspirationsCallback);
    }

    /**
     * Linear search over the loaded items. It changes only the first item with the id and does
     * nothing when none matches.
     */
    public void updateLikeCount(int inspirationId, boolean isLike) {
        for (int i = 0; i < inspirations.size(); i++) {
            Inspiration inspiration = (Inspiration) inspirations.get(i);
            if (inspiration.getId() == inspirationId) {
                if (isLike) {
                    inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() + 1);
                } else {
                    inspiration.getLikes().setLikeCount(inspiration.getLikes().getLikeCount() - 1);
                }
                break;
            }
        }
    }

    @Override
    public void onEmptyStateAction(String action) {
    }

    @Override
    public void onDone() {
        // Starts login with request code 10, which onActivityResult checks so it can redraw the
        // list on return.
        UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, 10);
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    protected void refresh() {
        loadInspirations();
    }

    @Override
    protected void onLoadMore() {
        // Loads the next page only when no request is running and the footer shows that more pages
        // exist.
        if (!requestInProgress && inspirationAdapter.isFooterShown()) {
            loadInspirations();
        }
    }

    protected abstract void onInspirationsLoaded(GetInspirationsResponse response);

    @Override
    public void onShare(ShareType shareType, Inspiration inspiration) {
        AppUtils.shareInspiration(getActivity(), getScreenName(), shareType, inspiration);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ignored while a request runs, so a pull cannot start a second parallel load.
            if (!requestInProgress) {
                reloadFromFirstPage();
            }
        }
    };

    // Refresh mechanisms
    private void reloadFromFirstPage() {
        // Resetting to 0 makes fetchPage request page 1 and makes the success handler replace the
        // list.
        pageNumber = 0;
        loadInspirations();
    }

    // Reloads content when connectivity comes back
    private void registerConnectivityReceiver() {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reloads only when nothing is loaded and no request is running.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && AppUtils.isNetworkAvailable()
                        && !requestInProgress && inspirations.isEmpty()) {
                    reloadFromFirstPage();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiverWithContext(getContext(), connectivityReceiver, filter);
    }

    // Keeps likes and content in sync with app-wide broadcasts
    private void registerLikeReceiver() {
        BroadcastReceiver likeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action are ignored, so the equals checks below never run
                // on null.
                if (intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("com.calvitra.intent.action.LIKE_COUNT")) {
                    // -1 marks a missing id extra, and such broadcasts are ignored.
                    int inspirationId = intent.getIntExtra("inspiration_id", -1);
                    if (inspirationId != -1) {
                        handleLike(inspirationId);
                    }
                } else if (intent.getAction().equals("com.calvitra.intent.action.UNLIKE_COUNT")) {
                    int inspirationId = intent.getIntExtra("inspiration_id", -1);
                    if (inspirationId != -1) {
                        handleUnlike(inspirationId);
                    }
                } else if (intent.getAction().equals("com.calvitra.intent.action.MY_LIKES")) {
                    // Like and logout changes only affect how items are drawn, so the adapter is
                    // redrawn without refetching.
                    refreshAdapter();
                } else if (intent.getAction().equals("com.calvitra.intent.action.USER_LOGGED_OUT")) {
                    refreshAdapter();
                } else if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    // A network-available broadcast goes through refresh, which calls
                    // loadInspirations without resetting pageNumber and so asks for page
                    // pageNumber + 1.
                    refresh();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvitra.intent.action.LIKE_COUNT");
        filter.addAction("com.calvitra.intent.action.UNLIKE_COUNT");
        filter.addAction("com.calvitra.intent.action.MY_LIKES");
        filter.addAction("com.calvitra.intent.action.USER_LOGGED_OUT");
        filter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");

        registerReceiver(likeReceiver, filter);
    }

    private void showLoginDialog() {
        // The fragment itself is set as the dialog's action listener, so the dialog's actions come
        // back here.
        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance(null,
                getString(StringRes.prompt_login_like), getString(StringRes.prompt_warning_login_like2),
                getString(StringRes.prompt_cancel), null, true, false);
        alertDialog.setActionListener(this);
        alertDialog.show(getFragmentManager(), "loginAlertDialog");
    }
}
