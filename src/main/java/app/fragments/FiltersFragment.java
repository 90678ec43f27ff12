/*
 * Shows the filter choices in FiltersState as an expandable list and shows a bar with a results
 * count and clear and apply buttons below it. The state comes from the "filter_options" argument.
 * The registry can replace it later through onNewDataAvailable. The data observer, the clear
 * listener and that subscriber all end in refreshFilterVisibility or a registry post.
 * refreshFilterVisibility shows the bar when a property or range is selected, or once the adapter
 * has reported a change. The bar fades in and out, and the list's bottom padding is switched so
 * the bar does not hide the last rows.
 */
package app.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.SingletonRegistry;
import com.squareup.otto.Subscribe;
import app.catalog.ui.FilterExpandableAdapter;
import logging.Logger;
import app.res.AnimRes;
import app.res.DimenRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.res.LayoutRes;
import analytics.DispatchConfig;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.api2.model.Range;
import com.calvitra.catalog.data.FiltersState;

import java.util.Iterator;
import java.util.List;

/**
 * A Fragment containing a Expandable Filters View
 *
 * @see ExpandableListView
 */
public class FiltersFragment extends Fragment {

  private ExpandableListView expandableList = null;

  private LinearLayout filterContainer = null;

  private FilterExpandableAdapter adapter = null;

  private TextView resultsText = null;

  private TextView clearButton = null;

  private TextView applyButton = null;

  private TextView emptyText = null;

  private Animation showAnimation = null;

  private Animation hideAnimation = null;

  private FiltersState filters = null;

  /**
   * Set by FilterDataObserver.onChanged and never cleared, so after the first adapter change the
   * bar always stays visible.
   */
  private boolean filtersChanged = false;

  /**
   * True when there is no state, no allowed filters, or both the range types and the properties
   * are null or empty; a state with only one range type counts as having filters.
   */
  private boolean hasNoFilters() {
    return filters == null || filters.getAllowedFilters() == null || ((filters.getAllowedFilters()
      .getRangeTypes() == null || filters.getAllowedFilters().getRangeTypes().size() == 0) && (
      filters.getAllowedFilters().getProperties() == null || filters.getAllowedFilters()
        .getProperties().size() == 0));
  }

  private void refreshFilterVisibility() {
    // Scans the selected properties first and the selected ranges only if no property list is
    // non-empty; an empty map, or one holding only empty or null lists, hides the bar.
    if (!filtersChanged) {
      Iterator<String> it = filters.getCurrentSelectedProperties().keySet().iterator();
      boolean visible = false;
      while (it.hasNext()) {
        String key = it.next();
        List<String> values = filters.getCurrentSelectedProperties().get(key);
        if (values != null && values.size() > 0) {
          visible = true;
          break;
        }
      }

      if (!visible) {
        it = filters.getCurrentSelectedRanges().keySet().iterator();

        while (it.hasNext()) {
          String key = it.next();
          List<Range> values = filters.getCurrentSelectedRanges().get(key);
          if (values != null && values.size() > 0) {
            visible = true;
            break;
          }
        }
      }

      if (!visible) {
        fadeOutView(filterContainer);
        return;
      }
    }

    fadeInView(filterContainer);
  }

  private void fadeOutView(View target) {
    // A detached fragment has no context to load the animation from, so nothing changes.
    if (getActivity() == null) return;

    // Loaded once and reused; its listener sets the list's bottom padding to zero as soon as the
    // fade starts, so rows can use the space the bar leaves.
    if (showAnimation == null) {
      showAnimation = AnimationUtils.loadAnimation(getActivity(),
        AnimRes.fade_out);
      showAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
          expandableList.setPadding(expandableList.getPaddingLeft(), expandableList
              .getPaddingTop(), expandableList.getPaddingRight(),
            0);
        }

        @Override public void onAnimationEnd(Animation animation) {
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
      });
    }

    // Only a visible target is animated, so repeated calls while already hidden do nothing;
    // INVISIBLE rather than GONE keeps the bar's layout slot.
    if (target.getVisibility() == View.VISIBLE) {
      target.setVisibility(View.INVISIBLE);

      expandableList.invalidate();

      target.startAnimation(showAnimation);
    }
  }

  private void fadeInView(View target) {
    if (getActivity() == null) return;

    // Loaded once; the padding equal to the bar height is applied only when the fade ends, so the
    // list moves up only after the bar is fully shown.
    if (hideAnimation == null) {
      hideAnimation = AnimationUtils.loadAnimation(getActivity(),
        AnimRes.fade_in);
      hideAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
        }

        @Override public void onAnimationEnd(Animation animation) {
          expandableList.setPadding(expandableList.getPaddingLeft(), expandableList
              .getPaddingTop(), expandableList.getPaddingRight(),
            (int) getActivity().getResources().getDimension(DimenRes.filter_bar_height));
        }

        @Override public void onAnimationRepeat(Animation animation) {
        }
      });
    }

    // Mirrors fadeOutView: only an INVISIBLE target is shown, so a bar already visible is not
    // animated again.
    if (target.getVisibility() == View.INVISIBLE) {
      target.setVisibility(View.VISIBLE);

      expandableList.invalidate();

      target.startAnimation(hideAnimation);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle b = getArguments();
    // Arguments must carry a FiltersState under "filter_options"; a fragment created without
    // arguments fails here.
    filters = (FiltersState) b.getSerializable("filter_options");
    // Registered for the whole lifetime of the fragment, matched by the unregister in onDestroy,
    // so events can arrive while no view exists.
    SingletonRegistry.getRegistry().register(this);
  }

  @Override public void onDestroy() {
    SingletonRegistry.getRegistry().unregister(this);
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutRes.fragment_filters, container, false);
    expandableList = (ExpandableListView) view.findViewById(ResourceIdsPrimary.filters_list);

    emptyText = (TextView) view.findViewById(ResourceIdsPrimary.filters_empty_text);
    adapter = new FilterExpandableAdapter(getActivity(), filters);
    expandableList.setAdapter(adapter);

    // With nothing to filter, the empty text replaces the list and the bar, buttons and listeners
    // are never set up, so filterContainer and resultsText stay null.
    if (hasNoFilters()) {
      emptyText.setVisibility(View.VISIBLE);
      expandableList.setVisibility(View.GONE);
      return view;
    }

    expandableList.setOnGroupExpandListener(new GroupExpandListener(expandableList));
    // Every adapter change routes through FilterDataObserver into refreshFilterVisibility.
    adapter.registerDataSetObserver(new FilterDataObserver());

    filterContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.filters_bar);

    resultsText = (TextView) view.findViewById(ResourceIdsPrimary.filters_results_text);
    resultsText.setText(getActivity().getResources().getString(StringRes.filters_results_count, filters.getNumOfResults()));
    clearButton = (TextView) view.findViewById(ResourceIdsPrimary.filters_clear_button);
    applyButton = (TextView) view.findViewById(ResourceIdsPrimary.filters_apply_button);

    clearButton.setOnClickListener(new ClearFiltersListener());
    applyButton.setOnClickListener(new ApplyFiltersListener());

    // Sets the bar's first state from the selections already in the incoming state.
    refreshFilterVisibility();

    return view;
  }

  /**
   * Receives a new FiltersState from the registry and switches between the list and the empty text
   * to match it. The adapter is only told to refresh; it still holds the state it was built with.
   * resultsText is null when the view was built empty, so the count is only updated when it
   * exists.
   */
  @Subscribe public void onNewDataAvailable(SingletonRegistry.FiltersHolder holder) {
    if (getActivity() == null) return;

    filters = holder.getFilters();

    if (hasNoFilters()) {
      emptyText.setVisibility(View.VISIBLE);
      expandableList.setVisibility(View.GONE);
    } else {
      emptyText.setVisibility(View.GONE);
      expandableList.setVisibility(View.VISIBLE);
    }

    if (adapter != null) adapter.notifyDataSetChanged();

    if (resultsText != null) resultsText.setText(
      getActivity().getResources().getString(StringRes.filters_results_count, filters.getNumOfResults()));
  }

  class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandableList;

    /**
     * Constructor Method
     *
     * @param expandableList expandable list view
     */
    public GroupExpandListener(ExpandableListView expandableList) {
      this.expandableList = expandableList;
    }

    /**
     * Only allow one group view to be expanded by collapsing other groups
     *
     * @param groupPosition position of the group that is expanding
     */
    @Override public void onGroupExpand(int groupPosition) {

      // Collapses every position from zero up to the list's getCount(), skipping the one being
      // expanded.
      for (int i = 0, count = expandableList.getCount(); i < count; i++) {
        if (i == groupPosition) {
          continue;
        }

        expandableList.collapseGroup(i);
      }
    }
  }

  class FilterDataObserver extends DataSetObserver {

    @Override public void onChanged() {
      super.onChanged();
      // Marks that the user has touched the filters, which keeps the bar visible from now on.
      filtersChanged = true;
      refreshFilterVisibility();
    }

    @Override public void onInvalidated() {
      super.onInvalidated();
      refreshFilterVisibility();
    }
  }

  class ClearFiltersListener implements View.OnClickListener {

    /**
     * Clears all selected filters and posts the updated state to the SingletonRegistry.
     *
     * @param v view controller
     */
    @Override public void onClick(View v) {
      // Both maps are cleared in place, so the adapter and any other holder of this same object
      // see the empty selection.
      filters.getCurrentSelectedProperties().clear();
      filters.getCurrentSelectedRanges().clear();

      // Posts the cleared state itself, followed by a MarkerEmpty event.
      SingletonRegistry.getRegistry().post(filters);
      SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerEmpty());
    }
  }

  class ApplyFiltersListener implements View.OnClickListener {

    @Override public void onClick(View v) {
      SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerEmpty());
      try {
        Integer bMax = null;
        Integer bMin = null;

        // Only the first selected "price" range feeds analytics; for a first range of min 10 and
        // max 50, bMin is 10 and bMax is 50, and any further ranges are ignored.
        List<Range> filterRange = filters.getCurrentSelectedRanges().get("price");

        if (filterRange != null && filterRange.size() > 0) {
          bMax = filterRange.get(0).getMaxValue();
          bMin = filterRange.get(0).getMinValue();
        }

        // With no price range both bounds stay null and only the selected properties are sent.
        DispatchConfig config = new DispatchConfig(bMin, bMax, filters.getCurrentSelectedProperties());
        MainApplication.getInstance().getAnalyticsHelper().notifySessionStarted(config);
      } catch (Exception e) {
        // Any exception while building or sending the event is logged and dropped, so the click
        // never fails.
        Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
      }
    }
  }
}
