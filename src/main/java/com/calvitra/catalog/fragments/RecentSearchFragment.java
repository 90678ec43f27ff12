/*
 * Shows recent searches as tappable views in a RowLayout and passes a tapped one to the host's
 * QueryListener. onViewCreated loads up to 20 searches from CatalogStore, inflates one view per
 * search and hides the whole fragment view when there are none. Each onResume registers a one-shot
 * layout listener that, once the RowLayout has laid out, shows the show-more button only if some
 * searches did not fit; that button switches the row limit between 2 and 4.
 */
package com.calvitra.catalog.fragments;

import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;
import app.res.StringRes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.database.CatalogStore;
import app.callbacks.QueryListener;
import app.fragments.BaseFragment;

import com.calvitra.catalog.data.taxon.SearchSuggestion;
import com.calvitra.catalog.views.RowLayout;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchFragment extends BaseFragment {

    private QueryListener searchListener;

    private RowLayout rowLayout;
    private TextView showMoreButton;
    private LayoutInflater inflater;
    private List recentSearches;

    /**
     * Switches between two and four rows and sets the button text to match; any limit other than
     * two is treated as expanded, so the next tap sets two.
     */
    private View.OnClickListener toggleRowLimitListener = new View.OnClickListener() {
        private final int collapsedRowLimit = 2;
        private final int expandedRowLimit = 4;

        @Override
        public void onClick(View v) {
            if (rowLayout.getRowLimit() == collapsedRowLimit) {
                rowLayout.setRowLimit(expandedRowLimit);
                showMoreButton.setText(StringRes.show_less);
            } else {
                rowLayout.setRowLimit(collapsedRowLimit);
                showMoreButton.setText(StringRes.show_more);
            }
        }
    };
    /**
     * Judged after layout, when RowLayout knows how many children fit; the listener removes itself
     * so it runs once per registration rather than on every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (hasHiddenSuggestions()) {
                showMoreButton.setVisibility(View.VISIBLE);
            } else {
                showMoreButton.setVisibility(View.GONE);
            }

            // Remove the listener before proceeding
            rowLayout.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    };
    private View.OnClickListener suggestionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the suggestion's display text, set in createSuggestionView.
            String suggestion = (String) v.getTag();

            // Track Recent Search's Click Event
            AnalyticsTracker.trackButtonClick("SEARCH SCREEN", "Click Recent Searches", suggestion);

            searchListener.onQueryChanged(suggestion);
        }
    };

    private void addSuggestionViews() {
        for (int i = 0; i < recentSearches.size(); i++) {
            SearchSuggestion suggestion = (SearchSuggestion) recentSearches.get(i);
            View suggestionView = createSuggestionView(suggestion);
            rowLayout.addView(suggestionView);
        }
    }

    /**
     * True when fewer children show than searches exist, e.g. 7 visible of 12.
     */
    private boolean hasHiddenSuggestions() {
        return rowLayout.getVisibleChildren() < recentSearches.size();
    }

    /**
     * Clears first so a repeat call replaces the list instead of appending duplicates; needs an
     * attached activity.
     */
    private void loadRecentSearches() {
        // Load from DB
        recentSearches.clear();
        List list = CatalogStore.getInstance(getActivity().getApplicationContext()).getRecentSearches(20);
        recentSearches.addAll(list);
    }

    private View createSuggestionView(SearchSuggestion suggestion) {
        // Inflated with no parent, so the item root's layout attributes are not applied and
        // addView uses the parent's default layout params.
        View view = inflater.inflate(LayoutRes.item_recent_search, null);
        TextView name = (TextView) view.findViewById(ResourceIdsPrimary.recent_search_text);
        name.setText(suggestion.getDisplayText());

        // Click Listener
        view.setOnClickListener(suggestionClickListener);


        // Set Tag
        view.setTag(suggestion.getDisplayText());
        return view;
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement QueryListener; cleared again in
        // onDetach.
        searchListener = (QueryListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; onViewCreated clears and refills it.
        recentSearches = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_recent_search, container, false);
        return root;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        searchListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rowLayout is set in onViewCreated, which runs before onResume; the listener is added
        // again on each resume because it removes itself after one pass.
        rowLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflater comes from the application context rather than the fragment's own inflater.
        inflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowLayout = (RowLayout) view.findViewById(ResourceIdsPrimary.recent_search_row_layout);
        showMoreButton = (TextView) view.findViewById(ResourceIdsPrimary.recent_search_show_more);

        showMoreButton.setOnClickListener(toggleRowLimitListener);

        // Load Recent Searches
        loadRecentSearches();
        // Add Recent Searches
        addSuggestionViews();
        // Hide the section when there are no recent searches
        if (recentSearches.size() == 0) {
            view.setVisibility(View.GONE);
        }
    }


}
