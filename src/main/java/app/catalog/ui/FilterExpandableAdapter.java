/*
 * Shows the catalog's filters as an expandable list in which every group has exactly one child:
 * range groups come first, then property groups, both read from the allowed filters of a
 * FiltersState. refreshFromFilters copies the allowed filters, the two selection maps and the
 * group counts into fields, and all position math depends on rangeTypeCount from that copy. Group
 * headers summarise the current selection and offer a clear action. Children hold either a swatch
 * grid driven by SwatchRowAdapter or radio buttons plus a seek bar for ranges. Each edit mutates
 * the selection maps, redraws the list and posts filtersState on the registry, while new filters
 * arriving on the registry replace the state.
 */
package app.catalog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.analytics.AppUtils;
import app.analytics.SingletonRegistry;
import app.callbacks.FilterOption;
import app.callbacks.FilterProperty;
import app.callbacks.ProductFilter2;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.calvitra.catalog.api2.model.Range;
import com.calvitra.catalog.api2.model.RangeType;
import com.calvitra.catalog.data.FiltersState;
import com.calvitra.catalog.views.RangeSeekBar;
import com.calvitra.catalog.views.SwatchView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements SwatchRowAdapter.SelectionCallback so that swatch taps inside a property child report
 * back through onSelectionChanged.
 */
public class FilterExpandableAdapter extends BaseExpandableListAdapter
        implements SwatchRowAdapter.SelectionCallback {

    private ProductFilter2 allowedFilters = null;

    /**
     * Maps a filter name to its list of selected option strings for property groups; entries are
     * created lazily as empty lists when a header or child for that group is first drawn.
     */
    private Map selectedProperties = null;
    /**
     * Maps a filter name to its list of selected Range objects; every write path in this class
     * clears the list before adding, so it keeps at most one Range per filter.
     */
    private Map selectedRanges = null;

    private FiltersState filtersState;
    private Context context;

    private LayoutInflater inflater;

    private int propertyCount = 0;
    /**
     * Group counts set by refreshFromFilters. rangeTypeCount is the boundary between the two
     * kinds, e.g. with 2 range types and 3 properties, groups 0-1 are ranges and groups 2-4 are
     * properties 0-2.
     */
    private int rangeTypeCount = 0;

    public FilterExpandableAdapter(Context context, FiltersState filtersState) {
        this.filtersState = filtersState;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Fields and counts must be loaded here, before the list first asks for getGroupCount or
        // any view.
        refreshFromFilters();
        // Registering subscribes onNewDataAvailable to FiltersHolder events posted on the
        // registry.
        SingletonRegistry.getRegistry().register(this);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition < rangeTypeCount) {
            return allowedFilters.getRangeTypes().get(groupPosition);
        } else {
            return allowedFilters.getProperties().get((groupPosition - rangeTypeCount));
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        int groupViewType = getChildViewType(groupPosition);
        int typesIndex = toChildIndex(groupViewType, groupPosition);
        // convertView is never reused, so a new child view is inflated and wired on every call and
        // no listener carries over from another group.
        return createChildView(groupViewType, typesIndex, parent);
    }

    /**
     * Converts a group position into an index within its own list: range groups keep the position,
     * property groups subtract rangeTypeCount (group 3 with 2 range types becomes property 1); -1
     * is reserved for any other type, which getChildViewType never produces.
     */
    private int toChildIndex(int groupViewType, int groupPosition) {
        return groupViewType == GROUP_TYPE_RANGE ?
                groupPosition : groupViewType == GROUP_TYPE_PROPERTY ?
                (groupPosition - rangeTypeCount) : -1;
    }

    private int getChildViewType(int groupPosition) {
        return groupPosition < rangeTypeCount ? GROUP_TYPE_RANGE : GROUP_TYPE_PROPERTY;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group expands to exactly one child that holds all of that group's controls.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < rangeTypeCount) {
            return allowedFilters.getRangeTypes().get(groupPosition);
        } else {
            return allowedFilters.getProperties().get((groupPosition - rangeTypeCount));
        }
    }

    @Override
    public int getGroupCount() {
        // Sums the property and range type counts, treating a missing filters object or list as
        // empty; it reads allowedFilters directly rather than the cached counts.
        return allowedFilters != null ? ((allowedFilters.getProperties() != null ? allowedFilters.getProperties().size() : 0) +
                (allowedFilters.getRangeTypes() != null ? allowedFilters.getRangeTypes().size() : 0))
                : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        int typeInt = getGroupViewType(groupPosition);

        // Header views are recycled, so the holder and the clear click listener are created only
        // once per inflated view; the listener reads its target from the GroupTag instead of
        // capturing groupPosition.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.item_filter_group, parent, false);
            GroupViewHolder holder = new GroupViewHolder();


            holder.titleView =
                    (TextView) convertView.findViewById(ResourceIdsPrimary.filter_group_title);
            holder.clearView =
                    (TextView) convertView.findViewById(ResourceIdsPrimary.filter_group_clear);
            holder.clearView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The tag is rewritten on every bind, so a recycled header clears the
                            // group it currently shows.
                            GroupTag tag = (GroupTag) v.getTag();
                            // The list is emptied in place rather than removed, so the map entry
                            // stays. The clear view is visible only when that list exists and is
                            // non-empty, per the visibility rule below.
                            if (tag.type == GROUP_TYPE_PROPERTY) {
                                List selected = (List) selectedProperties.get(
                                        tag.filterName);
                                selected.clear();
                            } else {
                                List selected = (List) selectedRanges.get(tag.filterName);
                                selected.clear();
                            }
                            // Publishes the state to registry subscribers, then redraws so the
                            // header summary and child controls show the empty selection.
                            SingletonRegistry.getRegistry()
                                             .post(filtersState);

                            notifyDataSetChanged();
                        }
                    }
            );
            holder.valuesView =
                    (TextView) convertView.findViewById(ResourceIdsPrimary.filter_group_values);

            holder.statusView = (TextView) convertView.findViewById(ResourceIdsPrimary.toggle_text);

            convertView.setTag(holder);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

        if (isExpanded) {
            holder.statusView.setText(StringRes.show_less);
        } else {
            holder.statusView.setText(StringRes.show_more);
        }

        String title = null;
        String filterNameStr = null;
        // Range groups are always enabled, while property groups follow FilterProperty.isEnabled;
        // the result is applied to the header view at the end.
        boolean isEnabled = false;
        if (typeInt == GROUP_TYPE_RANGE) {
            title =
                    ((RangeType) allowedFilters.getRangeTypes().get(groupPosition)).getPresentationName();
            filterNameStr =
                    ((RangeType) allowedFilters.getRangeTypes().get(groupPosition)).getFilterName();
            isEnabled = true;
        } else if (typeInt == GROUP_TYPE_PROPERTY) {
            FilterProperty property =
                    (FilterProperty) allowedFilters.getProperties().get(groupPosition - rangeTypeCount);
            title = property.getPresentationName();
            filterNameStr = property.getPropertyName();
            isEnabled = property.isEnabled();
        }


        // One GroupTag is created per clear view and then mutated on each bind, so the listener
        // attached at inflation always sees the latest group.
        GroupTag groupTag = (GroupTag) holder.clearView.getTag();
        if (groupTag == null) {
            groupTag = new GroupTag();
            holder.clearView.setTag(groupTag);
        }

        groupTag.type = typeInt;
        groupTag.filterName = filterNameStr;

        holder.filterName = filterNameStr;
        holder.titleView.setText(title);

        boolean hasSelections = false;
        if (typeInt == GROUP_TYPE_PROPERTY) {
            List selected = getSelectedValues(groupPosition);
            // A property group gets an empty selection list if it has none yet, so later code and
            // the clear action can rely on the map entry.
            if (selected == null) {
                selectedProperties.put(getFilterNameAt(groupPosition), new ArrayList());
                selected = getSelectedValues(groupPosition);
            }
            hasSelections = !(selected.size() > 0) ? false : true;
        } else {
            String filterName =
                    ((RangeType) allowedFilters.getRangeTypes().get(groupPosition)).getFilterName();
            List selected = (List) selectedRanges.get(filterName);
            // Range groups are not given a list here; a missing list simply counts as no
            // selection.
            hasSelections = (selected == null || selected.size() <= 0) ? false : true;
        }

        // The clear action appears only on an expanded group with at least one selection; a
        // collapsed group with selections shows none.
        int visibility = (isExpanded && hasSelections) ? View.VISIBLE : View.GONE;
        holder.clearView.setVisibility(visibility);

        List valuesList = null;
        if (typeInt == GROUP_TYPE_RANGE) {
            // Range selections are turned into display strings, price through formatRupees and
            // others as plain numbers, e.g. a stored range 100 to 500 on a non-price filter
            // becomes "100  -  500".
            List<Range> ranges = (List<Range>) selectedRanges.get(filterNameStr);
            if (ranges != null && ranges.size() != 0) {
                valuesList = new ArrayList();
                Range range;
                for (int rangeIndex = 0; rangeIndex < ranges.size(); rangeIndex++) {
                    range = ranges.get(rangeIndex);
                    if (filterNameStr.equals("price")) {
                        valuesList.add(formatPriceRange(range.getMinValue(), range.getMaxValue()));
                    } else {
                        valuesList.add(formatRange(range.getMinValue(), range.getMaxValue()));
                    }
                }
            }
        } else {
            // Property selections are shown directly, so their entries must be Strings for the
            // cast in the join loop below.
            valuesList = (List) selectedProperties.get(filterNameStr);
        }

        if (valuesList != null && valuesList.size() != 0) {
            // Joins the values with " , ", e.g. [Red, Blue] gives "Red , Blue".
            StringBuffer buf = new StringBuffer("");
            for (int idx = 0; idx < valuesList.size(); ++idx) {
                buf.append((String) valuesList.get(idx));
                if (idx < valuesList.size() - 1) {
                    buf.append(" , ");
                }
            }
            holder.valuesView.setText(buf);
            // Made visible only when collapsed; when expanded, its visibility is left as an
            // earlier bind set it.
            if (!isExpanded) {
                holder.valuesView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.valuesView.setText("");
            holder.valuesView.setVisibility(View.GONE);
        }

        convertView.setEnabled(isEnabled);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when new filters arrive, so they are not reported
        // as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group kinds: range groups occupy the low positions and property groups follow them.
     */
    private static final int GROUP_TYPE_RANGE = 1;
    private static final int GROUP_TYPE_PROPERTY = 2;

    private int getGroupViewType(int groupPosition) {
        return groupPosition < rangeTypeCount ? GROUP_TYPE_RANGE : GROUP_TYPE_PROPERTY;
    }

    private static final int LIST_MODE = 1;
    private static final int GRID_MODE = 2;

    private static final int COLOR_SWATCH = 2;
    private static final int SINGLE_SELECTION_SWATCH = 0;
    private static final int GRID_SWATCH = 5;

    /**
     * Accepts a '#' followed by exactly six characters from 0-9, a-f or A-F, since the bracketed
     * union class matches one such character; null yields false, e.g. "#1a2B3c" matches while
     * "#abc" does not.
     */
    private boolean isHexColor(String str) {
        return str != null
                ? str.matches("#[[0-9][a-f][A-F]]{" + "6}")
                : false;
    }

    /**
     * Grid mode applies only when every option carries a valid hex code. The first option without
     * one switches to list mode, and an empty option list yields grid mode.
     */
    private int getSwatchMode(FilterProperty property) {
        List<FilterOption> options = property.getOptions();
        for (FilterOption option : options) {
            if (!isHexColor(option.getHexCode())) return LIST_MODE;
        }

        return GRID_MODE;
    }

    private int toSwatchStyle(int swatchMode) {
        switch (swatchMode) {
            case LIST_MODE:
                return COLOR_SWATCH;
            case GRID_MODE:
                return GRID_SWATCH;
            default:
                // SINGLE_SELECTION_SWATCH is returned only for a mode other than the two that
                // getSwatchMode produces.
                return SINGLE_SELECTION_SWATCH;
        }
    }

    /**
     * Builds a fresh child for the group. index is the position within the property or range list,
     * so the group position is rebuilt as index plus rangeTypeCount wherever a name lookup needs
     * it.
     */
    private View createChildView(int groupViewType, int index, ViewGroup parent) {
        View view = null;
        if (groupViewType == GROUP_TYPE_PROPERTY) {
            view = inflater.inflate(LayoutRes.item_filter_swatches, parent, false);
            SwatchView swatchContainer =
                    (SwatchView) view.findViewById(ResourceIdsPrimary.filter_swatch_view);
            getChildLabels(groupViewType, index);

            // Look up the selection list by group position, creating one if missing
            List selectedIds = getSelectedValues(index + rangeTypeCount);
            if (selectedIds == null) {
                selectedProperties.put(getFilterNameAt(index + rangeTypeCount), new ArrayList());
                selectedIds = getSelectedValues(index + rangeTypeCount);
            }

            FilterProperty property =
                    (FilterProperty) allowedFilters.getProperties().get(index);

            int mode = getSwatchMode(property);
            int swatchType = toSwatchStyle(mode);
            // The swatch adapter receives the same list object stored in selectedProperties, plus
            // this adapter as its selection callback.
            SwatchRowAdapter adapter =
                    new SwatchRowAdapter(context, getFilterNameAt(index + rangeTypeCount),
                            property, selectedIds, swatchType, mode, this);
            swatchContainer.setAdapter(adapter);
        } else if (groupViewType == GROUP_TYPE_RANGE) {
            view = inflater.inflate(LayoutRes.item_filter_range, parent, false);

            final RangeSeekBar seekBar =
                    (RangeSeekBar) view.findViewById(ResourceIdsPrimary.filter_range_seek_bar);

            RadioGroup radioGroup =
                    (RadioGroup) view.findViewById(ResourceIdsPrimary.filter_range_group);

            RangeType range = (RangeType) allowedFilters.getRangeTypes().get(index);
            List<Range> values = range.getRanges();
            List<Range> selectedValues = (List<Range>) selectedRanges.get(range.getFilterName());
            // The filter name is stored on the seek bar so its change listener can find the
            // selection list and choose price formatting.
            seekBar.setTag(range.getFilterName());

            if (selectedValues != null && selectedValues.size() > 0) {
            }

            // Adds one radio button per predefined range, each tagged with its filter name and
            // bounds.
            for (int idx = 0; idx < values.size(); ++idx) {
                RadioButton rangeButton =
                        (RadioButton) inflater.inflate(LayoutRes.item_filter_radio, null, false);
                Range r = values.get(idx);
                radioGroup.addView(rangeButton);

                RangeTag tag = new RangeTag();
                tag.filterName = range.getFilterName();
                tag.minValue = r.getMinValue();
                tag.maxValue = r.getMaxValue();
                rangeButton.setTag(tag);
                Range selectedRange = new Range(tag.minValue, tag.maxValue);
                // contains compares against a newly built Range, so matching relies on Range
                // equality rather than identity. The button is checked before its listener is
                // attached, so restoring the state fires no selection event.
                if (selectedValues != null && selectedValues.contains(selectedRange)) {
                    rangeButton.setChecked(true);
                }

                String rangeDisplay = null;

                if (range.getFilterName().equals("price")) {
                    rangeDisplay = formatPriceRange(r.getMinValue(), r.getMaxValue());
                } else {
                    rangeDisplay = formatRange(r.getMinValue(), r.getMaxValue());
                }
                rangeButton.setText(rangeDisplay);

                rangeButton.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void
                            onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                RangeTag tag = (RangeTag) buttonView.getTag();
                                String filterName = tag.filterName;
                                List<Range> selectedValues = (List<Range>) selectedRanges.get(filterName);
                                if (selectedValues == null) {
                                    selectedRanges.put(filterName, new ArrayList<Range>());
                                    selectedValues = (List<Range>) selectedRanges.get(filterName);
                                }

                                // A check replaces the whole selection with this range and moves
                                // the seek bar thumbs and labels to its bounds. An uncheck removes
                                // the range only if it is stored, so unchecking a range already
                                // replaced by another leaves the list unchanged.
                                Range range = new Range(tag.minValue, tag.maxValue);
                                if (isChecked) {
                                    selectedValues.clear();
                                    selectedValues.add(range);
                                    notifyDataSetChanged();

                                    RangeTag checkedTag = (RangeTag) buttonView.getTag();
                                    seekBar.setSelectedMinValue(checkedTag.minValue);
                                    seekBar.setSelectedMaxValue(checkedTag.maxValue);

                                    String minLabel = null;
                                    String maxLabel = null;

                                    if (checkedTag.filterName.equals("price")) {
                                        minLabel = AppUtils.formatRupees(context, checkedTag.minValue);
                                        maxLabel = AppUtils.formatRupees(context, checkedTag.maxValue);
                                    } else {
                                        minLabel = String.valueOf(checkedTag.minValue);
                                        maxLabel = String.valueOf(checkedTag.maxValue);
                                    }

                                    seekBar.setMinLabel(minLabel);
                                    seekBar.setMaxLabel(maxLabel);
                                    seekBar.invalidate();
                                } else {
                                    if (selectedValues.contains(range)) {
                                        selectedValues.remove(range);
                                    }

                                    notifyDataSetChanged();
                                }

                                // Posted after both checks and unchecks, so registry subscribers
                                // see every change.
                                SingletonRegistry.getRegistry()
                                                 .post(filtersState);
                            }
                        }
                );
            }

            // The bar spans from the first range's minimum to the last range's maximum, e.g.
            // options 0-500, 500-2000 and 2000-8000 give bounds 0 and 8000; this takes values as
            // non-empty and ascending.
            int minValue = values.get(0).getMinValue();
            int maxValue = values.get(values.size() - 1).getMaxValue();
            seekBar.setRangeValues(minValue, maxValue);
            seekBar.setNotifyWhileDragging(true);

            // With a stored selection, the thumbs start at its first Range instead of the full
            // bounds.
            if (selectedValues != null && selectedValues.size() > 0) {
                minValue = (((List<Range>) selectedRanges.get(range.getFilterName())).get(0)).getMinValue();
                maxValue = (((List<Range>) selectedRanges.get(range.getFilterName())).get(0)).getMaxValue();
            }
            seekBar.setSelectedMinValue(minValue);
            seekBar.setSelectedMaxValue(maxValue);

            if (range.getFilterName().equals("price")) {
                seekBar.setMinLabel(AppUtils.formatRupees(context, minValue));
                seekBar.setMaxLabel(AppUtils.formatRupees(context, maxValue));
            } else {
                seekBar.setMinLabel(String.valueOf(minValue));
                seekBar.setMaxLabel(String.valueOf(maxValue));
            }

            seekBar.setOnRangeSeekBarChangeListener(
                    new RangeSeekBar.OnRangeSeekBarChangeListener() {
                        @Override
                        public void onValuesChanged(RangeSeekBar bar, Object minValue,
                                                    Object maxValue, boolean inDrag) {
                            handleValuesChanged(bar, (Integer) minValue, (Integer) maxValue, inDrag);
                        }

                        public void handleValuesChanged(RangeSeekBar bar,
                                                        Integer minValue, Integer maxValue,
                                                        boolean inDrag) {
                            // During a drag only the labels are refreshed. The selection map
                            // changes, and the state is posted, only on a call with inDrag false.
                            if (inDrag) {
                                String minLabel = null;
                                String maxLabel = null;

                                String filterName = (String) seekBar.getTag();
                                if (filterName.equals("price")) {
                                    minLabel = AppUtils.formatRupees(context, minValue);
                                    maxLabel = AppUtils.formatRupees(context, maxValue);
                                } else {
                                    minLabel = String.valueOf(minValue);
                                    maxLabel = String.valueOf(maxValue);
                                }
                                bar.setMinLabel(minLabel);
                                bar.setMaxLabel(maxLabel);
                                bar.invalidate();
                            } else {
                                String fName = (String) seekBar.getTag();
                                List<Range> values = (List<Range>) selectedRanges.get(fName);
                                if (values != null) values.clear();
                                else {
                                    selectedRanges.put(fName, new ArrayList<Range>());
                                }

                                // The bar's bounds become the single stored Range, even when they
                                // match none of the radio options; the redraw then rebuilds the
                                // child, so the radio buttons show which option, if any, equals
                                // that Range.
                                Range range = new Range(minValue, maxValue);
                                ((List<Range>) selectedRanges.get(fName)).add(range);
                                notifyDataSetChanged();
                                SingletonRegistry.getRegistry()
                                                 .post(filtersState);
                            }
                        }
                    }
            );
        }
        return view;
    }

    /**
     * Re-reads everything from filtersState and resets both counts before recounting, so a missing
     * allowedFilters or list leaves zero groups of that kind.
     */
    private void refreshFromFilters() {
        allowedFilters = filtersState.getAllowedFilters();
        selectedProperties = filtersState.getCurrentSelectedProperties();
        selectedRanges = filtersState.getCurrentSelectedRanges();
        propertyCount = 0;
        rangeTypeCount = 0;

        if (allowedFilters != null) {
            if (allowedFilters.getProperties() != null) {
                propertyCount = allowedFilters.getProperties().size();
            }
            if (allowedFilters.getRangeTypes() != null) {
                rangeTypeCount = allowedFilters.getRangeTypes().size();
            }
        }
    }

    /**
     * Two rupee-formatted bounds joined by a dash with two spaces on each side.
     */
    private String formatPriceRange(int min, int max) {
        StringBuffer buf = new StringBuffer();
        return buf.append(AppUtils.formatRupees(context, min))
                  .append("  -  ")
                  .append(AppUtils.formatRupees(context, max))
                  .toString();
    }

    private String formatRange(int min, int max) {
        StringBuffer buf = new StringBuffer();
        return buf.append(String.valueOf(min))
                  .append("  -  ")
                  .append(String.valueOf(max))
                  .toString();
    }

    private List getChildLabels(int groupViewType, int index) {
        if (groupViewType == GROUP_TYPE_PROPERTY) {
            return getPropertyOptionNames(index);
        } else if (groupViewType == GROUP_TYPE_RANGE) {
            return getRangeLabels(index);
        }
        return null;
    }

    private List getPropertyOptionNames(int groupPosition) {
        List<String> labels = new ArrayList<String>();
        FilterProperty property =
                (FilterProperty) allowedFilters.getProperties().get(groupPosition);
        if (property != null) {
            List<FilterOption> options = property.getOptions();
            for (FilterOption option : options) {
                labels.add(option.getOptionName());
            }
        }

        return labels;
    }

    /**
     * Labels use a single-spaced " - " separator, unlike formatRange, and never apply price
     * formatting.
     */
    private List getRangeLabels(int groupPosition) {
        List<String> labels = new ArrayList<String>();
        RangeType range = (RangeType) allowedFilters.getRangeTypes().get(groupPosition);
        if (range != null) {
            List<Range> ranges = range.getRanges();
            for (Range rangeObj : ranges) {
                labels.add(String.valueOf(rangeObj.getMinValue()).concat(" - ").concat(String.valueOf(rangeObj.getMaxValue())));
            }
        }

        return labels;
    }

    /**
     * Looks up by group position, not property index, so callers holding a property index must add
     * rangeTypeCount first, as createChildView does.
     */
    private List getSelectedValues(int groupPosition) {
        return (List) selectedProperties.get(getFilterNameAt(groupPosition));
    }

    /**
     * Range groups are named by getFilterName and property groups by getPropertyName; these names
     * key both selection maps.
     */
    private String getFilterNameAt(int groupPosition) {
        return (groupPosition < rangeTypeCount ?
                ((RangeType) allowedFilters.getRangeTypes().get(groupPosition)).getFilterName() :
                ((FilterProperty) allowedFilters.getProperties()
                                                .get(groupPosition - rangeTypeCount)).getPropertyName());
    }

    /**
     * Called through the SwatchRowAdapter callback after a swatch change; it redraws the headers
     * and publishes filtersState, as the range listeners do.
     */
    @Override
    public void onSelectionChanged(String propertyName) {
        notifyDataSetChanged();
        SingletonRegistry.getRegistry().post(filtersState);
    }

    /**
     * Registry event carrying new filters: swaps in the new state and reloads fields and counts
     * before redrawing, since every position lookup reads those fields.
     */
    @Subscribe
    public void onNewDataAvailable(SingletonRegistry.FiltersHolder holder) {
        this.filtersState = holder.getFilters();
        refreshFromFilters();
        notifyDataSetChanged();
    }

    /**
     * Cached header subviews, stored as the inflated header's tag.
     */
    static class GroupViewHolder {
        TextView titleView;
        TextView clearView;
        TextView valuesView;
        TextView statusView;
        String filterName;
    }

    /**
     * Tag on each range radio button holding the bounds it selects, read back by that button's
     * change listener.
     */
    static class RangeTag {
        String filterName;
        int minValue;
        int maxValue;
    }

    /**
     * Tag on a header's clear view naming the group type and the filter it should clear.
     */
    static class GroupTag {
        int type;
        String filterName;
    }
}
