/*
 * Fills a drawer menu of taxons, first from the local CatalogStore and then from the server.
 * onCreateView builds a TaxonMenuAdapter over the taxons list and starts LoadTaxonsTask, whose
 * onPostExecute shows any stored taxons and then calls loadTaxonsFromServer. A successful response
 * clears and refills the list, notifies the adapter and saves the taxons through SaveTaxonsTask.
 * Menu clicks go to the host activity's TaxonListener, and a timing started in onAttach ends on
 * server success or is cancelled on failure.
 */
package com.calvitra.catalog.fragments;

import app.res.LayoutRes;

import app.res.ResourceIdsPrimary;

import app.catalog.ui.TaxonMenuAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.data.enums.NavigationType;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.data.taxon.TaxonListResponse;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.TaxonListener;

import app.analytics.AppPreferences;
import app.analytics.TimingTracker;
import app.api.CalviTraApi;
import app.database.CatalogStore;

import app.util.FontLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that shows the navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    private TaxonListener navigationListener;

    private ExpandableListView expandableListView;
    private List taxons;
    private TaxonMenuAdapter navigationAdapter;
    /**
     * Index of the expanded taxon group, or -1 when none is expanded.
     */
    private int selectedGroupPosition = -1;

    private void loadTaxonsFromServer() {
        Context context = getActivity().getApplicationContext();
        CalviTraApi.getInstance(context).fetchTaxonList(context, new Callback<TaxonListResponse>() {

            @Override
            public void success(TaxonListResponse taxonListResponse, Response response) {
                onTaxonsLoaded(taxonListResponse, response);
            }

            // Overwrites whatever the DB load showed, so server data wins when both exist.
            private void onTaxonsLoaded(TaxonListResponse taxonListResponse, Response response) {
                // Ignore response if Activity is detached from Fragment
                if (getActivity() == null) {
                    return;
                }

                taxons.clear();
                taxons.addAll(taxonListResponse.getTaxons());
                navigationAdapter.notifyDataSetChanged();

                // Save Taxons to DB
                new SaveTaxonsTask().execute(taxonListResponse.getTaxons());

                // Track timing
                TimingTracker.getInstance().endTiming("NAVIGATION DRAWER");
            }


            // On failure the list keeps what LoadTaxonsTask put there; only the timing is
            // cancelled.
            @Override
            public void failure(RetrofitError error) {
                // Ignore response if Activity is detached from Fragment
                if (getActivity() == null) {
                    return;
                }


                // Cancel timing
                TimingTracker.getInstance().cancelTiming("NAVIGATION DRAWER");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Track timing
        TimingTracker.getInstance().startTiming("NAVIGATION DRAWER");

        // Throws ClassCastException if the host does not implement TaxonListener.
        navigationListener = (TaxonListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_navigation_drawer, container, false);
        expandableListView = (ExpandableListView) root.findViewById(ResourceIdsPrimary.navigation_list);

        taxons = new ArrayList<>();
        // chatEnabled is captured by the click listener below and decides how the trailing menu
        // entries are counted.
        boolean chatEnabled = FontLoader.isFeatureEnabled(getContext().getApplicationContext(),
                "NAVIGATION DRAWER");
        boolean showContactUs = AppPreferences.getInstance(getContext()).shouldShowContactUs();
        navigationAdapter = new TaxonMenuAdapter(getActivity(), taxons, chatEnabled, showContactUs, navigationListener);
        expandableListView.setAdapter(navigationAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                // The first two groups both open home.
                if (groupPosition == 0 || groupPosition == 1) {
                    navigationListener.onNavigate(NavigationType.HOME);
                    return true;
                }


                // Fixed entries sit at the end and are found by counting back from the group
                // count. With 20 groups and chat enabled: 14 help, 15 chat, 16 contact, 17 email,
                // 18 policies, 19 scanner; without chat, help moves to 15 and there is no chat
                // entry.
                if (groupPosition == navigationAdapter.getGroupCount() - (chatEnabled ? 6 : 5)) {
                    navigationListener.onNavigate(NavigationType.HELP_CENTER);
                    return true;
                }

                if (chatEnabled && groupPosition == navigationAdapter.getGroupCount() - 5) {
                    navigationListener.onNavigate(NavigationType.CHAT_US);
                    return true;
                }

                if (groupPosition == navigationAdapter.getGroupCount() - 4) {
                    navigationListener.onNavigate(NavigationType.CONTACT_US);
                    return true;
                }

                if (groupPosition == navigationAdapter.getGroupCount() - 3) {
                    navigationListener.onNavigate(NavigationType.EMAIL_US);
                    return true;
                }

                if (groupPosition == navigationAdapter.getGroupCount() - 2) {
                    navigationListener.onNavigate(NavigationType.POLICIES);
                    return true;
                }

                if (groupPosition == navigationAdapter.getGroupCount() - 1) {
                    navigationListener.onNavigate(NavigationType.STORE_SCANNER);
                    return true;
                }

                // Any other group is a taxon; returning true below consumes the click, so
                // expanding and collapsing happen only through the code here.
                Taxon taxon = navigationAdapter.getGroup(groupPosition);

                // Opening a new group collapses every other one, keeping at most one expanded;
                // clicking the open group again collapses it and clears the selection.
                if (selectedGroupPosition != groupPosition) {
                    selectedGroupPosition = groupPosition;
                    expandableListView.expandGroup(groupPosition);
                    expandableListView.smoothScrollToPositionFromTop(groupPosition, 0);
                    // Close all other groups
                    for (int i = 0; i < navigationAdapter.getGroupCount(); i++) {
                        if (i != groupPosition) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                } else {
                    selectedGroupPosition = -1;
                    expandableListView.collapseGroup(groupPosition);
                }

                // Only a taxon without children is reported as selected; a parent just toggles.
                if (taxon.getTaxons() == null || taxon.getTaxons().size() == 0) {
                    navigationListener.onTaxonSelected(taxon);
                }

                return true;
            }
        });


        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Taxon taxon = navigationAdapter.getChild(groupPosition, childPosition);
                navigationListener.onTaxonSelected(taxon);
                return true;
            }
        });

        // taxons was replaced by an empty list above, so every view creation starts from the DB
        // load.
        if (taxons.size() == 0) {
            // Load Taxons from DB
            new LoadTaxonsTask().execute();
        }


        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the async callbacks check getActivity before touching the list or
        // adapter.
        navigationListener = null;
    }

    /**
     * Reads root taxons from CatalogStore off the main thread, then chains the server fetch.
     */
    private class LoadTaxonsTask extends AsyncTask<Void, Void, List> {

        @Override
        protected List doInBackground(Void... params) {
            if (getActivity() == null) {
                return null;
            }

            Context context = getActivity().getApplicationContext();
            return CatalogStore.getInstance(context).getRootTaxons();
        }

        @Override
        protected void onPostExecute(List taxons) {
            // Ignore taxons if Activity is detached from Fragment
            if (getActivity() == null) {
                return;
            }

            // A null or empty result leaves the list as it is, but the server fetch below still
            // runs.
            if (taxons != null && taxons.size() > 0) {
                NavigationDrawerFragment.this.taxons.clear();
                NavigationDrawerFragment.this.taxons.addAll(taxons);
                navigationAdapter.notifyDataSetChanged();
            }

            // Load taxons from server after loading from db
            loadTaxonsFromServer();
        }
    }

    /**
     * Replaces the stored taxons with the list passed to execute, skipping the write when the
     * fragment is detached.
     */
    private class SaveTaxonsTask extends AsyncTask<List, Void, Void> {

        @Override
        protected Void doInBackground(List... params) {
            Context context = getActivity();
            if (context != null) {
                CatalogStore.getInstance(context.getApplicationContext()).replaceTaxons(params[0]);
            }
            return null;
        }
    }
}
