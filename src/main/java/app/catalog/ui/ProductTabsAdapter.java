/*
 * Supplies the pages of a sort and filter pager, with the set of tabs chosen by the "tab_options"
 * int in the arguments bundle. resolveTabType maps a page position to a tab kind. getItem builds a
 * SortFragment or FiltersFragment from that kind and hands it only its own option from the shared
 * arguments. getCount and getPageTitle follow the same setting, and the titles come from a string
 * array loaded on first use, where index 0 is the sort title and index 1 is the filter title.
 */
package app.catalog.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.fragments.FiltersFragment;
import app.fragments.SortFragment;
import app.res.ArrayRes;

/**
 * Adapter for tabbed viewing of Sort and Filter options.
 */
public class ProductTabsAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private Bundle arguments;
    private String[] tabTitles;
    /**
     * Possible values: 1 (sort tab only), 2 (filter tab only), 3 (both tabs)
     */
    private int tabOptions;

    public ProductTabsAdapter(FragmentManager fm, Context context, Bundle arguments) {
        super(fm);
        this.context = context;
        this.arguments = arguments;
        // When the key is missing, the value defaults to 3, so both tabs are shown.
        tabOptions = arguments.getInt("tab_options", 3);
    }

    /**
     * Returns 1 for the sort tab, 2 for the filter tab, -1 otherwise.
     */
    private int resolveTabType(int position) {
        // Example: with tabOptions 2, position 0 gives 2, the filter tab. Any pairing not listed
        // here falls through to -1.
        switch (tabOptions) {
            case 3:
                switch (position) {
                    case 0: return 1;
                    case 1: return 2;
                }
                break;
            case 2:
                if (position == 0) {
                    return 2;
                }
                break;
            case 1:
                if (position == 0) {
                    return 1;
                }
                break;
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (tabOptions == 3) { return 2; }
        // Any value other than 3, including 1 and 2, gives a single page.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array is read on the first title request and then kept for later calls.
        if (tabTitles == null) {
            tabTitles = context.getResources().getStringArray(ArrayRes.sort_filter_tabs);
        }
        if (tabOptions == 2) {
            // With only the filter tab, page 0 needs the second title, so the index is moved up by
            // one: position 0 reads tabTitles[1].
            return tabTitles[position+1];
        } else {
            return tabTitles[position];
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle args;
        // Each fragment gets a fresh Bundle that carries only its own key copied from the
        // adapter's arguments; a type that matches no case leaves fragment null.
        switch (resolveTabType(position)) {
            case 1:
                fragment = new SortFragment();
                args = new Bundle();
                args.putParcelable("sort_options",
                        arguments.getParcelable("sort_options"));
                fragment.setArguments(args);
                break;
            case 2:
                fragment = new FiltersFragment();
                args = new Bundle();
                args.putSerializable("filter_options",
                        arguments.getSerializable("filter_options"));
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }
}
