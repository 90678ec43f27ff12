/*
 * Hosts the home screen's five-tab pager. onCreateView builds the pager with a single adapter and
 * binds the TabLayout to it. It then replaces every tab's view with a custom title view, whose
 * labels come from stored preferences or a string array. Tab selection keeps the pager in sync,
 * records the position in selectedTab and reports analytics using the fixed names in tabTitles, so
 * the adapter's page order must match that array. While a child fragment is on the back stack,
 * swiping and the drawer indicator stay off, and a config-update broadcast re-runs the update
 * prompt check.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.api2.model.HomeTabsLabels;
import com.calvitra.catalog.views.SwipeControllableViewPager;

import analytics.AnalyticsEvent2;
import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.ClientConfigSync;
import app.analytics.SingletonRegistry;
import app.analytics.UpdatePromptChecker;
import app.callbacks.Retryable;
import app.catalog.ui.HomePagerAdapter;
import app.res.ArrayRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import logging.Logger;

public class HomeTabsFragment extends BaseFragment {

    public static final String TAG;

    static {
        TAG = "w";
    }

    /**
     * Kept across view recreation: onCreateView builds it only when null, so the same adapter and
     * child fragment manager are reused after the view is destroyed and rebuilt.
     */
    private HomePagerAdapter tabsAdapter;
    private SwipeControllableViewPager pager;
    private TabLayout tabLayout;
    /**
     * Fixed analytics screen names indexed by tab position; they are never shown on screen, and
     * every index used with them must stay below five.
     */
    private final String[] tabTitles = {"SHOWCASE HOME TAB",
            "EXPLORE CATEGORIES TAB",
            "WHATS NEW HOME TAB",
            "BLOGS HOME TAB",
            "TESTIMONIALS HOME TAB"
    };
    private Retryable navigationListener = null;
    /**
     * Starts from the "selected_tab" argument and is then updated by onTabSelected; onCreateView
     * resets it from the argument each time the view is built.
     */
    private int selectedTab = 0;


    /**
     * Inflates one tab view without attaching it; the description line is only made visible and
     * filled when a description is given, otherwise it keeps its layout visibility.
     */
    private View createTabView(LayoutInflater inflater, String title, String description) {
        View tabView = inflater.inflate(LayoutRes.home_main_tab_view, tabLayout, false);
        TextView textView = (TextView) tabView.findViewById(ResourceIdsPrimary.textViewTitle);
        textView.setText(title);
        if (description != null) {
            TextView textViewDescription = (TextView) tabView.findViewById(ResourceIdsPrimary.textViewDescription);
            textViewDescription.setVisibility(View.VISIBLE);
            textViewDescription.setText(description);
        }
        return tabView;
    }

    private void populateTabs() {
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        HomeTabsLabels labels = appPreferences.getHomeTabsLabels();
        // Five slots matching the five tabs; stored labels fill them in order, and a label getter
        // returning null leaves that tab's title null.
        String[] _tabTitles = new String[5];
        if (labels != null) {
            _tabTitles[0] = labels.getShowcaseTabLabel();
            _tabTitles[1] = labels.getExploreTabLabel();
            _tabTitles[2] = labels.getWhatsNewTabLabel();
            _tabTitles[3] = labels.getBlogsTabLabel();
            _tabTitles[4] = labels.getTestimonialsTabLabel();
        } else {
            // Without stored labels the titles come from the resource array, whose length then
            // decides how many tabs get a custom view.
            _tabTitles = getResources().getStringArray(ArrayRes.tabTitles);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Expects the tab layout to already hold a tab at every index here, which
        // setupWithViewPager provides from the adapter's pages.
        for (int i = 0; i < _tabTitles.length; i++) {
            View tabView = createTabView(inflater, _tabTitles[i], null);
            // Set the custom view on the tab at the same index
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
    }

    @Override
    protected void refresh() {

    }

    /**
     * Stores the starting tab in the arguments so it survives fragment recreation; onCreateView
     * reads it back with 0 as the default.
     */
    public static HomeTabsFragment newInstance(int selectedTab) {
        HomeTabsFragment fragment = new HomeTabsFragment();
        Bundle args = new Bundle();
        args.putInt("selected_tab", selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Pops the top child fragment, if there is one.
     *
     * @return whether a child fragment was popped
     */
    public boolean popChildFragment() {
        // popBackStack only queues the pop, so the back stack listener sees the change afterwards;
        // the registry post announces the pop to its subscribers.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerHolder());
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement Retryable, otherwise this cast throws
        // ClassCastException at attach time.
        navigationListener = (Retryable) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_home_main, container, false);

        // Show "try again" option on current fragment
        view.findViewById(ResourceIdsPrimary.ll_try_again).setOnClickListener(clickListener);
        // Paired with the removal in onDestroyView so each view lifetime holds exactly one
        // listener.
        getChildFragmentManager().addOnBackStackChangedListener(childFragmentListener);
        ClientConfigSync.fetchClientConfiguration(getActivity().getApplicationContext());
        // The update prompt is checked only on first creation, not after a state restore, and only
        // when the client configuration is not stale; later updates reach it through the broadcast
        // receiver.
        if (savedInstanceState == null && !ClientConfigSync.isClientConfigStale(getActivity().getApplicationContext())) {
            UpdatePromptChecker.showUpdatePromptIfNeeded(this);
        }
        selectedTab = getArguments().getInt("selected_tab", 0);

        pager = (SwipeControllableViewPager) view.findViewById(ResourceIdsPrimary.pager);
        if (null == tabsAdapter) { // This needs to be created only once.
            tabsAdapter = new HomePagerAdapter(getChildFragmentManager());
        }
        pager.setAdapter(tabsAdapter);
        // Set before the tabs are bound, so the TabLayout starts on the requested page once
        // setupWithViewPager copies the pager's current item.
        pager.setCurrentItem(selectedTab);
        tabLayout = (TabLayout) view.findViewById(ResourceIdsPrimary.tabs);
        // Setting up with the view pager creates the tabs from the adapter's pages
        tabLayout.setupWithViewPager(pager);

        tabLayout.setOnTabSelectedListener(createTabSelectedListener(pager));
        // Must run after setupWithViewPager, which recreates the tabs and would drop any custom
        // views set earlier.
        populateTabs();
        return view;
    }

    private ViewPager.OnClickListener clickListener = new ViewPager.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigationListener.onRetry();
        }
    };


    private FragmentManager.OnBackStackChangedListener childFragmentListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            // The listener can fire after the fragment has left its activity, when there is
            // nothing to update.
            if (null == getActivity() || null == getChildFragmentManager()) {
                return;
            }
            // A non-empty child stack means a nested screen is showing: the drawer toggle becomes
            // an up arrow and paging is locked so swipes stay on that screen; an empty stack
            // restores the drawer indicator and swiping.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                ((MainActivity) getActivity()).setDrawerIndicatorEnabled(false);
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                pager.setPagingEnabled(false);
            } else {
                ((MainActivity) getActivity()).setDrawerIndicatorEnabled(true);
                pager.setPagingEnabled(true);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getChildFragmentManager().removeOnBackStackChangedListener(childFragmentListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerConfigReceiver();
        // Reports the current tab under its analytics name, relying on the tab layout built in
        // onCreateView having a selected position within the five names.
        AnalyticsTracker.trackScreenView(tabTitles[tabLayout.getSelectedTabPosition()]);
    }

    /**
     * Builds and registers a new receiver on each call; the registration itself goes through the
     * base fragment.
     */
    private void registerConfigReceiver() {
        BroadcastReceiver configReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A switch on a null String throws NullPointerException, so intents without an
                // action are dropped first.
                if (null == intent.getAction()) {
                    return;
                }
                switch (intent.getAction()) {
                    case "com.calvitra.intent.action.CLIENT_CONFIG_UPDATE":
                        UpdatePromptChecker.showUpdatePromptIfNeeded(HomeTabsFragment.this);
                        break;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.CLIENT_CONFIG_UPDATE");
        registerReceiver(configReceiver, intentFilter);
    }

    /**
     * Tab listener that keeps the pager in sync and reports the selected tab to analytics.
     */
    private TabLayout.ViewPagerOnTabSelectedListener createTabSelectedListener(ViewPager pager) {
        // The base class moves the pager to the tapped tab; the overrides below add bookkeeping
        // and analytics on top of that.
        return new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int selectedTab = tab.getPosition();
                // Written to the fragment field rather than the local that shadows it, so
                // getSelectedTab reflects the latest tap.
                HomeTabsFragment.this.selectedTab = selectedTab;
                AnalyticsTracker.trackScreenView(tabTitles[selectedTab]);
                try {
                    // Sends a HOME PAGE event carrying the tab's analytics name in both remaining
                    // fields; any exception from building or sending it is caught and logged, so
                    // analytics can never break a tab switch.
                    AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2("HOME PAGE", tabTitles[selectedTab],
                            tabTitles[selectedTab]);
                    // Report the selected tab as a HOME PAGE event
                    MainApplication.getInstance().getAnalyticsHelper().notifyNotificationReceived(analyticsEvent2);
                } catch (Exception ex) {
                    Logger.error("ul_analytics", "Failed to send event to analytics, Error:" + ex
                            .getMessage());
                }

            }
        };
    }
}
