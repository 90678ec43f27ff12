/*
 * Renders the sort options from a SortState argument as radio buttons, bolds the selected one, and
 * posts each newly checked option's index to the SingletonRegistry. Button ids are the option
 * index plus one, set by nextId and undone by previousId, so a checked id maps straight back to a
 * child position in the group.
 */
package app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.data.SortState;
import com.calvitra.catalog.data.search.SortOption;

import java.util.List;

import app.analytics.SingletonRegistry;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class SortFragment extends Fragment {

    private SortState sortState = null;
    /**
     * -1 means no option is selected. Any other value is both an index into the option list and a
     * child index of radioGroup.
     */
    private int selectedIndex = -1;
    private RadioGroup radioGroup = null;

    /**
     * For example, option 0 gets id 1, and a checked id of 3 maps back to index 2.
     */
    private int nextId(int id) {
        return id + 1;
    }

    private int previousId(int id) {
        return id - 1;
    }

    private void addSortOptions(LayoutInflater inflater, ViewGroup container, List<SortOption> sortOptions) {

        RadioGroup group;
        for (int i = 0; i < sortOptions.size(); i++) {
            // With attachToRoot true, inflate appends the item to container and returns the
            // container itself. The button at child i is therefore the one just added, provided
            // the group started empty.
            group = (RadioGroup) inflater.inflate(LayoutRes.item_sort_option, container, true);
            RadioButton option = (RadioButton) group.getChildAt(i);
            option.setText(sortOptions.get(i).getSortValue());
            option.setId(nextId(i));

            // Checked here, before the listener is registered in onCreateView, so the initial
            // selection is not posted to the registry.
            if (selectedIndex == i) {
                applyBold(option);
                option.setChecked(true);
            }
        }
    }

    private void clearBold(RadioButton option) {
        option.setTypeface(null, Typeface.NORMAL);
    }

    private void applyBold(RadioButton option) {
        option.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry a SortState under "sort_options"; the initial selection is read
        // from it.
        sortState = getArguments().getParcelable("sort_options");
        selectedIndex = sortState.getSelectedSortOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.fragment_sort, container, false);

        radioGroup = (RadioGroup) view.findViewById(ResourceIdsPrimary.sort_options_group);
        // Dividers are drawn between the options and after the last one.
        radioGroup.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE | RadioGroup.SHOW_DIVIDER_END);

        addSortOptions(inflater, radioGroup, sortState.getSortOptionsAvailable());

        radioGroup.setOnCheckedChangeListener(new SortCheckedListener());

        return view;
    }

    class SortCheckedListener implements RadioGroup.OnCheckedChangeListener {

        public SortCheckedListener() {
        }

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (getActivity() == null)
                return;

            // Un-bolds the previous choice. When nothing was selected (-1), this step is skipped.
            if (selectedIndex != -1) {
                RadioButton option = (RadioButton) group.getChildAt(selectedIndex);
                clearBold(option);
            }

            // For example, checkedId 2 gives index 1, the second child.
            selectedIndex = previousId(checkedId);
            RadioButton curOpt = (RadioButton) group.getChildAt(selectedIndex);
            applyBold(curOpt);

            // Only the index is posted; the option text is not.
            SingletonRegistry.getRegistry().post(selectedIndex);
        }
    }
}
