/*
 * Supplies the home screen's five tab fragments by position, building a new instance whenever the
 * pager asks for one.
 */
package app.catalog.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.BlogsHomeFragment;
import app.fragments.CategoriesFragment;
import app.fragments.ShowcaseHomeFragment;
import app.fragments.TestimonialsFragment;
import app.fragments.WhatsNewFragment;

/**
 * The five home tabs, in the order of HomeTabsFragment's tab names: showcase, explore categories,
 * what's new, blogs and testimonials.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases below and the tab titles. Raising it without adding a
        // case would repeat the showcase tab.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return CategoriesFragment.newInstance();
            case 2:
                return WhatsNewFragment.newInstance();
            case 3:
                return BlogsHomeFragment.newInstance();
            case 4:
                return TestimonialsFragment.newInstance();
            // Position 0, and any position outside 1 to 4, falls through to the showcase tab.
            default:
                return ShowcaseHomeFragment.newInstance();
        }
    }
}
