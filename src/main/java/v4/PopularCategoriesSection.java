/*
 * newInstance packs the options, the chosen option types and the screen name into the arguments,
 * and onCreate reads them back under the same keys. onCreate applies the chosen types to the
 * options before onCreateView asks them for their compatible option types. Those types are kept,
 * and onCreateView builds one title and one swatch row for each. A swatch tapped in a row, or a
 * value picked in the overflow dialog, ends in onOptionSelected. That method updates the shared
 * selection map in place and passes the whole map to the parent fragment.
 */
package v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.api2.model2.OptionType;
import com.calvitra.catalog.api2.model2.OptionTypeResponse;
import com.calvitra.catalog.api2.model2.OptionValue;
import com.calvitra.catalog.views.CompactColorSelectorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsTracker;
import app.fragments.ColourPickerDialog;

/**
 * Configuration options of a configurable product: one row of swatches per option type that is
 * compatible with the current selection, with a picker for the values that don't fit in the row.
 * Choosing a value hands the whole selection to the parent fragment, which reloads the product.
 */
public class PopularCategoriesSection extends Fragment implements CompactColorSelectorView.ColorSelectorListener,
        ColourPickerDialog.ColourSelectionListener {

    public static final String TAG = "v4.PopularCategoriesSection";

    private OptionTypeResponse configurationOptions;
    /**
     * Set in onCreateView to the types whose rows are shown. onOptionSelected searches it to find
     * which row a chosen value came from.
     */
    private List<OptionType> optionTypes;
    private String screenName;

    /**
     * The parent fragment must implement this, because onOptionSelected casts getParentFragment()
     * to it, and any other parent throws ClassCastException.
     */
    public interface PopularCategoriesListener {
        void updateAttributes(Map<String, OptionType> selectedOptionTypes);
    }

    /**
     * The keys must match those read in onCreate. The chosen types come as an ArrayList because
     * putParcelableArrayList takes nothing else.
     */
    public static PopularCategoriesSection newInstance(OptionTypeResponse configurationOptions,
                                                       ArrayList<OptionType> selectedOptionTypes, String screenName) {
        Bundle args = new Bundle();
        args.putParcelable("configuration_options", configurationOptions);
        args.putParcelableArrayList("selected_option_types", selectedOptionTypes);
        args.putString("screen_name", screenName);
        PopularCategoriesSection fragment = new PopularCategoriesSection();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configurationOptions = getArguments().getParcelable("configuration_options");
        List<OptionType> selected = getArguments().getParcelableArrayList("selected_option_types");
        // Must run before onCreateView reads getCompatibleOptionTypes. The selection is later read
        // back as a map keyed by option type name.
        configurationOptions.setSelectedOptionTypes(selected);
        screenName = getArguments().getString("screen_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        optionTypes = configurationOptions.getCompatibleOptionTypes();
        for (OptionType optionType : optionTypes) {
            TextView title = new TextView(getContext());
            // For example "Colour: Grey". Each compatible type must have a selected value, or
            // getSelectedOptionValue() returns null and this line throws.
            title.setText(optionType.getPresentation() + ": " + optionType.getSelectedOptionValue().getPresentation());
            layout.addView(title);
            // Every row reports to this same listener, so a callback does not say which row it
            // came from. onOptionSelected works that out.
            CompactColorSelectorView selector = new CompactColorSelectorView(getContext(), null);
            selector.setColorOptionType(optionType.getOptionValues());
            selector.setCompactColorSelectorViewListener(this);
            layout.addView(selector, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    @Override
    public void onColorSelected(OptionValue option) {
        onOptionSelected(option);
    }

    @Override
    public void onMoreColorsClicked(List<OptionValue> options) {
        ColourPickerDialog dialog = ColourPickerDialog.newInstance(options);
        // Making this fragment the target is what lets the dialog reach it, since it is the
        // ColourSelectionListener.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), ColourPickerDialog.TAG);
    }

    @Override
    public void onOptionSelected(OptionValue option) {
        // The first type whose values contain the option wins, compared with OptionValue.equals.
        // If no type matches, nothing is tracked and the parent is not told.
        for (OptionType optionType : optionTypes) {
            if (optionType.getOptionValues().contains(option)) {
                Map<String, OptionType> selected = configurationOptions.getSelectedOptionTypes();
                // This changes the OptionType held in the shared map, so the map passed on below
                // already carries the new value.
                selected.get(optionType.getName()).setSelectedOptionValue(option);
                // The event action is "Select_" plus the type name, so a type named "colour" gives
                // "Select_colour".
                AnalyticsTracker.trackScreenEvent(screenName, screenName, "Select_" + optionType.getName(),
                        option.getPresentation());
                ((PopularCategoriesListener) getParentFragment()).updateAttributes(selected);
                return;
            }
        }
    }
}
