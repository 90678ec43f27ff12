package app.res;

import com.calvitra.catalog.R;

/**
 * Holds only static fields and, being abstract with no abstract members, is never instantiated.
 */
public abstract class ArrayRes {
    public static int sort_filter_tabs = R.array.sort_filter_tabs;
    public static int tabTitles = R.array.tabTitles;
}
