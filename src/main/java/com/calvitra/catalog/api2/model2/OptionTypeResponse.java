/*
 * Server response listing every option type of a product and resolving which of them, with which
 * values, can be offered given the current selections. Callers first hand over the selections with
 * setSelectedOptionTypes, then getCompatibleOptionTypes narrows value lists through the
 * dependencies on each chosen value and re-selects where a choice became impossible. Only
 * allOptionTypes crosses a Parcel; the two maps start null after unparcelling.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionTypeResponse extends ULResponse implements Parcelable {

    @SerializedName("option_types")
    private List<OptionType> allOptionTypes;

    /**
     * Rebuilt on each getCompatibleOptionTypes call, keyed by option type name in allOptionTypes
     * order.
     */
    private Map<String, OptionType> compatibleOptionTypes;

    /**
     * Keyed by name; must be set through setSelectedOptionTypes before getCompatibleOptionTypes,
     * which reads it without a null check.
     */
    private Map<String, OptionType> selectedOptionTypes;

    protected OptionTypeResponse(Parcel in) {
        allOptionTypes = in.createTypedArrayList(OptionType.CREATOR);
    }

    public static final Creator<OptionTypeResponse> CREATOR = new Creator<OptionTypeResponse>() {
        @Override
        public OptionTypeResponse createFromParcel(Parcel in) {
            return new OptionTypeResponse(in);
        }

        @Override
        public OptionTypeResponse[] newArray(int size) {
            return new OptionTypeResponse[size];
        }
    };

    public List<OptionType> getAllOptionTypes() {
        return allOptionTypes;
    }

    /**
     * Reuses the map instance but clears it, so entries from a previous call never leak into this
     * one. Example: with types Color and Size, selections Color=Red and Size=XL, and Red allowing
     * only Size values S and M, Size is replaced by a copy holding S and M; XL is absent, so S
     * becomes selected in both maps.
     */
    public List<OptionType> getCompatibleOptionTypes() {

        if (compatibleOptionTypes == null) {
            compatibleOptionTypes = new LinkedHashMap<>();
        }
        else {
            compatibleOptionTypes.clear();
        }

        // add every option type that also has a selected entry, in the order of all option types
        for (OptionType optionType: allOptionTypes) {
            if (selectedOptionTypes.containsKey(optionType.getName())) {
                compatibleOptionTypes.put(optionType.getName(), optionType);
            }
        }

        // Selections are visited in HashMap order, and a selection rewritten further down is what
        // a later iteration sees, so mutually constraining choices can resolve differently
        // depending on key order.
        for (String key : selectedOptionTypes.keySet()) {

            OptionType selectedOptionType = selectedOptionTypes.get(key);
            String selectedOptionValueName = selectedOptionType.getSelectedOptionValue().getName();
            if (compatibleOptionTypes.containsKey(key)) {

                List<OptionValue> tempOptionValues = compatibleOptionTypes.get(key).getOptionValues();

                for (OptionValue optionValue : tempOptionValues) {
                    // These OptionValue objects are the same ones held in allOptionTypes, so
                    // clearing and setting the flag here changes them there too.
                    optionValue.setSelected(false);

                    if (selectedOptionValueName.equals(optionValue.getName())) {
                        optionValue.setSelected(true);

                        compatibleOptionTypes.get(key).setSelectedOptionValue(optionValue);

                        if (optionValue.getDependentOptionTypes() != null) {
                            for (DependentOptionType dependentOptionType : optionValue.getDependentOptionTypes()) {
                                // Only dependencies pointing at a type already kept as compatible
                                // are applied; others are ignored.
                                if (compatibleOptionTypes.containsKey(dependentOptionType.getOptionType())) {
                                    List<OptionValue> oldOptionValues = compatibleOptionTypes.get(dependentOptionType.getOptionType()).getOptionValues();
                                    List<OptionValue> newOptionValues = new ArrayList<>();

                                    // adding compatible
                                    for (OptionValue oldOptionValue : oldOptionValues) {
                                        // Filtering keeps the original order and object identity
                                        // of the surviving values.
                                        if (dependentOptionType.getOptionValues().contains(oldOptionValue.getName())) {
                                            newOptionValues.add(oldOptionValue);
                                        }
                                    }

                                    // set newOptionValues to optionType
                                    OptionType oldOptionType = compatibleOptionTypes.get(dependentOptionType.getOptionType());
                                    OptionType newOptionType = new OptionType(oldOptionType, newOptionValues);
                                    compatibleOptionTypes.put(dependentOptionType.getOptionType(), newOptionType);

                                    // select first value if selected optionValue is not present in new values list
                                    String name = selectedOptionTypes.get(oldOptionType.getName()).getSelectedOptionValue().getName();

                                    boolean isCompatible = false;
                                    for (OptionValue nov : newOptionValues) {
                                        if (nov.getName().equals(name)) {
                                            isCompatible = true;
                                            break;
                                        }
                                    }

                                    // With an empty filtered list nothing is re-selected and the
                                    // earlier selection stays in place.
                                    if (!isCompatible && !newOptionValues.isEmpty()) {

                                        // select first value
                                        OptionValue firstOptionValue = newOptionValues.get(0);
                                        firstOptionValue.setSelected(true);
                                        selectedOptionTypes.get(oldOptionType.getName()).setSelectedOptionValue(firstOptionValue);
                                        compatibleOptionTypes.get(oldOptionType.getName()).setSelectedOptionValue(firstOptionValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Uses the flags from allOptionTypes, because the narrowed copies made above do not carry
        // configurable or hidden.
        for (OptionType optionType : allOptionTypes) {
            if (compatibleOptionTypes.containsKey(optionType.getName())) {
                if (!optionType.isConfigurable() || optionType.isHidden()) {
                    compatibleOptionTypes.remove(optionType.getName());
                }
            }
        }

        return new ArrayList<>(compatibleOptionTypes.values());
    }

    /**
     * Returns the first type with this exact name, or null when none matches.
     */
    public OptionType getOptionTypeByNameFromAllOptionTypes(String name) {
        for (OptionType optionType : allOptionTypes) {

            if (name.equals(optionType.getName())) {
                return optionType;
            }
        }
        return null;
    }

    public Map<String, OptionType> getSelectedOptionTypes() {
        return selectedOptionTypes;
    }

    /**
     * Replaces the whole map; with duplicate names the later entry wins.
     */
    public void setSelectedOptionTypes(List<OptionType> selectedOptionTypeList) {
        selectedOptionTypes = new HashMap<>();

        for (OptionType optionType : selectedOptionTypeList) {
            selectedOptionTypes.put(optionType.getName(), optionType);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(allOptionTypes);
    }
}
