/*
 * Pairs the properties of two variants by name, producing one two-slot row per property name so
 * that both variants can be shown side by side.
 */
package com.calvitra.catalog.productcomparator.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductComparatorModelUtility {
    /**
     * Slot 0 holds the current variant's property and slot 1 the other variant's, with null where
     * a variant lacks that name. For example, current [color=red, size=M] and other [size=L,
     * weight=2kg] give [[red,null],[M,L],[null,2kg]].
     */
    public static List<List<VariantProperty>> getComparison(List<VariantProperty> currentProperties, List<VariantProperty> properties) {
        // A LinkedHashMap keeps the rows in first-seen order: current names first, then names
        // found only in the other list.
        Map<String, List<VariantProperty>> hashMap = new LinkedHashMap<String, List<VariantProperty>>();
        if (currentProperties != null) {
            for (VariantProperty variantProperty : currentProperties) {
                List<VariantProperty> objects = new ArrayList<VariantProperty>();
                objects.add(variantProperty);
                objects.add(null);
                hashMap.put(variantProperty.getName(), objects);
            }
        }
        if (properties != null) {
            for (VariantProperty variantProperty : properties) {
                if (hashMap.containsKey(variantProperty.getName())) {
                    // Drops the null placeholder and appends, so the match fills slot 1. A name
                    // repeated in the other list keeps its last occurrence.
                    hashMap.get(variantProperty.getName()).remove(1);
                    hashMap.get(variantProperty.getName()).add(variantProperty);
                } else {
                    List<VariantProperty> objects = new ArrayList<VariantProperty>();
                    objects.add(null);
                    objects.add(variantProperty);
                    hashMap.put(variantProperty.getName(), objects);
                }
            }
        }
        return new ArrayList<List<VariantProperty>>(hashMap.values());
    }
}
