/*
 * Shows product categories from the API in a one-column grid and fetches them again when the
 * network returns. onCreate restores the list from saved state or starts an empty one, builds the
 * adapter around that same list object, and registers a receiver for the app's network-available
 * broadcast. onViewCreated attaches the adapter and fetches only when the list is empty.
 * fetchCategories puts the screen into a loading state and hands a CategoriesCallback to the API,
 * whose success path refills the shared list in place. onResume also listens for system
 * connectivity changes, and both receivers end in refresh, which just refetches.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.catalog.ui.CategoryAdapter;
import app.callbacks.TaxonListener;
import com.bumptech.glide.Glide;
import app.res.LayoutRes;

import com.calvitra.catalog.data.taxon.CategoriesResponse;
import com.calvitra.catalog.fragments.BaseGridFragment;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesFragment extends BaseGridFragment {

    /**
     * Host activity, cast in onAttach, passed to the adapter in onCreate and cleared in onDetach;
     * onAttach runs before onCreate, so the adapter receives a set value.
     */
    private TaxonListener callbacks;

    /**
     * Bundle key under which onSaveInstanceState stores the list and onCreate reads it back.
     */
    private final String categoriesKey = "extra_categories_list";
    /**
     * One list instance shared with the adapter; it is cleared and refilled rather than replaced,
     * so the adapter keeps pointing at the current data.
     */
    private ArrayList categories;
    private CategoryAdapter categoriesAdapter;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    /**
     * Called from onResume. The receiver refreshes only when the action is the connectivity change
     * and AppUtils reports a network, so losing connectivity does not start a request.
     */
    private void registerConnectivityReceiver() {

        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (!"android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) ||
                        !AppUtils.isNetworkAvailable()) {

                    return;
                }

                refresh();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered through the base class helper with the fragment's context; onPause passes
        // that same context to onBeforePause.
        registerReceiverWithContext(getContext(), receiver, filter);
    }

    /**
     * Called once from onCreate. A null action returns early, so equals is never called on null;
     * only the app's network-available action triggers a refetch.
     */
    private void registerNetworkReceiver() {

        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction() == null) {
                    return;
                }

                if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    refresh();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void refresh() {

        fetchCategories();
    }

    @Override
    public int getSpanCount() {
        // One span makes each category take a full row.
        return 1;
    }

    /**
     * Handles the categories api response.
     */
    private class CategoriesCallback implements Callback {

        public CategoriesCallback() {
        }

        /**
         * Skipped when the fragment has no activity, as when the response arrives after detach;
         * otherwise the shared list is replaced in place, the adapter refreshed and progress
         * hidden.
         */
        public void handleResponse(CategoriesResponse categoriesResponse, Response response) {

            if (getActivity() == null) {
                return;
            }

            categories.clear();
            categories.addAll(categoriesResponse.getCategories());
            refreshAdapter();
            showProgress(false);
        }

        /**
         * Hides progress and shows the Retrofit error's localized message, again only while an
         * activity is attached.
         */
        @Override
        public void failure(RetrofitError error) {

            if (getActivity() == null) {
                return;
            }

            showProgress(false);
            showError(error.getLocalizedMessage());
        }

        @Override
        public void success(Object o, Response response) {

            // The untyped success object is cast to CategoriesResponse, the type this call's
            // callback expects.
            handleResponse((CategoriesResponse) o, response);
        }
    }

    /**
     * Clears any earlier error layout and snackbar and shows progress before the call, so every
     * retry starts from a loading state; the callback turns progress off on either outcome. Needs
     * an attached activity for the application context.
     */
    protected void fetchCategories() {

        hideErrorLayout();
        dismissSnackbar();
        showProgress(true);
        CalviTraApi.getInstance(getActivity().getApplicationContext()).fetchCategories(new CategoriesCallback());
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // The host must implement TaxonListener; any other context fails attach with a
            // ClassCastException naming it.
            callbacks = (TaxonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement NavigationDrawerCallbacks");
        }
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On recreation the saved list is restored, and onViewCreated then skips the fetch if it
        // is non-empty.
        if (savedInstanceState != null) {
            categories = savedInstanceState.getParcelableArrayList(categoriesKey);
        }

        if (categories == null) {
            categories = new ArrayList();
        }

        // Built once per fragment instance with the activity's Glide request manager and the
        // listener set in onAttach.
        if (categoriesAdapter == null) {
            categoriesAdapter = new CategoryAdapter(
                    Glide.with(getActivity()),
                    getContext(),
                    categories,
                    callbacks);
        }

        registerNetworkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragmentCategories, container, false);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onPause() {

        super.onPause();
        onBeforePause(getContext());
    }

    @Override
    public void onResume() {

        super.onResume();
        // A receiver is registered on each resume.
        registerConnectivityReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the current list so a recreated fragment can show it without another request.
        outState.putParcelableArrayList(categoriesKey, categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setAdapter(categoriesAdapter);

        // An empty list, fresh or restored, triggers the first fetch; a restored non-empty list is
        // shown as is.
        if (categories.isEmpty()) {
            fetchCategories();
        }
    }
}
