/*
 * Backs an expandable navigation menu. Group 0 is a search row and group 1 a fixed "shop all" row.
 * Then comes one group per top-level Taxon, followed by five fixed footer rows, or six with
 * hasExtraRow. Each taxon's subtree is flattened two levels deep into a child list in
 * childrenByGroupId. That map is built in the constructor and again on every notifyDataSetChanged,
 * and all child lookups depend on it being current. Group positions map to list indices by
 * subtracting 2, while footer rows are found by their offset from getGroupCount. Clickable labels
 * carry their Taxon in the view tag to one shared listener, which hands it to TaxonListener.
 */
package app.catalog.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.callbacks.TaxonListener;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.util.FontLoader;

import com.calvitra.catalog.data.taxon.Taxon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaxonMenuAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Flattened child lists per top-level taxon, keyed by taxon id and filled by
     * rebuildChildLists.
     */
    private SparseArray<List<Taxon>> childrenByGroupId;

    private List<Taxon> taxons;

    private TaxonListener listener;

    /**
     * Adds the delivery footer row, which moves the cash on delivery row one position earlier.
     */
    private boolean hasExtraRow;

    /**
     * When false, the FAQ row is still counted but drawn hidden with a 1 pixel height.
     */
    private boolean showExtraFooter;

    // get colors
    private int textColor = 0;

    /**
     * These colours are resolved once in the constructor and reused by getGroupView to mark
     * expanded and collapsed taxon rows.
     */
    private int activeTextColor = 0;

    private int activeBackgroundColor = 0;

    private int inactiveBackgroundColor = 0;

    public TaxonMenuAdapter(Context context, List<Taxon> taxons, boolean hasExtraRow, boolean showExtraFooter,
            TaxonListener listener) {
        this.context = context;
        this.taxons = taxons;
        this.hasExtraRow = hasExtraRow;
        this.showExtraFooter = showExtraFooter;
        childrenByGroupId = new SparseArray<List<Taxon>>();
        rebuildChildLists();
        this.listener = listener;


        textColor = context.getResources().getColor(ColorRes.text_primary);
        activeTextColor = context.getResources().getColor(ColorRes.white);
        activeBackgroundColor = context.getResources().getColor(ColorRes.secondary_color_dark);
        inactiveBackgroundColor = context.getResources().getColor(ColorRes.color_divider);
    }

    /**
     * Appends the children of taxon in pre-order and sets each child's depth to its parent's depth
     * plus one. Recursion stops below depth 1, so a top-level taxon contributes only its children
     * (depth 1) and grandchildren (depth 2). For children A (with A1 and A2) and B, the result is
     * A, A1, A2, B. The depth is written onto the Taxon objects themselves.
     */
    private void addDescendants(Taxon taxon, List<Taxon> result) {
        if (taxon.getTaxons() != null && taxon.getTaxons().size() > 0) {
            for (int i = 0; i < taxon.getTaxons().size(); i++) {
                Taxon child = taxon.getTaxons().get(i);
                child.setDepth(taxon.getDepth() + 1);
                result.add(child);
                if (child.getDepth() <= 1) {
                    addDescendants(child, result);
                }
            }
        }
    }

    /**
     * Resets every top-level taxon to depth 0 and rebuilds its flattened child list. This must run
     * before counts or child views are read after the taxon list changes.
     */
    private void rebuildChildLists() {
        // Adding Child
        for (int i = 0; i < taxons.size(); i++) {
            taxons.get(i).setDepth(0);
            List<Taxon> children = new ArrayList<Taxon>();
            addDescendants(taxons.get(i), children);
            childrenByGroupId.put(taxons.get(i).getId(), children);
        }
    }

    @Override
    public Taxon getChild(int groupPosition, int childPosition) {
        // Group positions 0 and 1 are fixed rows, so taxon groups start at position 2.
        Taxon parent = taxons.get(groupPosition - 2);
        return childrenByGroupId.get(parent.getId()).get(childPosition);
    }

    @Override
    public Taxon getGroup(int groupPosition) {
        return taxons.get(groupPosition - 2);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        Taxon child = getChild(groupPosition, childPosition);
        // Depth-1 children get type 0 and depth-2 children type 1, and getChildView picks its
        // layout from this.
        return child.getDepth() == 1 ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        // Type 1 rows (depth 2) use item_menu_child and are always clickable. Type 0 rows (depth
        // 1) use item_menu_sub_child and are clickable only when they have no children.
        if (getChildType(groupPosition, childPosition) != 0) {
            ChildViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(LayoutRes.item_menu_child, parent, false);
                viewHolder = new ChildViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(ResourceIdsPrimary.text_child_category);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            Taxon taxon = getChild(groupPosition, childPosition);
            // The Taxon travels in the label's tag to onItemClickListener.
            viewHolder.label.setTag(taxon);
            viewHolder.label.setOnClickListener(onItemClickListener);
            viewHolder.label.setText(taxon.getName().toUpperCase(Locale.getDefault()));

        } else {
            ChildViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(LayoutRes.item_menu_sub_child, parent, false);
                viewHolder = new ChildViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(ResourceIdsPrimary.text_child_category);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            Taxon taxon = getChild(groupPosition, childPosition);
            viewHolder.label.setText(taxon.getName().toUpperCase(Locale.getDefault()));

            if (taxon.getTaxons() == null || taxon.getTaxons().size() == 0) {
                viewHolder.label.setOnClickListener(onItemClickListener);
                viewHolder.label.setTag(taxon);
            } else {
                // A depth-1 child with children of its own acts only as a heading, because its
                // grandchildren follow it as separate rows.
                viewHolder.label.setOnClickListener(null);
            }

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0 || groupPosition == 1) {
            // search row and shop all category row
            return 0;
        } else if (groupPosition == getGroupCount() - (hasExtraRow ? 6 : 5) ||
                (hasExtraRow && groupPosition == getGroupCount() - 5) ||
                groupPosition == getGroupCount() - 4
                ||
                groupPosition == getGroupCount() - 3 || groupPosition == getGroupCount() - 2 || groupPosition == getGroupCount() - 1) {
            // footer rows: cash on delivery, delivery, FAQ, contact us, about us, terms of use
            return 0;
        } else {

            // The remaining positions are taxon groups, offset by the two leading rows.
            Taxon taxon = taxons.get(groupPosition - 2);
            return childrenByGroupId.get(taxon.getId()).size();

        }
    }

    @Override
    public int getGroupCount() {
        // Counts two leading rows and five footer rows, plus one more with hasExtraRow. With three
        // taxons and no extra row there are 10 groups: 0 search, 1 shop all, 2 to 4 taxons, 5 cash
        // on delivery, 6 FAQ, 7 contact us, 8 about us and 9 terms of use.
        return taxons.size() + 7 + (hasExtraRow ? 1 : 0);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds reports them as stable.
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // These position checks must stay in step with getChildrenCount and with the footer
        // branches in getGroupView.
        if (groupPosition == 0) {
            // Search View
            return 1;
        } else if (groupPosition == 1
                || groupPosition == getGroupCount() - (hasExtraRow ? 6 : 5)
                || (hasExtraRow && groupPosition == getGroupCount() - 5)
                || groupPosition == getGroupCount() - 4
                || groupPosition == getGroupCount() - 3
                || groupPosition == getGroupCount() - 2
                || groupPosition == getGroupCount() - 1) {
            // shop all category row and footer rows
            return 2;
        } else {
            // Main Categories
            return 0;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Type 0 is a taxon, 1 the search row and 2 a fixed text row. getGroupTypeCount returns 3
        // so that convertView is only reused within the same type.
        int groupType = getGroupType(groupPosition);

        switch (groupType) {
            case 0: {

                GroupViewHolder viewHolder = null;

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(LayoutRes.item_menu_parent, parent, false);
                    viewHolder = new GroupViewHolder();
                    viewHolder.titleView = (TextView) convertView.findViewById(ResourceIdsPrimary.text_category);
                    viewHolder.actionView = (TextView) convertView.findViewById(ResourceIdsPrimary.text_action);
                    viewHolder.dividerView = convertView.findViewById(ResourceIdsPrimary.divider_category);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GroupViewHolder) convertView.getTag();
                }

                // Only taxon groups reach this case, so subtracting 2 gives a valid index.
                Taxon taxon = taxons.get(groupPosition - 2);

                viewHolder.titleView.setText(taxon.getName().toUpperCase(Locale.getDefault()));

                // Leaf taxons show no expand action. Taxons with children show the collapse or
                // expand text and switch the title, action and divider colours with the expanded
                // state.
                if (taxon.getTaxons() == null || taxon.getTaxons().size() == 0) {
                    viewHolder.actionView.setVisibility(View.GONE);
                    viewHolder.dividerView.setBackgroundColor(inactiveBackgroundColor);
                    viewHolder.titleView.setTextColor(textColor);
                } else {
                    if (isExpanded) {
                        viewHolder.actionView.setText(context.getString(StringRes.menu_action_collapse));
                        viewHolder.actionView.setTextColor(activeTextColor);
                        viewHolder.actionView.setVisibility(View.VISIBLE);
                        viewHolder.dividerView.setBackgroundColor(activeBackgroundColor);
                        viewHolder.titleView.setTextColor(activeTextColor);
                    } else {
                        viewHolder.actionView.setText(context.getString(StringRes.menu_action_expand));
                        viewHolder.actionView.setTextColor(textColor);
                        viewHolder.actionView.setVisibility(View.VISIBLE);
                        viewHolder.titleView.setTextColor(textColor);
                        viewHolder.dividerView.setBackgroundColor(inactiveBackgroundColor);
                    }
                }

                return convertView;
            }
            case 1: {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(LayoutRes.item_menu_search, parent, false);
                }

                // The listener claims every touch that reaches it and is attached again on each
                // bind.
                convertView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                return convertView;
            }
            case 2: {

                GroupViewHolder viewHolder = null;

                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(LayoutRes.item_menu_parent, parent, false);

                    viewHolder = new GroupViewHolder();
                    viewHolder.titleView = (TextView) convertView.findViewById(ResourceIdsPrimary.text_category);
                    viewHolder.actionView = (TextView) convertView.findViewById(ResourceIdsPrimary.text_action);
                    viewHolder.dividerView = convertView.findViewById(ResourceIdsPrimary.divider_category);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GroupViewHolder) convertView.getTag();
                }

                // Fixed rows never show the expand action.
                viewHolder.actionView.setVisibility(View.GONE);
                // A recycled view may be the hidden FAQ row: set it back before binding.
                convertView.setVisibility(View.VISIBLE);
                // The height is reset to wrap content for the same reason, which undoes the 1
                // pixel height given to a hidden FAQ row.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                if (groupPosition == 1) {
                    viewHolder.titleView.setText(StringRes.menu_shop_all_catergory);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else if (groupPosition == getGroupCount() - (hasExtraRow ? 6 : 5)) {
                    viewHolder.titleView.setText(StringRes.menu_cash_on_delivery);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else if (hasExtraRow && groupPosition == getGroupCount() - 5) {
                    viewHolder.titleView.setText(StringRes.menu_delivery);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else if (groupPosition == getGroupCount() - 4) {
                    viewHolder.titleView.setText(StringRes.menu_faq);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                    // The FAQ row keeps its group position but is hidden with a 1 pixel height
                    // instead of being dropped from the count.
                    if (!showExtraFooter) {
                        convertView.setVisibility(View.GONE);
                        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                    }

                } else if (groupPosition == getGroupCount() - 3) {
                    viewHolder.titleView.setText(StringRes.menu_contact_us);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else if (groupPosition == getGroupCount() - 2) {
                    viewHolder.titleView.setText(StringRes.menu_aboutus);
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                } else if (groupPosition == getGroupCount() - 1) {
                    viewHolder.titleView.setText(StringRes.menu_term_of_use);
                    // The last row shows no divider.
                    viewHolder.dividerView.setVisibility(View.GONE);
                }

                return convertView;
            }
        }

        // Reached only for a group type outside 0 to 2.
        return null;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        Taxon taxon = getChild(groupPosition, childPosition);
        // Depth-1 children report as not selectable; leaf ones still react through the label
        // listener set in getChildView.
        return taxon.getDepth() != 1;
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag is the Taxon stored by getChildView.
            Taxon taxon = (Taxon) v.getTag();

            listener.onTaxonSelected(taxon);

            // After the listener is told, the fixed string "Hamburger" is passed to
            // FontLoader.setSource.
            FontLoader.setSource("Hamburger");

        }
    };

    @Override
    public void notifyDataSetChanged() {
        // Child lists are rebuilt before the base notification so the list reads counts from the
        // current taxons. Calling only the base method would leave the old child lists in place.
        rebuildChildLists();
        super.notifyDataSetChanged();
    }

    private static class ChildViewHolder {
        TextView label;
    }

    private static class GroupViewHolder {
        TextView titleView;

        TextView actionView;

        View dividerView;
    }

}
