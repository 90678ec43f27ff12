/*
 * Presents a list of option values as a selectable set. Positions index the list, the title comes
 * from each value's presentation and the submitted value from its name. The default selection is
 * resolved once in the constructor by equality with the given default value and then stays fixed,
 * with -1 meaning no default.
 */
package com.calvitra.catalog.configurator.model;

import com.calvitra.catalog.data.search.OptionValue;

import java.util.List;

public class PrimaryOptionTypeConfiguration extends SetConfiguration {
    private int mType;
    private List<OptionValue> mOptionValues;
    private int mDefaultOptionValuePosition = -1;

    public PrimaryOptionTypeConfiguration(int type, List<OptionValue> optionValues, OptionValue defaultValue) {
        mType = type;
        mOptionValues = optionValues;
        // Must run after mOptionValues is assigned, because the lookup reads the field rather than
        // a parameter.
        mDefaultOptionValuePosition = getDefaultOptionValuePosition(defaultValue);
    }

    /**
     * Returns the first index whose element equals the default under OptionValue.equals. A null
     * default, a null or empty list, or no match all give -1.
     */
    private int getDefaultOptionValuePosition(OptionValue defaultOptionValue) {
        if (defaultOptionValue == null) {
            return -1;
        }

        if (mOptionValues == null || mOptionValues.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mOptionValues.size(); i++) {
            if (mOptionValues.get(i).equals(defaultOptionValue)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getCount() {
        return mOptionValues == null ? 0 : mOptionValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptionValues.get(position);
    }

    @Override
    public int getDefaultSelectedItemPosition() {
        return mDefaultOptionValuePosition;
    }

    @Override
    public String getDisplayTitle(int position) {
        return mOptionValues.get(position).getPresentation();
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getValue(int position) {
        return mOptionValues.get(position).getName();
    }

    @Override
    public String getImageUrl(int position) {
        return null;
    }
}
