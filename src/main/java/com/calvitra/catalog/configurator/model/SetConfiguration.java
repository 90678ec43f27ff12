/*
 * Common contract for a selectable list in the configurator. It covers item count, per-position
 * title, value and image, a set id, and a default position where -1 means none.
 */
package com.calvitra.catalog.configurator.model;

public abstract class SetConfiguration {
    public abstract int getType();
    public abstract int getCount();
    public abstract Object getItem(int position);
    public abstract int getDefaultSelectedItemPosition();
    public abstract String getDisplayTitle(int position);
    public abstract String getId();
    public abstract String getValue(int position);
    public abstract String getImageUrl(int position);
}
