/*
 * Presents the options of one product property as a selectable set keyed by mKey. Each option's
 * presentation is its title and its raw value is what gets submitted; no images are offered. The
 * default is located once at construction by comparing option values with a default string.
 */
package com.calvitra.catalog.configurator.model;

import android.text.TextUtils;

import java.util.List;

public class PrimaryPropertyConfiguration extends SetConfiguration {
    private int mType;
    private String mKey;
    private List<ProductPropertyOption> mPropertyOptions;
    private int mDefaultPropertyValuePosition = -1;

    public PrimaryPropertyConfiguration(int type, String key, List<ProductPropertyOption> propertyOptions, String defaultValue) {
        mType = type;
        mKey = key;
        mPropertyOptions = propertyOptions;
        mDefaultPropertyValuePosition = getDefaultPropertyValuePosition(mPropertyOptions, defaultValue);
    }

    private int getDefaultPropertyValuePosition(List<ProductPropertyOption> propertyOptions, String defaultValue) {
        // TextUtils.isEmpty treats both null and a zero-length string as no default, giving -1.
        if (TextUtils.isEmpty(defaultValue)) {
            return -1;
        }

        if (propertyOptions == null || propertyOptions.isEmpty()) {
            return -1;
        }

        // Values compare with String.equals, so matching is case-sensitive and the first equal
        // option wins. For example, options S, M, L with default M give position 1.
        for (int i = 0; i < propertyOptions.size(); i++) {
            if (propertyOptions.get(i).getValue().equals(defaultValue)) {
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
        // Requires a non-null options list, since there is no guard here and a null list throws
        // NullPointerException.
        return mPropertyOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mPropertyOptions.get(position);
    }

    @Override
    public int getDefaultSelectedItemPosition() {
        return mDefaultPropertyValuePosition;
    }

    @Override
    public String getDisplayTitle(int position) {
        return mPropertyOptions.get(position).getPresentation();
    }

    @Override
    public String getId() {
        return mKey;
    }

    @Override
    public String getValue(int position) {
        return mPropertyOptions.get(position).getValue();
    }

    @Override
    public String getImageUrl(int position) {
        return null;
    }
}
