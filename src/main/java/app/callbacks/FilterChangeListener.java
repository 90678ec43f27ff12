/*
 * Reports filter changes by property name; an applied filter also carries its display value and a
 * range flag.
 */
package app.callbacks;

public interface FilterChangeListener {
    void onFilterRemoved(String property);

    void onFilterSelected(String property);

    void onFilterApplied(String property, String presentationValue, boolean range);
}
