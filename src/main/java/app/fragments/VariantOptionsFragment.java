/*
 * Lets the user choose a product variant through rows of option values. onCreate builds a tree
 * from the variants, with one level per option type and leaf nodes holding a variant's index.
 * showOptions walks down from the root along the selected variant and draws one row per level.
 * onClick descends from the tapped node to a leaf, swaps in that variant, redraws and informs the
 * listener. setSelectionListener must be called before errors or clicks can occur, since the
 * listener is used directly.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.data.Option;
import com.calvitra.catalog.data.search.OptionValue;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.exceptions.OptionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Option rows of a product (one per option type, in the product's order) built from its variants
 * as an option tree. Each row offers the values compatible with the choices above it; choosing a
 * value selects the variant at the end of that path and reports it to the listener.
 */
public class VariantOptionsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "com.calvitra.catalog.VARIANT_OPTIONS";

    /**
     * This starts as the argument variant and is replaced after each choice. At every level it
     * decides which node is marked as selected and which branch is followed.
     */
    private Variant selectedVariant;
    private ArrayList<String> optionTypes;
    private ArrayList<Variant> variants;
    /**
     * The root's children are the values of the first option type.
     */
    private Option root;
    private LinearLayout optionsLayout;
    private OptionSelectionListener listener;

    public interface OptionSelectionListener {
        void onOptionError(OptionException e);

        void onVariantSelected(Variant variant, String mode);
    }

    public static VariantOptionsFragment newInstance(Variant selected, ArrayList optionTypes, ArrayList variants) {
        Bundle args = new Bundle();
        args.putParcelable("selected_variant", selected);
        args.putStringArrayList("option_types", optionTypes);
        args.putParcelableArrayList("variants", variants);
        VariantOptionsFragment fragment = new VariantOptionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectionListener(OptionSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values come from the arguments that newInstance sets.
        selectedVariant = getArguments().getParcelable("selected_variant");
        optionTypes = getArguments().getStringArrayList("option_types");
        variants = getArguments().getParcelableArrayList("variants");
        // Each variant is one path from the root, one level per option type.
        root = new Option();
        for (int i = 0; i < variants.size(); i++) {
            Option node = root;
            for (int level = 0; level < optionTypes.size(); level++) {
                // The lookup is made on root with the variant index i, so it reads variant i's
                // value for this level's option type. A null value ends the path early, and the
                // variant index is then stored on that shorter node.
                OptionValue value = root.findOptionValueByPresentation(level, i, optionTypes, variants);
                if (value == null) break;
                // Reusing an existing child merges variants that share a prefix. For example,
                // Red/S and Red/M share one Red node with two children.
                Option child = node.findOptionByOptionValue(value);
                node = child != null ? child : node.addChild(value);
            }
            // When two variants produce the same path, the later variant's index overwrites the
            // earlier one.
            node.setVariantIndex(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        optionsLayout = new LinearLayout(getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        showOptions();
        return optionsLayout;
    }

    private void showOptions() {
        optionsLayout.removeAllViews();
        // Converts 8dp to pixels; at a density of 2.0 this gives 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        List<Option> current = root.getChildren();
        try {
            // The loop stops after the last option type, or earlier when the chosen node has no
            // children.
            for (int level = 0; level < optionTypes.size() && !current.isEmpty(); level++) {
                // Picks the node at this level that matches selectedVariant's option values. An
                // OptionException goes to the listener, and the rows drawn so far stay on screen.
                Option selected = root.findSelectedOptionAtLevel(level, current, optionTypes,
                        selectedVariant.getOptionValues());
                TextView title = new TextView(getContext());
                title.setText(optionTypes.get(level) + ": " + selected.getOptionValue().getPresentation());
                optionsLayout.addView(title);
                LinearLayout row = new LinearLayout(getContext());
                for (Option option : current) {
                    TextView choice = new TextView(getContext());
                    choice.setText(option.getOptionValue().getPresentation());
                    choice.setPadding(padding, padding, padding, padding);
                    // This is an identity comparison, so only the chosen node's view is marked as
                    // selected.
                    choice.setSelected(option == selected);
                    choice.setTag(option);
                    choice.setOnClickListener(this);
                    row.addView(choice);
                }
                optionsLayout.addView(row);
                // The next row offers only the values below the chosen one, which are those
                // compatible with the choices above it.
                current = selected.getChildren();
            }
        } catch (OptionException e) {
            listener.onOptionError(e);
        }
    }

    @Override
    public void onClick(View view) {
        Option node = (Option) view.getTag();
        // mode is the option type of the row that was tapped, and it is passed to the listener
        // with the new variant.
        int level = node.findLevelByOption(optionTypes);
        String mode = optionTypes.get(level);
        try {
            // Below the chosen value, each level keeps the current choice where it still fits.
            while (!node.getChildren().isEmpty()) {
                level++;
                node = node.findSelectedOptionAtLevel(level, node.getChildren(), optionTypes,
                        selectedVariant.getOptionValues());
            }
        } catch (OptionException e) {
            listener.onOptionError(e);
            return;
        }
        // The leaf's index points into variants, the same list the tree was built from in
        // onCreate.
        selectedVariant = variants.get(node.getVariantIndex());
        // The rows are redrawn before the listener is told, so they already reflect the new
        // variant.
        showOptions();
        listener.onVariantSelected(selectedVariant, mode);
    }
}
