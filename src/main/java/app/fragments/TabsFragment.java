/*
 * Hosts a ViewPager of product tabs, backed by a ProductTabsAdapter built from the fragment's
 * arguments, and links it to a TabLayout. The arguments decide which tab starts selected. A
 * display option of 4 turns on custom background and indicator colours and a custom view for the
 * first tab.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.catalog.ui.ProductTabsAdapter;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.StyleRes;

public class TabsFragment extends Fragment {

    public static final java.lang.String TAG = "V";

    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private ProductTabsAdapter pagerAdapter = null;

    public TabsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.fragment_tabs, container, false);

        tabLayout = (TabLayout) view.findViewById(ResourceIdsPrimary.tab_layout);
        viewPager = (ViewPager) view.findViewById(ResourceIdsPrimary.view_pager);

        Bundle args = getArguments();
        // Bundle.getInt returns 0 for a missing key, so absent options behave as 0.
        int displayOptions = args.getInt("display_options");
        int tabOptions = args.getInt("tab_options");

        // The child fragment manager keeps the pages nested inside this fragment.
        pagerAdapter = new ProductTabsAdapter(getChildFragmentManager(), getActivity(), args);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page, so getTabAt(pos) needs at least pos
        // + 1 pages.
        tabLayout.setupWithViewPager(viewPager);

        // tab option 3 opens the second tab unless the view type is 1
        int pos = 0;
        // For example, tab_options 3 with no view_type reads 0 and selects tab 1, while view_type
        // 1 selects tab 0.
        if (tabOptions == 3)
            pos = args.getInt("view_type", 0) == 1 ? 0 : 1;

        tabLayout.getTabAt(pos).select();

        if (displayOptions == 4) {
            view.setBackgroundColor(getResources().getColor(ColorRes.tab_background));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(ColorRes.tab_indicator));

            // Replaces only tab 0's default view; the other tabs keep their standard look.
            tabLayout.getTabAt(0).setCustomView(strikedTextView());
        }

        return view;
    }

    /**
     * Built on the application context with the TabText style and the first_tab_title text.
     */
    private TextView strikedTextView() {
        TextView tab = new TextView(getActivity().getApplicationContext());
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tab.setTextAppearance(getActivity().getApplicationContext(), StyleRes.TabText);
        tab.setText(getString(StringRes.first_tab_title));

        return tab;
    }
}
