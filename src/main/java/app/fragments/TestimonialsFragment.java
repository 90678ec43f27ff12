/*
 * Shows a paged, one-column list of customer testimonials with pull-to-refresh and load-more.
 * loadPage asks the API for the page after pageNumber, and the shared callback either appends the
 * results or shows an error. The loading flag keeps requests from overlapping. pageNumber and the
 * footer flag decide whether another page may be requested. Broadcast receivers for connectivity
 * changes and a network-available intent start a reload. Tapping a testimonial opens the product
 * of its first variant and logs analytics.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.catalog.ui.TestimonialAdapter;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.data.home.Testimonial;
import com.calvitra.catalog.data.home.TestimonialResponse;
import com.calvitra.catalog.fragments.BaseGridFragment;

import java.util.ArrayList;

import app.res.StringRes;
import app.util.FontLoader;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TestimonialsFragment extends BaseGridFragment implements TestimonialAdapter.TestimonialActionListener {
    private SwipeRefreshLayout swipeRefresh;
    private TestimonialAdapter testimonialAdapter;

    /**
     * True while a request is running; it is set in loadPage and cleared in both callback
     * branches, and it keeps refreshes and load-more from firing a second request.
     */
    private boolean loading = false;

    /**
     * The last page the server reported as loaded; 0 means nothing is loaded yet, or a swipe
     * refresh has asked for a fresh start.
     */
    protected int pageNumber = 0;

    private Callback<TestimonialResponse> testimonialsCallback = new Callback<TestimonialResponse>() {
        @Override
        public void success(TestimonialResponse testimonialResponse, Response response) {
            // A response can arrive after the fragment has detached; returning early keeps the
            // code from touching views that are gone.
            Activity currentActivity = getActivity();
            if (currentActivity == null) {
                return;
            }

            showProgress(false);
            swipeRefresh.setRefreshing(false);
            // A result that arrives while pageNumber is still 0 replaces the list; later pages are
            // added to it.
            if (pageNumber == 0) {
                testimonialAdapter.clear();
            }
            pageNumber = testimonialResponse.getCurrentPage();
            // The footer, and so load-more, stays on while more pages exist; for example, with
            // pages 3 and current page 2 it stays shown, and at page 3 it is hidden and onLoadMore
            // stops.
            testimonialAdapter.setFooterShown(testimonialResponse.getPages() > pageNumber);
            testimonialAdapter.addTestimonials(testimonialResponse.getTestimonials());

            loading = false;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Activity currentActivity = getActivity();
            if (currentActivity == null) {
                return;
            }

            showProgress(false);
            swipeRefresh.setRefreshing(false);

            // With nothing loaded, the full error layout is shown; after earlier pages, a snackbar
            // appears instead so the loaded list stays visible.
            if (pageNumber == 0) {
                String message = retrofitError.getLocalizedMessage();
                showError(message);
            } else {
                String message = retrofitError.getLocalizedMessage();
                // -2: indefinite duration
                showSnackbar(message, -2);
            }

            loading = false;
        }
    };

    public static TestimonialsFragment newInstance() {
        return new TestimonialsFragment();
    }

    /**
     * Runs on every onResume and creates a new receiver each time; it reloads when connectivity
     * comes back and no request is running.
     */
    private void registerConnectivityReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
                    if (AppUtils.isNetworkAvailable() && !loading) {
                        refresh();
                    }
            }
        };
        IntentFilter inf = new IntentFilter();
        inf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiverWithContext(getContext(), receiver, inf);
    }

    /**
     * Registered once in onCreate; any matching broadcast calls refresh, even when a request is
     * already running.
     */
    private void registerNetworkReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                if (action.equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    refresh();
                }
            }
        };
        registerReceiver(receiver, new IntentFilter("com.calvitra.intent.action.NETWORK_AVAILABLE"));
    }

    @Override
    public void onOpenTestimonial(Testimonial testimonial, boolean productClick) {
        // Testimonials without variants do nothing; otherwise only the first variant picks the
        // product to open.
        if (testimonial.getVariants() == null || testimonial.getVariants().isEmpty()) {
            return;
        }

        Testimonial.Variant variant = testimonial.getVariants().get(0);
        ProductDetailsActivity.startById(getActivity(), variant.getProductId(), variant.getVariantId(), variant.getSku(), getString(StringRes.moengage_testimonials), false);

        String analyticsLabel = productClick ? "Click Product" : "Click Image";
        AnalyticsTracker.trackScreenEvent("TESTIMONIALS HOME TAB",
                "Testimonials_Tab",
                analyticsLabel,
                testimonial.getCustomerName());
        FontLoader.setSource("Testimonial_" + testimonial.getCustomerName());
    }

    @Override
    public void onExpandToggle(Testimonial testimonial, boolean expanded) {
        String analyticsLabel = expanded ? "Read More Link" : "Read More Text";
        AnalyticsTracker.trackScreenEvent("TESTIMONIALS HOME TAB",
                "Testimonials_Tab",
                analyticsLabel, testimonial.getCustomerName());
    }

    @Override
    protected void refresh() {
        loadPage();
    }

    @Override
    public int getSpanCount() {
        return 1;
    }

    @Override
    protected void onLoadMore() {
        // Load-more is ignored while a request runs or when the last response said there are no
        // further pages.
        if (loading || !testimonialAdapter.isFooterShown()) {
            return;
        }

        loadPage();
    }

    public void loadPage() {
        hideErrorLayout();
        dismissSnackbar();

        // The full progress view appears only for an empty list; paging with rows already shown
        // does not use it.
        if (testimonialAdapter.getTestimonials().isEmpty()) {
            showProgress(true);
        }

        loading = true;
        CalviTraApi apiClient = CalviTraApi.getInstance(getContext().getApplicationContext());
        // Requests 5 testimonials per page; the page asked for is one past the last one loaded, so
        // page 1 is fetched from the reset state.
        apiClient.fetchCustomerTestimonials(5, pageNumber + 1,
                testimonialsCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so onViewCreated can attach it and
        // reuse rows restored from savedInstanceState.
        testimonialAdapter = new TestimonialAdapter(Glide.with(getActivity()), getContext(), this);

        if (savedInstanceState != null) {
            // When a saved bundle holds the page number, list and has-more flag, the list is
            // refilled without a network call.
            pageNumber = savedInstanceState.getInt("page_number", 0);

            ArrayList<Testimonial> testimonials = savedInstanceState.getParcelableArrayList("testimonial_list");
            boolean hasMore = savedInstanceState.getBoolean("has_more", false);

            if (testimonials != null) {
                testimonialAdapter.addTestimonials(testimonials);
            }
            testimonialAdapter.setFooterShown(hasMore);
        }
        registerNetworkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_testimonials, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(ResourceIdsPrimary.swipe_refresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(ColorRes.green));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    // A swipe resets paging to 0, so the reply replaces the list instead of adding
                    // to it.
                    pageNumber = 0;
                    loadPage();
                } else {
                    // A request is already running, so the spinner is stopped at once instead of
                    // starting a second one.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        setAdapter(testimonialAdapter);

        // Fetches only when the adapter is empty, so rows restored in onCreate are not loaded
        // again.
        if (testimonialAdapter.isEmpty()) {
            loadPage();
        }
    }
}
